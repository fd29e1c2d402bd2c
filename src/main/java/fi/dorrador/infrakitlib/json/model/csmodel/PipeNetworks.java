/*
 * List of pipe networks that also carries a name, kept as a field beside the list elements.
 */
package fi.dorrador.infrakitlib.json.model.csmodel;

import java.util.ArrayList;

public class PipeNetworks extends ArrayList<PipeNetwork> {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
