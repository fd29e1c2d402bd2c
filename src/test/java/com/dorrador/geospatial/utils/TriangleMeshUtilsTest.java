package com.dorrador.geospatial.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorrador.geospatial.Coords;
import com.dorrador.geospatial.Polygon;
import com.dorrador.geospatial.Triangle;

import fi.peltevel.coordinateutils.math.PolygonMath;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class TriangleMeshUtilsTest {

    /** Plane z = 10 + e + 2n. */
    private static final Triangle TRIANGLE = new Triangle(new Coords(0, 0, 10), new Coords(0, 10, 20),
            new Coords(10, 0, 30), true);

    // Job 5: triangle mesh height at a point.
    @Test
    public void meshHeightAtPoint() {
        // Here n = 2 and e = 3, so the height is 10 + 3 + 2 * 2 = 17.
        assertEquals(17, PolygonMath.getMeshHeightAtPoint(TRIANGLE, new Coords(2, 3)), 1e-9);
        // a point on an edge still counts as inside
        assertEquals(15, PolygonMath.getMeshHeightAtPoint(TRIANGLE, new Coords(0, 5)), 1e-9);
    }

    // Error paths: outside the triangle, or a triangle without area, gives no height.
    @Test
    public void noHeightOutsideOrOnDegenerateTriangle() {
        // Here n + e = 16, which is beyond the edge n + e = 10.
        assertNull(PolygonMath.getMeshHeightAtPoint(TRIANGLE, new Coords(8, 8)));
        // The three points are collinear on n = e, so the triangle has no area.
        Triangle flat = new Triangle(new Coords(0, 0, 1), new Coords(1, 1, 2), new Coords(2, 2, 3), true);
        assertNull(PolygonMath.getMeshHeightAtPoint(flat, new Coords(1, 1)));
    }

    // Job 5: polygon area; its sign follows the vertex order, and an empty polygon gives 0.
    @Test
    public void polygonArea() {
        Polygon ccw = new Polygon(new ArrayList<>(Arrays.asList(
                new Coords(0, 0), new Coords(0, 10), new Coords(10, 10), new Coords(10, 0))));
        // Listing the vertices in the other order at the next step flips the sign. The magnitude
        // is 10 * 10 = 100.
        assertEquals(100, PolygonMath.getPolygonArea(ccw), 1e-9);
        Polygon cw = new Polygon(new ArrayList<>(Arrays.asList(
                new Coords(10, 0), new Coords(10, 10), new Coords(0, 10), new Coords(0, 0))));
        assertEquals(-100, PolygonMath.getPolygonArea(cw), 1e-9);
        // A polygon with no vertices gives exactly 0.
        assertEquals(0, PolygonMath.getPolygonArea(new Polygon()), 0);
    }

    // Job 5: point in polygon, with a concave notch and a point outside the bounds.
    @Test
    public void pointInsidePolygon() {
        // L shape: the square 0..10 without its north-east quarter
        Polygon l = new Polygon(new ArrayList<>(Arrays.asList(
                new Coords(0, 0), new Coords(0, 10), new Coords(5, 10), new Coords(5, 5),
                new Coords(10, 5), new Coords(10, 0))));
        // Both points lie in the arms of the L: n ≤ 5, or e ≤ 5.
        assertTrue(PolygonMath.isPointInsidePolygon(new Coords(2, 8), l));
        assertTrue(PolygonMath.isPointInsidePolygon(new Coords(8, 2), l));
        // This point lies in the missing quarter, where n > 5 and e > 5, inside the bounding box
        // but outside the shape.
        assertFalse(PolygonMath.isPointInsidePolygon(new Coords(8, 8), l));
        assertFalse(PolygonMath.isPointInsidePolygon(new Coords(20, 2), l));
    }
}
