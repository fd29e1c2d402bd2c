/*
 * List type for LineModel objects, used for CsModel's line models and set to ignore unknown JSON
 * properties.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LineModels extends ArrayList<LineModel> {
    public static final long serialVersionUID = 1L;
}
