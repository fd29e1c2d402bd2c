/*
 * A Breakline that adds a colour string, defaulting to "0,0,0", and a solid flag, defaulting to
 * false. toString prints both together with the inherited coordinates and properties.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorrador.geospatial.Breakline;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Polyline extends Breakline {

    private String color = "0,0,0";
    private boolean solid;

    public String getColor() {
        return color;
    }

    public boolean isSolid() {
        return solid;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setSolid(boolean solid) {
        this.solid = solid;
    }

    @Override
    public String toString() {
        return "Polyline{" + "coords=" + getCoordinates() + ", props=" + getProps() + ", color=" + color + ", solid=" +
                solid + "}";
    }
}
