/*
 * Holds a raster image as a bounds box plus a free type string, exposed through the CoordsGeometry
 * contract. It always reports itself as an open area and delegates emptiness to its bounds.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dorrador.geospatial.CoordsBounds;
import com.dorrador.geospatial.CoordsGeometry;
import com.dorrador.geospatial.Geometry;

import java.io.Serializable;

public class RasterImage implements CoordsGeometry, Serializable {
	public static final long serialVersionUID = 1L;
	public static final String TYPE_OVERLAY = "Overlay";

	private CoordsBounds bounds;
	private String type;

	@Override
	public CoordsBounds getBounds() {
		return bounds;
	}

	/**
	 * Derived answers are kept out of JSON, so only bounds and type are written.
	 */
	@JsonIgnore
	@Override
	public Geometry.Dimension getDimension() {
		return Geometry.Dimension.AREA;
	}

	public String getType() {
		return type;
	}

	@JsonIgnore
	@Override
	public boolean isClosed() {
		return false;
	}

	@JsonIgnore
	@Override
	public boolean isEmpty() {
		// Bounds must be set before this is called, since the check goes straight to them.
		return bounds.isEmpty();
	}

	public void setBounds(CoordsBounds bounds) {
		this.bounds = bounds;
	}

	public void setType(String type) {
		this.type = type;
	}
}
