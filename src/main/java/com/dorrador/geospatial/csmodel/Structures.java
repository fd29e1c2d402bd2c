/*
 * A JSON-readable list of structures that skips unknown properties when read.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Structures extends ArrayList<Structure> {
	public static final long serialVersionUID = 1L;

}
