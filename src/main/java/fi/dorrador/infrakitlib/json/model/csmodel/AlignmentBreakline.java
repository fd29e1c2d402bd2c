/*
 * Describes an alignment breakline with the same name, validity, nested breaklines and station
 * equations as Alignment, plus a vertical Profile. Because breaklines is a list of this same type,
 * instances can nest to any depth; nothing here limits depth or detects cycles. All reference
 * fields start as null.
 */
package fi.dorrador.infrakitlib.json.model.csmodel;

import java.util.List;

public class AlignmentBreakline {

	/**
	 * Recursive child list that is null until set; code walking the tree must handle both null and
	 * empty lists at each level.
	 */
	private List<AlignmentBreakline> breaklines;
	private String name;
	/**
	 * Null unless setProfile is called, so there is no profile by default.
	 */
	private Profile profile;
	private List<StationEquation> stationEquations;
	private boolean valid;

	public List<AlignmentBreakline> getBreaklines() {
		return this.breaklines;
	}

	public String getName() {
		return this.name;
	}

	public Profile getProfile() {
		return this.profile;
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

	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	public void setStationEquations(List<StationEquation> stationEquations) {
		this.stationEquations = stationEquations;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}
}
