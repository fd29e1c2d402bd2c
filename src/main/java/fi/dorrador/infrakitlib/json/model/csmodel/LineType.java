/*
 * Describes a named line type by a dash pattern array and a pattern length.
 */
package fi.dorrador.infrakitlib.json.model.csmodel;

public class LineType {

	private String name;
	/**
	 * The array is stored and returned by reference, so writing into the returned array changes
	 * this object.
	 */
	private double[] pattern;
	/**
	 * Stored independently; nothing here derives it from pattern or checks that the two match.
	 */
	private double patternLength;

	public String getName() {
		return this.name;
	}

	public double[] getPattern() {
		return this.pattern;
	}

	public double getPatternLength() {
		return this.patternLength;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPattern(double[] pattern) {
		this.pattern = pattern;
	}

	public void setPatternLength(double patternLength) {
		this.patternLength = patternLength;
	}
}
