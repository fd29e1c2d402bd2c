package fi.dorrador.infrakitlib.json.model.csmodel;

import java.util.ArrayList;

/**
 * Concrete list of alignments, so the elements are read with their type.
 */
public class Alignments extends ArrayList<Alignment> {

	/**
	 * Changing this value makes lists serialized with the old value unreadable.
	 */
	private static final long serialVersionUID = 1L;
}
