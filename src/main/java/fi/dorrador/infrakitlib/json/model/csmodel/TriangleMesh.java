/*
 * Holds a triangle mesh as a list of faces, an integer-keyed map of Coords and a color.
 */
package fi.dorrador.infrakitlib.json.model.csmodel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TriangleMesh {

	/**
	 * Final with no setter, so callers fill it through the returned reference.
	 */
	private final List<TriangleFace> faces = new ArrayList<>();
	/**
	 * TreeMap keeps keys in ascending order during iteration; put with a null key throws
	 * NullPointerException under natural ordering.
	 */
	private final Map<Integer,Coords> coordsMap = new TreeMap<>();
	/**
	 * Initialised, so getColor returns non-null until setColor is passed null.
	 */
	private String color = "";

	public String getColor() {
		return this.color;
	}

	public Map<Integer,Coords> getCoordsMap() {
		return this.coordsMap;
	}

	public List<TriangleFace> getFaces() {
		return this.faces;
	}

	public void setColor(String color) {
		this.color = color;
	}
}
