package fi.dorrador.infrakitlib.json.model.csmodel;

import java.util.List;

/**
 * Holds one map layer: its display properties plus lists of points, polylines and texts. The
 * getters return the stored references unchanged, and every list starts as null until set.
 */
public class CsMapLayer {

	private String color;
	/**
	 * Boxed Integer, so an id can be absent (null), unlike lineWeight below.
	 */
	private Integer id;
	/**
	 * Primitive int that defaults to 0 when never set.
	 */
	private int lineWeight;
	private String name;
	/**
	 * Null until set; the three geometry lists are independent, and nothing here checks their
	 * contents.
	 */
	private List<CsPoint> points;
	private List<CsPolyline> polylines;
	private List<CsText> texts;

	public String getColor() {
		return this.color;
	}

	public Integer getId() {
		return this.id;
	}

	public int getLineWeight() {
		return this.lineWeight;
	}

	public String getName() {
		return this.name;
	}

	public List<CsPoint> getPoints() {
		return this.points;
	}

	public List<CsPolyline> getPolylines() {
		return this.polylines;
	}

	public List<CsText> getTexts() {
		return this.texts;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setLineWeight(int lineWeight) {
		this.lineWeight = lineWeight;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPoints(List<CsPoint> points) {
		this.points = points;
	}

	public void setPolylines(List<CsPolyline> polylines) {
		this.polylines = polylines;
	}

	public void setTexts(List<CsText> texts) {
		this.texts = texts;
	}
}
