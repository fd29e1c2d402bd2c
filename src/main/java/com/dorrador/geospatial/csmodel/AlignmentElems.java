package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * Concrete list type, so the geometric elements of an alignment deserialize with their type.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AlignmentElems extends ArrayList<AlignmentElem> {
    /**
     * Changing this value makes lists Java-serialized with the old value unreadable.
     */
    public static final long serialVersionUID = 1L;
}
