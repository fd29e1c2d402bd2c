/*
 * Holds one alignment: a name, a validity flag, its breaklines and its station equations. Every
 * field is read and written only through its getter and setter. The getters return the stored list
 * references, so a change made through a returned list shows up in this object.
 */
package fi.dorrador.infrakitlib.json.model.csmodel;

import java.util.List;

public class Alignment {

	/**
	 * Starts as null, because there is no initializer, so callers must null-check before
	 * iterating.
	 */
	private List<AlignmentBreakline> breaklines;
	private String name;
	private List<StationEquation> stationEquations;
	/**
	 * Defaults to false until setValid is called.
	 */
	private boolean valid;

	public List<AlignmentBreakline> getBreaklines() {
		return this.breaklines;
	}

	public String getName() {
		return this.name;
	}

	public List<StationEquation> getStationEquations() {
		return this.stationEquations;
	}

	public boolean isValid() {
		return this.valid;
	}

	public void setBreaklines(List<AlignmentBreakline> breaklines) {
		this.breaklines = breaklines;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStationEquations(List<StationEquation> stationEquations) {
		this.stationEquations = stationEquations;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}
}
