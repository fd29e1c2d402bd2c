/*
 * A JSON-readable list of triangle meshes that skips unknown properties when read.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorrador.geospatial.TriangleMesh;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TriangleMeshes extends ArrayList<TriangleMesh> {
	public static final long serialVersionUID = 1L;

}
