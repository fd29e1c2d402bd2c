/*
 * List type for FeatureLayer objects, used for CsModel's feature layers and set to ignore unknown
 * JSON properties.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeatureLayers extends ArrayList<FeatureLayer> {
    public static final long serialVersionUID = 1L;
}
