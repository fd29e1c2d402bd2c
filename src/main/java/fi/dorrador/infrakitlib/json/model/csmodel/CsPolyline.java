/*
 * Holds a polyline's color string and solid flag.
 */
package fi.dorrador.infrakitlib.json.model.csmodel;

public class CsPolyline {

	private String color;
	/**
	 * Defaults to false when never set.
	 */
	private boolean solid;

	public String getColor() {
		return this.color;
	}

	public boolean isSolid() {
		return this.solid;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setSolid(boolean solid) {
		this.solid = solid;
	}
}
