/*
 * List type for LineType objects, used for CsModel's line types and set to ignore unknown JSON
 * properties.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LineTypes extends ArrayList<LineType> {
    public static final long serialVersionUID = 1L;
}
