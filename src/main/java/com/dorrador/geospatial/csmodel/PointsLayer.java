/*
 * A named layer that holds only points. The extent comes from the points alone, and the layer
 * counts as empty unless some point is non-null and valid. The dimension is fixed at AREA and the
 * closed flag at false; all derived values are kept out of JSON.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dorrador.geospatial.CoordsBounds;
import com.dorrador.geospatial.CoordsGeometry;
import com.dorrador.geospatial.Geometry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PointsLayer implements CoordsGeometry, Serializable {
    public static final long serialVersionUID = 1L;

    private String name;
    private List<Point> points = new ArrayList<Point>();

    @Deprecated
    public PointsLayer() {
    }

    public PointsLayer(String name) {
        this.name = name;
    }

    /**
     * Drops null; addPoints below does not, and a null list passed to it throws
     * NullPointerException.
     */
    public void addPoint(Point point) {
        if (point != null) {
            points.add(point);
        }
    }

    public void addPoints(List<Point> points) {
        this.points.addAll(points);
    }

    /**
     * A fresh CoordsBounds extended by the point list, rebuilt on each call.
     */
    @JsonIgnore
    @Override
    public CoordsBounds getBounds() {
        CoordsBounds b = new CoordsBounds();
        b.extend(points);
        return b;
    }

    @JsonIgnore
    @Override
    public Geometry.Dimension getDimension() {
        return Geometry.Dimension.AREA;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns all the points in this layer.
     *
     * @return The points in this layer.
     */
    public List<Point> getPoints() {
        // Returns the live list, so edits by the caller change the layer.
        return points;
    }

    @JsonIgnore
    @Override
    public boolean isClosed() {
        return false;
    }

    /**
     * Returns true for an empty list, and also when every entry is null or has isValid false. One
     * valid point makes it false.
     */
    @JsonIgnore
    @Override
    public boolean isEmpty() {
        if (!points.isEmpty()) {
            for (Point point : points) {
                if (point != null && point.isValid()) {
                    return false;
                }
            }
        }
        return true;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Keeps the caller's list itself; later addPoint calls write into it.
     */
    public void setPoints(List<Point> points) {
        this.points = points;
    }

    @Override
    public String toString() {
        return "PointsLayer{" + "name=" + name + ", points=" + points + '}';
    }
}
