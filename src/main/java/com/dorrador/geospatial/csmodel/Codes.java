/*
 * An ArrayList of Code entries, with Jackson told to ignore unknown properties when binding it.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Codes extends ArrayList<Code> {
    public static final long serialVersionUID = 1L;
}
