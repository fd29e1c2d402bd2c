/*
 * List type for GeoidGrid objects, used for CsModel's geoid grids and set to ignore unknown JSON
 * properties.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoidGrids extends ArrayList<GeoidGrid> {
    public static final long serialVersionUID = 1L;
}
