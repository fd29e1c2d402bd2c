package fi.peltevel.kuura.geodesy;

import static org.junit.Assert.assertEquals;

import com.dorrador.geospatial.LatLon;

import fi.peltevel.coordinateutils.utils.DegreeUtils;

import org.junit.Test;

public class UnitsTest {

    // Job 6: NMEA position to LatLon; south and west are negative.
    @Test
    public void nmeaToLatLon() {
        // NMEA packs degrees and minutes: 6030.5 is 60° 30.5', so 60 + 30.5/60 = 60.508333. The
        // longitude has three degree digits: 02415.0 gives 24.25.
        LatLon ne = DegreeUtils.nmea2LatLon("6030.5", "N", "02415.0", "E");
        assertEquals(60.5083333, ne.getLat(), 1e-6);
        assertEquals(24.25, ne.getLon(), 1e-9);
        // S and W give negative values: 33 + 52.2/60 = 33.87 and 151 + 12.6/60 = 151.21.
        LatLon sw = DegreeUtils.nmea2LatLon("3352.2", "S", "15112.6", "W");
        assertEquals(-33.87, sw.getLat(), 1e-9);
        assertEquals(-151.21, sw.getLon(), 1e-9);
    }

    // Job 6: degrees-minutes-seconds both ways.
    @Test
    public void degreesMinutesSeconds() {
        // 60 + 30/60 + 45/3600 = 60.5125.
        assertEquals(60.5125, DegreeUtils.sexagesimalToDecimal("60 30 45"), 1e-9);
        // 0.26° is 15.6 minutes. That makes 15 minutes and 0.6 × 60 = 36 seconds, printed with
        // five decimals.
        assertEquals("24 15 36.00000", DegreeUtils.decimalToSexagesimal(24.26));
    }

    // Job 6: flat distance between WGS-84 points (radians). One degree of latitude at 60 N is
    // 111412 m (meridian radius with the power 1.5); one degree of longitude at the equator is
    // 111319.5 m.
    @Test
    public void flatDistance() {
        double deg = Math.toRadians(1);
        DistanceUtils.Distance north = DistanceUtils.getFlatDistance(Math.toRadians(60), 0, Math.toRadians(61), 0);
        assertEquals(111412, north.dNorth, 2);
        assertEquals(0, north.dEast, 1e-9);
        DistanceUtils.Distance east = DistanceUtils.getFlatDistance(0, 0, 0, deg);
        assertEquals(111319.5, east.dEast, 0.5);
    }

    // Job 6: bearing as a fraction of a full turn.
    @Test
    public void bearing() {
        double lat = Math.toRadians(60), lon = Math.toRadians(24), d = Math.toRadians(0.01);
        assertEquals(0, DistanceUtils.getBearing(lat, lon, lat + d, lon), 1e-12);
        assertEquals(0.25, DistanceUtils.getBearing(lat, lon, lat, lon + d), 1e-12);
        // West comes out as -0.25 rather than 0.75, and due south as 0.5.
        assertEquals(-0.25, DistanceUtils.getBearing(lat, lon, lat, lon - d), 1e-12);
        assertEquals(0.5, DistanceUtils.getBearing(lat, lon, lat - d, lon), 1e-12);
    }
}
