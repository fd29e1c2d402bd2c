/*
 * Holds one station equation with ahead, back and station values and a description.
 */
package fi.dorrador.infrakitlib.json.model.csmodel;

public class StationEquation {

	/**
	 * The three doubles default to 0.0, and nothing here relates them to each other.
	 */
	private double ahead;
	private double back;
	/**
	 * Free text that is null until set.
	 */
	private String desc;
	private double station;

	public double getAhead() {
		return this.ahead;
	}

	public double getBack() {
		return this.back;
	}

	public String getDesc() {
		return this.desc;
	}

	public double getStation() {
		return this.station;
	}

	public void setAhead(double ahead) {
		this.ahead = ahead;
	}

	public void setBack(double back) {
		this.back = back;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setStation(double station) {
		this.station = station;
	}
}
