/*
 * A JSON-readable list of raster images that skips unknown properties when read.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RasterImages extends ArrayList<RasterImage> {
	public static final long serialVersionUID = 1L;
}
