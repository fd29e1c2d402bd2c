/*
 * Describes a text item: its string and paragraphs, color, height, rotation, two anchor
 * coordinates, bounds, and horizontal and vertical justification codes. All values pass through
 * plain accessors without checks. Reference fields start as null, and numeric fields start at
 * zero.
 */
package fi.dorrador.infrakitlib.json.model.csmodel;

import java.util.List;

public class CsText {

	private CoordsBounds bounds;
	private String color;
	/**
	 * Primary anchor point; null until set.
	 */
	private Coords coords;
	/**
	 * Second point held separately from coords; each may be null independently.
	 */
	private Coords coords2;
	private double height;
	/**
	 * Plain int code with no range check here; 0 when never set.
	 */
	private int horizontalJustification;
	/**
	 * Held alongside text; nothing here keeps the two in step.
	 */
	private List<CsParagraph> paragraphs;
	/**
	 * Defaults to 0.0; no unit or normalisation is applied here.
	 */
	private double rotation;
	private String text;
	/**
	 * Same kind of unchecked int code as horizontalJustification.
	 */
	private int verticalJustification;

	public CoordsBounds getBounds() {
		return this.bounds;
	}

	public String getColor() {
		return this.color;
	}

	public Coords getCoords() {
		return this.coords;
	}

	public Coords getCoords2() {
		return this.coords2;
	}

	public double getHeight() {
		return this.height;
	}

	public int getHorizontalJustification() {
		return this.horizontalJustification;
	}

	public List<CsParagraph> getParagraphs() {
		return this.paragraphs;
	}

	public double getRotation() {
		return this.rotation;
	}

	public String getText() {
		return this.text;
	}

	public int getVerticalJustification() {
		return this.verticalJustification;
	}

	public void setBounds(CoordsBounds bounds) {
		this.bounds = bounds;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setCoords(Coords coords) {
		this.coords = coords;
	}

	public void setCoords2(Coords coords2) {
		this.coords2 = coords2;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public void setHorizontalJustification(int horizontalJustification) {
		this.horizontalJustification = horizontalJustification;
	}

	public void setParagraphs(List<CsParagraph> paragraphs) {
		this.paragraphs = paragraphs;
	}

	public void setRotation(double rotation) {
		this.rotation = rotation;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setVerticalJustification(int verticalJustification) {
		this.verticalJustification = verticalJustification;
	}
}
