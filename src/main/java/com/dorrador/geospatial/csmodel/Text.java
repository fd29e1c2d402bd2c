/*
 * Holds a text label placed at one or two coordinates, with height, rotation, alignment codes and
 * a colour string. As a geometry it is an open area whose bounds are stored separately and never
 * computed from the coordinates. Unknown JSON properties are skipped when read.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.dorrador.geospatial.Coords;
import com.dorrador.geospatial.CoordsBounds;
import com.dorrador.geospatial.CoordsGeometry;
import com.dorrador.geospatial.Geometry;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Text implements CoordsGeometry, Serializable{
	/**
	 * A value of 2 makes streams written with a different serialVersionUID unreadable.
	 */
	public static final long serialVersionUID = 2L;

	private Coords coords;
	/**
	 * coords2 is optional; when null it is left out of JSON.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private Coords coords2;
	private double height;
	private double rotation;
	private String text;
	/**
	 * Both alignment codes default to 0 when not set.
	 */
	private int halign=0;
	private int valign=0;
	/**
	 * Stored as a comma-separated string, not parsed; the default applies until setColor is
	 * called.
	 */
	private String color="0,0,0";
	/**
	 * Kept independently of coords; callers must set it themselves.
	 */
	private CoordsBounds bounds;

	@Override
	public CoordsBounds getBounds() {
		return bounds;
	}


	public String getColor() {
		return color;
	}


	public Coords getCoords() {
		return coords;
	}


	public Coords getCoords2() {
		return coords2;
	}

	@JsonIgnore
	@Override
	public Geometry.Dimension getDimension() {
		return Geometry.Dimension.AREA;
	}

	public int getHalign() {
		return halign;
	}


	public double getHeight() {
		return height;
	}


	public double getRotation() {
		return rotation;
	}


	public String getText() {
		return text;
	}


	public int getValign() {
		return valign;
	}


	@JsonIgnore
	@Override
	public boolean isClosed() {
		return false;
	}

	/**
	 * Depends only on coords, so a label with no text but a position is not empty.
	 */
	@JsonIgnore
	@Override
	public boolean isEmpty() {
		return coords==null;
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


	public void setHalign(int halign) {
		this.halign = halign;
	}


	public void setHeight(double height) {
		this.height = height;
	}


	public void setRotation(double rotation) {
		this.rotation = rotation;
	}


	public void setText(String text) {
		this.text = text;
	}


	public void setValign(int valign) {
		this.valign = valign;
	}


}
