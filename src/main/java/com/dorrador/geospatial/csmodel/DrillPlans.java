/*
 * List type for DrillPlan objects, used for CsModel's drill plans and set to ignore unknown JSON
 * properties.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DrillPlans extends ArrayList<DrillPlan> {
    public static final long serialVersionUID = 1L;
}
