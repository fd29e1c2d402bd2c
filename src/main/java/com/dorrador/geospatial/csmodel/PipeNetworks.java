/*
 * A named, JSON-readable list of PipeNetwork objects.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PipeNetworks extends ArrayList<PipeNetwork> {

    public static final long serialVersionUID = 1L;

    private String name;

    /**
     * ArrayList.clone is shallow, so the copy holds the same PipeNetwork objects as this list; the
     * name is set on the copy as well.
     */
    @Override
    public Object clone() {
        PipeNetworks clone = (PipeNetworks) super.clone();
        clone.name = this.name;
        return clone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
