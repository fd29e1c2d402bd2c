/*
 * Holds a list of breaklines for one line model.
 */
package fi.dorrador.infrakitlib.json.model.csmodel;

import java.util.ArrayList;
import java.util.List;

public class LineModel {

	/**
	 * Starts as an empty ArrayList, so a new instance returns a usable list; setBreaklines can
	 * still replace it with null.
	 */
	private List<Breakline> breaklines = new ArrayList<>();

	public List<Breakline> getBreaklines() {
		return this.breaklines;
	}

	public void setBreaklines(List<Breakline> breaklines) {
		this.breaklines = breaklines;
	}
}
