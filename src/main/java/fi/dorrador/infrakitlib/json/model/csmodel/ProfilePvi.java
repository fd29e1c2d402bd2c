/*
 * Holds one pvi record: station, height, a curve flag, and optional curve length and radius. It
 * has the same shape as ProfilePvc minus grade.
 */
package fi.dorrador.infrakitlib.json.model.csmodel;

public class ProfilePvi {

	private boolean curve;
	/**
	 * Nullable Double; unboxing a null value throws NullPointerException.
	 */
	private Double curveLength;
	private Double curveRadius;
	private double height;
	/**
	 * Primitive double that defaults to 0.0 when never set.
	 */
	private double station;

	public Double getCurveLength() {
		return this.curveLength;
	}

	public Double getCurveRadius() {
		return this.curveRadius;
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

	public void setHeight(double height) {
		this.height = height;
	}

	public void setStation(double station) {
		this.station = station;
	}
}
