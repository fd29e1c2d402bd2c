/*
 * Holds one pvc record: station, height, a curve flag, and optional curve length, curve radius and
 * grade.
 */
package fi.dorrador.infrakitlib.json.model.csmodel;

public class ProfilePvc {

	/**
	 * Kept separately from curveLength and curveRadius; nothing here checks that a curve has
	 * either value.
	 */
	private boolean curve;
	/**
	 * Boxed Double, so it can be null to mean absent; assigning it to a primitive double while
	 * null throws NullPointerException.
	 */
	private Double curveLength;
	private Double curveRadius;
	/**
	 * Also nullable, unlike height and station, which default to 0.0.
	 */
	private Double grade;
	private double height;
	private double station;

	public Double getCurveLength() {
		return this.curveLength;
	}

	public Double getCurveRadius() {
		return this.curveRadius;
	}

	public Double getGrade() {
		return this.grade;
	}

	public double getHeight() {
		return this.height;
	}

	public double getStation() {
		return this.station;
	}

	public boolean isCurve() {
		return this.curve;
	}

	public void setCurve(boolean curve) {
		this.curve = curve;
	}

	public void setCurveLength(Double curveLength) {
		this.curveLength = curveLength;
	}

	public void setCurveRadius(Double curveRadius) {
		this.curveRadius = curveRadius;
	}

	public void setGrade(Double grade) {
		this.grade = grade;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public void setStation(double station) {
		this.station = station;
	}
}
