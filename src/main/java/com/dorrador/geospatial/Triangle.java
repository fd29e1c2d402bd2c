/*
 * Models one triangle by three corner coordinates and a visibility flag, computing its 2D and 3D
 * areas with Heron's formula over side lengths from CoordsUtils. Bounds, a corner list and the
 * three closing edges are all derived from the same corners on each call. The no-arg constructor
 * leaves every corner null, which the area methods answer with 0.
 */
package com.dorrador.geospatial;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dorrador.geospatial.utils.CoordsUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Triangle implements CoordsGeometry, Serializable {

    public static final long serialVersionUID = 5L;

    private Coords coords1;

    private Coords coords2;

    private Coords coords3;

    /**
     * Defaults to true; TriangleMesh fills it from the face's visibility when it builds a
     * triangle.
     */
    private boolean visible = true;

    public Triangle() {

    }

    /**
     * Calculate the area of the triangle on the 2D plane.
     * 
     * @return the 2D area of the triangle
     */
    @JsonIgnore
    public double get2DArea() {
        // If any corner is unset the area is 0 rather than a failure.
        if (this.coords1 != null && this.coords2 != null && this.coords3 != null) {
            double a = CoordsUtils.distance2d(this.coords1, this.coords2);
            double b = CoordsUtils.distance2d(this.coords1, this.coords3);
            double c = CoordsUtils.distance2d(this.coords2, this.coords3);
            // Heron's formula: for corners (0,0), (3,0), (0,4) the sides are a=3, b=4, c=5, so s=6
            // and the product 3*6*2*1=36 gives an area of 6.
            double s = (a + b + c) / 2;
            // For collinear points rounding can make the product slightly negative, so it is
            // clamped to 0.
            return Math.sqrt(Math.max(0, (s - a) * s * (s - b) * (s - c)));
        }

        return 0;
    }

    /**
     * Calculate the area of the triangle in 3D space.
     * 
     * @return the 3D area of the triangle
     */
    @JsonIgnore
    public double get3DArea() {
        if (this.coords1 != null && this.coords2 != null && this.coords3 != null) {
            double a = CoordsUtils.distance3d(this.coords1, this.coords2);
            double b = CoordsUtils.distance3d(this.coords1, this.coords3);
            double c = CoordsUtils.distance3d(this.coords2, this.coords3);
            double s = (a + b + c) / 2;
            // Same Heron's formula as get2DArea, but fed with the distance3d side lengths instead
            // of the distance2d ones.
            double area = Math.sqrt((s - a) * s * (s - b) * (s - c));
            return area;
        }

        return 0;
    }

    @Override
    @JsonIgnore
    public CoordsBounds getBounds() {

        CoordsBounds bounds = new CoordsBounds();

        bounds.extend(coords1);
        bounds.extend(coords2);
        bounds.extend(coords3);

        return bounds;
    }

    @JsonIgnore
    public List<Coords> getCoordinates() {
        // Builds a new list with one new Coords per corner on each call, in corner order 1, 2, 3.
        List<Coords> coordinates = new ArrayList<Coords>(3);
        coordinates.add(new Coords(getCoords1()));
        coordinates.add(new Coords(getCoords2()));
        coordinates.add(new Coords(getCoords3()));
        return coordinates;
    }

    public Coords getCoords1() {
        return coords1;
    }

    public Coords getCoords2() {
        return coords2;
    }

    public Coords getCoords3() {
        return coords3;
    }

    @Override
    @JsonIgnore
    public Dimension getDimension() {
        return Dimension.AREA;
    }

    @JsonIgnore
    public List<LineSegment> getLineSegments() {
        // The third segment runs from corner 3 back to corner 1, so the three segments close the
        // outline.
        List<LineSegment> segments = new ArrayList<LineSegment>(3);
        segments.add(new LineSegment(new Coords(getCoords1()), new Coords(getCoords2())));
        segments.add(new LineSegment(new Coords(getCoords2()), new Coords(getCoords3())));
        segments.add(new LineSegment(new Coords(getCoords3()), new Coords(getCoords1())));
        return segments;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setCoords1(Coords coords1) {
        this.coords1 = coords1;
    }

    public void setCoords2(Coords coords2) {

        this.coords2 = coords2;
    }

    public void setCoords3(Coords coords3) {
        this.coords3 = coords3;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public String toString() {
        return "Triangle{coords1=" + getCoords1() + ", coords2=" + getCoords2() + ", coords3=" + getCoords3() + '}';
    }

    public Triangle(Coords coords1, Coords coords2, Coords coords3, boolean visible) {
        this.coords1 = coords1;
        this.coords2 = coords2;
        this.coords3 = coords3;
        this.visible = visible;
    }

    @Override
    @JsonIgnore
    public boolean isClosed() {
        return true;
    }

    @Override
    @JsonIgnore
    public boolean isEmpty() {
        // Returns false even when corners are unset.
        return false;
    }

}
