/*
 * Collects the points, breaklines and polygons of one named layer and derives bounds and emptiness
 * from them. getBounds passes each list whole, while isEmpty counts only usable elements.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorrador.geospatial.Breakline;
import com.dorrador.geospatial.CoordsBounds;
import com.dorrador.geospatial.Geometry;
import com.dorrador.geospatial.Polygon;
import com.dorrador.geospatial.PropsCoordsGeometry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeatureLayer extends PropsCoordsGeometry implements Serializable {
    public static final long serialVersionUID = 1L;
    private List<Point> points = new ArrayList<>();
    private List<Breakline> breaklines = new ArrayList<>();
    private List<Polygon> polygons = new ArrayList<>();
    /**
     * Stored for callers through setMapLayerCopy; nothing in this class acts on it.
     */
    private boolean mapLayerCopy = false;

    /**
     * Leaves no name prop; the one-argument constructor sets it.
     */
    @Deprecated
    public FeatureLayer() {
    }

    public FeatureLayer(String name) {
        // The name goes into the props map under "name".
        setProp("name", name);
    }

    @JsonIgnore
    @Override
    public CoordsBounds getBounds() {
        CoordsBounds bounds = new CoordsBounds();
        bounds.extend(points);
        bounds.extend(breaklines);
        bounds.extend(polygons);
        return bounds;
    }

    public List<Breakline> getBreaklines() {
        return breaklines;
    }

    @JsonIgnore
    @Override
    public Geometry.Dimension getDimension() {
        return Geometry.Dimension.AREA;
    }

    public List<Point> getPoints() {
        return points;
    }

    public List<Polygon> getPolygons() {
        return polygons;
    }

    @JsonIgnore
    @Override
    public boolean isClosed() {
        return false;
    }

    @JsonIgnore
    @Override
    public boolean isEmpty() {
        // Returns false at the first usable element: a non-null point whose isValid() is true, or
        // a non-null breakline or polygon that reports itself non-empty. Only when no list has one
        // is the layer empty, so three null points and one empty polygon give an empty layer.
        if (!points.isEmpty()) {
            for (Point p : points) {
                if (p != null && p.isValid()) {
                    return false;
                }
            }
        }
        if (!breaklines.isEmpty()) {
            for (Breakline b : breaklines) {
                if (b != null && !b.isEmpty()) {
                    return false;
                }
            }
        }
        if (!polygons.isEmpty()) {
            for (Polygon p : polygons) {
                if (p != null && !p.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isMapLayerCopy() {
        return mapLayerCopy;
    }

    public void setBreaklines(List<Breakline> breaklines) {
        this.breaklines = breaklines;
    }

    public void setMapLayerCopy(boolean mapLayerCopy) {
        this.mapLayerCopy = mapLayerCopy;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }

    public void setPolygons(List<Polygon> polygons) {
        this.polygons = polygons;
    }
}
