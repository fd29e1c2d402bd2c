package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * Concrete list type, so Alignment elements deserialize with their type.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Alignments extends ArrayList<Alignment> {
    /**
     * Changing this value makes lists Java-serialized with the old value unreadable.
     */
    public static final long serialVersionUID = 1L;
}
