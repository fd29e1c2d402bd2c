/*
 * Holds a list of polygons as one area geometry with string properties; bounds are recomputed from
 * the polygons on each call, and the whole counts as empty only when each member polygon is empty.
 */
package com.dorrador.geospatial;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MultiPolygon extends PropsCoordsGeometry implements Serializable {

    public static final long serialVersionUID = 1L;

    /**
     * Live list that getPolygons hands out, and after setPolygons it is the caller's own list,
     * since neither copies it.
     */
    private List<Polygon> polygons;

    public MultiPolygon() {
        this.polygons = new ArrayList<Polygon>();
    }

    public void add(Polygon polygon) {
        this.polygons.add(polygon);
    }

    @JsonIgnore
    @Override
    public CoordsBounds getBounds() {
        CoordsBounds bounds = new CoordsBounds();
        bounds.extend(polygons);
        return bounds;
    }

    @Override
    @JsonIgnore
    public Dimension getDimension() {
        return Dimension.AREA;
    }

    public List<Polygon> getPolygons() {
        return polygons;
    }

    @Override
    @JsonIgnore
    public boolean isClosed() {
        return true;
    }

    @Override
    @JsonIgnore
    public boolean isEmpty() {
        // An empty list skips the loop and counts as empty; one non-empty polygon is enough to
        // return false.
        for (Polygon polygon : this.polygons) {
            if (!polygon.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public void setPolygons(List<Polygon> polygons) {
        this.polygons = polygons;
    }

    public MultiPolygon(Polygon polygon) {
        this.polygons = new ArrayList<Polygon>();
        this.polygons.add(polygon);
    }

    public MultiPolygon(Collection<Polygon> polygons) {
        this.polygons = new ArrayList<Polygon>();
        // The references go into a fresh list, so later changes to the passed collection do not
        // reach this object.
        this.polygons.addAll(polygons);
    }
}
