/*
 * A JSON-readable list of ParseLog that skips unknown properties and adds no members of its own.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ParseLogs extends ArrayList<ParseLog> {

    public static final long serialVersionUID = 1L;

}
