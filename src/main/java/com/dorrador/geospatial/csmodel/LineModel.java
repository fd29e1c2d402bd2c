/*
 * Holds a line-based model: breaklines, an optional centerline, optional boundary polygons and a
 * surface flag that picks the toString label. Bounds and emptiness come from the breaklines alone,
 * so the centerline and boundaries affect neither.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.dorrador.geospatial.Breakline;
import com.dorrador.geospatial.CoordsBounds;
import com.dorrador.geospatial.Geometry;
import com.dorrador.geospatial.Polygon;
import com.dorrador.geospatial.PropsCoordsGeometry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LineModel extends PropsCoordsGeometry implements Serializable {
    public static final long serialVersionUID = 8L;
    private Breakline centerline;
    private List<Breakline> breaklines = new ArrayList<>();
    /**
     * True by default; only the two-argument constructor or setSurface change it.
     */
    private boolean surface = true;

    /**
     * Jackson leaves boundaries out of output when the list is empty or null.
     */
    @JsonInclude(value = JsonInclude.Include.NON_EMPTY)
    private List<Polygon> boundaries = new ArrayList<>();

    @Deprecated
    public LineModel() {
    }

    /**
     * Stores the surface flag and puts the name into props under "name".
     */
    @Deprecated
    public LineModel(String name, boolean surface) {
        this.surface = surface;
        setProp("name", name);
    }

    public void addBreakline(Breakline breakline) {
        breaklines.add(breakline);
    }

    public List<Polygon> getBoundaries() {
        return boundaries;
    }

    @JsonIgnore
    @Override
    public CoordsBounds getBounds() {
        CoordsBounds bounds = new CoordsBounds();
        // Only breaklines are added, so a model whose sole geometry is a centerline gets bounds
        // extended by nothing.
        bounds.extend(breaklines);
        return bounds;
    }

    public List<Breakline> getBreaklines() {
        return breaklines;
    }

    public Breakline getCenterline() {
        return centerline;
    }

    @JsonIgnore
    @Override
    public Geometry.Dimension getDimension() {
        return Geometry.Dimension.LINE;
    }

    @JsonIgnore
    @Override
    public boolean isClosed() {
        return false;
    }

    @JsonIgnore
    @Override
    public boolean isEmpty() {
        // Non-empty as soon as one non-null breakline reports itself non-empty; a list of nulls or
        // empty breaklines counts as empty.
        if (!breaklines.isEmpty()) {
            for (Breakline b : breaklines) {
                if (b != null && !b.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isSurface() {
        return surface;
    }

    public void setBoundaries(List<Polygon> boundaries) {
        this.boundaries = boundaries;
    }

    public void setBreaklines(List<Breakline> breaklines) {
        this.breaklines = breaklines;
    }

    public void setCenterline(Breakline centerline) {
        this.centerline = centerline;
    }

    public void setSurface(boolean surface) {
        this.surface = surface;
    }

    @Override
    public String toString() {
        // surface true labels the text "StringlineModel", false "BreaklineLayer"; centerline and
        // boundaries are not printed.
        return (surface ? "StringlineModel" : "BreaklineLayer") + "{" + "props=" + getProps() + ", breaklines=" + breaklines + '}';
    }
}
