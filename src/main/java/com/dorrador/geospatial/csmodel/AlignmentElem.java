/*
 * Holds one typed piece of a path: its kind, a station range running from staStart over length,
 * and the points and values that piece needs. Alignment.getStationCoords2d reads start and end for
 * LINE, points for IRREGURAL_LINE, start, center, cw and an optional radius for CURVE, and start,
 * end, radius, radius2 and cw for SPIRAL. All of it is plain state, with no checks between fields.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.dorrador.geospatial.Coords;
import com.dorrador.geospatial.CoordsBounds;
import com.dorrador.geospatial.Geometry;
import com.dorrador.geospatial.PropsCoordsGeometry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlignmentElem extends PropsCoordsGeometry implements Serializable {
    public static final long serialVersionUID = 1L;
    /**
     * The covered range is half-open: [staStart, staStart + length).
     */
    private double staStart;
    private double length;
    private Coords start;
    private Coords end;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Coords center;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Coords pi;
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private List<Coords> points = new ArrayList<>();
    /**
     * Boxed, so null means unset; Alignment unboxes it for CURVE and SPIRAL.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Boolean cw;
    /**
     * Optional for CURVE, where its absolute value is used; required for SPIRAL, where
     * POSITIVE_INFINITY marks a straight end.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Double radius;
    /**
     * The second spiral radius, read together with radius and likewise unboxed.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Double radius2;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Double dir;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Double dir2;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Double constant;
    private Type type;

    public AlignmentElem() {
    }

    /**
     * Geometry fields stay null, or the point list empty, until set.
     */
    public AlignmentElem(Type type, double staStart, double length) {
        this.type = type;
        this.staStart = staStart;
        this.length = length;
    }

    @JsonIgnore
    public CoordsBounds getBounds() {
        // Built from the stored points only; nothing is sampled along the curve or spiral.
        CoordsBounds bounds = new CoordsBounds();
        bounds.extend(start);
        bounds.extend(end);
        bounds.extend(center);
        bounds.extend(pi);
        bounds.extend(points);
        return bounds;
    }

    public Coords getCenter() {
        return center;
    }

    public Double getConstant() {
        return constant;
    }

    @JsonIgnore
    public Geometry.Dimension getDimension() {
        return Geometry.Dimension.LINE;
    }

    public Double getDir() {
        return dir;
    }

    public Double getDir2() {
        return dir2;
    }

    public Coords getEnd() {
        return end;
    }

    public double getLength() {
        return length;
    }

    public Coords getPi() {
        return pi;
    }

    public List<Coords> getPoints() {
        return points;
    }

    public Double getRadius() {
        return radius;
    }

    public Double getRadius2() {
        return radius2;
    }

    public double getStaStart() {
        return staStart;
    }

    public Coords getStart() {
        return start;
    }

    public Type getType() {
        return type;
    }

    @JsonIgnore
    public boolean isClosed() {
        return false;
    }

    public Boolean isCw() {
        return cw;
    }

    @JsonIgnore
    public boolean isEmpty() {
        // A zero-length element covers no station, since [s, s) is empty.
        return length == 0;
    }

    public void setCenter(Coords center) {
        this.center = center;
    }

    public void setConstant(Double constant) {
        this.constant = constant;
    }

    public void setCw(Boolean cw) {
        this.cw = cw;
    }

    public void setDir(Double dir) {
        this.dir = dir;
    }

    public void setDir2(Double dir2) {
        this.dir2 = dir2;
    }

    public void setEnd(Coords end) {
        this.end = end;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public void setPi(Coords pi) {
        this.pi = pi;
    }

    public void setPoints(List<Coords> points) {
        this.points = points;
    }

    public void setRadius(Double radius) {
        this.radius = radius;
    }

    public void setRadius2(Double radius2) {
        this.radius2 = radius2;
    }

    public void setStaStart(double staStart) {
        this.staStart = staStart;
    }

    public void setStart(Coords start) {
        this.start = start;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "AlignmentElem{" +
                "type=" + type +
                ", staStart=" + staStart +
                ", length=" + length +
                ", start=" + start +
                ", end=" + end +
                ", center=" + center +
                ", pi=" + pi +
                ", points=" + points +
                ", cw=" + cw +
                ", radius=" + radius +
                ", radius2=" + radius2 +
                ", dir=" + dir +
                ", dir2=" + dir2 +
                ", constant=" + constant +
                '}';
    }

    /**
     * Each kind has its own case in Alignment's station switch.
     */
    public static enum Type {
        LINE, IRREGURAL_LINE, CURVE, SPIRAL
    }
}
