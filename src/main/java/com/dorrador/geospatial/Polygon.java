/*
 * Treats a Breakline's coordinates as the closed outer ring of an area, with a separate list of
 * inner loops held beside it.
 */
package com.dorrador.geospatial;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

public class Polygon extends Breakline {

    private List<Breakline> innerLoops = new ArrayList<>();

    /**
     * Initializes an empty polygon
     */
    public Polygon() {

    }

    @Override
    @JsonIgnore
    public Dimension getDimension() {
        return Dimension.AREA;
    }

    public List<Breakline> getInnerLoops() {
        return innerLoops;
    }

    @Override
    @JsonIgnore
    public boolean isClosed() {
        return true;
    }

    @Override
    @JsonIgnore
    public boolean isEmpty() {
        // Only the outer coordinates decide emptiness; a polygon with inner loops but no outer
        // coordinates still counts as empty.
        return getCoordinates().isEmpty();
    }

    public void setInnerLoops(List<Breakline> innerLoops) {
        this.innerLoops = innerLoops;
    }

    /**
     * Initializes a polygon from the given coordinates.
     */
    public Polygon(List<Coords> coords) {
        super(coords);
    }
}
