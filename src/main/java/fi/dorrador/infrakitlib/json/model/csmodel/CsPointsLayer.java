/*
 * Named, mutable layer of points; getPoints hands out the held list itself, so adding to it
 * changes the layer.
 */
package fi.dorrador.infrakitlib.json.model.csmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Named layer holding only points.
 */
public class CsPointsLayer {

	private String name;
	/**
	 * Empty by default; null only if setPoints passes null.
	 */
	private List<CsPoint> points = new ArrayList<>();

	public String getName() {
		return this.name;
	}

	public List<CsPoint> getPoints() {
		return this.points;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPoints(List<CsPoint> points) {
		this.points = points;
	}
}
