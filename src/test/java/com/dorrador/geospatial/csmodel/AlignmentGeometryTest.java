package com.dorrador.geospatial.csmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrador.geospatial.Coords;
import com.dorrador.geospatial.utils.AlignmentUtils;
import com.dorrador.geospatial.utils.CoordsUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AlignmentGeometryTest {

    /**
     * The absolute tolerance used for every coordinate, height and station comparison in this
     * class.
     */
    private static final double EPS = 1e-6;

    /** Straight alignment heading east from (0, 0) to (0, 100), profile rising from 10 to 20. */
    private static Alignment eastLine() {
        Alignment a = new Alignment("A1");
        a.addBreakline(new AlignmentBreakline(Arrays.asList(
                new StationCoords(new Coords(0, 0, 0), 0), new StationCoords(new Coords(0, 100, 0), 100))));
        Profile p = new Profile();
        p.addPvi(pvi(0, 10));
        p.addPvi(pvi(100, 20));
        a.setProfile(p);
        return a;
    }

    private static ProfilePvi pvi(double station, double height) {
        ProfilePvi pvi = new ProfilePvi();
        pvi.setStation(station);
        pvi.setHeight(height);
        return pvi;
    }

    private static void assertCoords(double n, double e, Coords c) {
        assertEquals(n, c.n, EPS);
        assertEquals(e, c.e, EPS);
    }

    // Job 4: coordinates and height at a station and offset.
    @Test
    public void stationCoordsAndHeight() {
        Alignment a = eastLine();
        // a positive offset lies to the right of travel (south when heading east)
        assertCoords(-2, 40, a.getStationCoords2d(40, 2));
        Coords c3 = a.getStationCoords3d(40);
        assertCoords(0, 40, c3);
        // The profile is interpolated linearly between its two PVIs: 10 + (20 - 10) * 40 / 100 =
        // 14.
        assertEquals(14, c3.z, EPS);
        assertEquals(14, a.getStationHeight(40), EPS);
    }

    // Rule: stations outside the alignment clamp to its first or last point.
    @Test
    public void stationOutsideClampsToEnds() {
        Alignment a = eastLine();
        // Station -5 lies before the start and 150 lies after the end, so they return (0, 0) and
        // (0, 100).
        assertCoords(0, 0, a.getStationCoords2d(-5));
        assertCoords(0, 100, a.getStationCoords2d(150));
    }

    // Branch: line and curve elements take priority over the breaklines.
    @Test
    public void stationCoordsOnLineAndCurveElements() {
        Alignment line = new Alignment("line");
        // The arguments are type, start station and length. The diagonal from (0, 0) to (100, 100)
        // is 100√2 long, so station 50√2 lies halfway at (50, 50).
        AlignmentElem le = new AlignmentElem(AlignmentElem.Type.LINE, 0, 100 * Math.sqrt(2));
        le.setStart(new Coords(0, 0));
        le.setEnd(new Coords(100, 100));
        line.addAlignmentElem(le);
        assertCoords(50, 50, line.getStationCoords2d(50 * Math.sqrt(2)));

        Alignment curve = new Alignment("curve");
        // The arc length 50π is a quarter of the circumference 2π * 100. Station 25π is halfway
        // along it, 45 degrees into the turn.
        curve.addAlignmentElem(curve(false));
        // an eighth of a left-turning circle of radius 100 centred at (100, 0)
        assertCoords(100 - 100 / Math.sqrt(2), 100 / Math.sqrt(2), curve.getStationCoords2d(25 * Math.PI));
    }

    /** Quarter circle from (0, 0) heading east around the centre (100, 0) to (100, 100). */
    private static AlignmentElem curve(boolean cw) {
        // The centre lies north of the start, so with cw false the curve turns left from an
        // eastward heading and ends heading north.
        AlignmentElem ce = new AlignmentElem(AlignmentElem.Type.CURVE, 0, 50 * Math.PI);
        ce.setStart(new Coords(0, 0));
        ce.setCenter(new Coords(100, 0));
        ce.setEnd(new Coords(100, 100));
        ce.setRadius(100.0);
        ce.setCw(cw);
        return ce;
    }

    // Job 4: station and offset of a point; a point left of the line has a negative offset.
    @Test
    public void stationPositionOfPoint() {
        Alignment a = eastLine();
        StationPosition left = StationPosition.calculate(a, new Coords(3, 40, 0));
        assertEquals(40, left.getStation(), EPS);
        // Coords take n first, so n = 3 lies north of the line, which is left of travel.
        assertEquals(-3, left.getB(), EPS);
        // The intersection point is the foot of the perpendicular from the point onto the
        // alignment.
        assertCoords(0, 40, left.getIntersectionPoint());

        // Here n = -3 lies south of the line, which is right of travel, so the offset is +3.
        StationPosition right = StationPosition.calculate(a, new Coords(-3, 60, 0));
        assertEquals(60, right.getStation(), EPS);
        assertEquals(3, right.getB(), EPS);
    }

    // Branch: a point beyond the end projects to the last vertex with the overshoot as offset a.
    @Test
    public void stationPositionBeyondEnd() {
        // The point lies 10 past the last vertex at e = 100, so the station stops at 100 and the
        // overshoot goes into A.
        StationPosition sp = StationPosition.calculate(eastLine(), new Coords(0, 110, 0));
        assertEquals(100, sp.getStation(), EPS);
        assertEquals(10, sp.getA(), EPS);
    }

    // Job 4: breaklines of line, arc and spiral elements.
    @Test
    public void breaklinesOfElements() {
        AlignmentElem le = new AlignmentElem(AlignmentElem.Type.LINE, 10, 100);
        le.setStart(new Coords(0, 0));
        le.setEnd(new Coords(0, 100));
        List<StationCoords> line = AlignmentUtils.getBreakline(le).getCoordinates();
        // A line gives only its two end points. The end station is the start station plus the
        // length: 10 + 100 = 110.
        assertEquals(2, line.size());
        assertEquals(110, line.get(1).station, EPS);

        AlignmentElem ce = curve(false);
        List<StationCoords> arc = AlignmentUtils.getBreakline(ce).getCoordinates();
        // The arc is densified into intermediate points, and every point must stay exactly at
        // radius 100 from the centre.
        assertTrue(arc.size() > 2);
        for (StationCoords c : arc) {
            assertEquals(100, CoordsUtils.distance2d(c, ce.getCenter()), EPS);
        }
        assertCoords(100, 100, arc.get(arc.size() - 1));
        assertEquals(50 * Math.PI, arc.get(arc.size() - 1).station, EPS);

        List<StationCoords> spiral = AlignmentUtils.getBreakline(spiral(false)).getCoordinates();
        // There are 11 points from the start station 5 to the end station 35, which is 5 + 30.
        assertEquals(11, spiral.size());
        assertCoords(0, 0, spiral.get(0));
        // The spiral's X runs along the start heading (east) and Y runs sideways, so Y is the n
        // value and X the e value.
        assertCoords(AlignmentUtils.getSpiralY(30, 100, 30), AlignmentUtils.getSpiralX(30, 100, 30),
                spiral.get(10));
        assertEquals(5, spiral.get(0).station, EPS);
        assertEquals(35, spiral.get(10).station, EPS);
    }

    // Branch: a clockwise spiral mirrors to the right and still ends at its end point.
    @Test
    public void clockwiseSpiralEndsAtEnd() {
        List<StationCoords> spiral = AlignmentUtils.getBreakline(spiral(true)).getCoordinates();
        assertCoords(-AlignmentUtils.getSpiralY(30, 100, 30), AlignmentUtils.getSpiralX(30, 100, 30),
                spiral.get(spiral.size() - 1));
        // A clockwise spiral turns right of its eastward heading, which is south, so points along
        // it have negative n.
        assertTrue(spiral.get(5).n < 0);
    }

    /** Spiral from a straight line (infinite radius) to radius 100 over 30 m, starting at (0, 0) heading east. */
    private static AlignmentElem spiral(boolean cw) {
        AlignmentElem se = new AlignmentElem(AlignmentElem.Type.SPIRAL, 5, 30);
        double x = AlignmentUtils.getSpiralX(30, 100, 30);
        double y = AlignmentUtils.getSpiralY(30, 100, 30);
        se.setStart(new Coords(0, 0));
        se.setEnd(new Coords(cw ? -y : y, x));
        // An infinite start radius makes the spiral begin tangent to a straight line.
        se.setRadius(Double.POSITIVE_INFINITY);
        se.setRadius2(100.0);
        se.setCw(cw);
        se.setDir(0.0);
        se.setDir2(0.0);
        return se;
    }
}
