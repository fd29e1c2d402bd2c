/*
 * Geometry helpers for map data: polygon area on a sphere, ellipsoidal distance between two
 * points, and a polyline's mean point. The area calculation projects the vertices onto flat
 * coordinates in meters around the first vertex and sums signed triangle areas. This treats the
 * region around that vertex as flat.
 */
package fi.peltevel.kuuratablet.util;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.gavaghan.geodesy.Ellipsoid;
import org.gavaghan.geodesy.GeodeticCalculator;
import org.gavaghan.geodesy.GlobalPosition;

/**
 * Class containing utility stuff that needs more than simple trigonometry
 */
public class MapUtils {

    private static final String TAG = "AreaCalculator";
    /**
     * Mean Earth radius in meters, used only by the area calculation.
     */
    private static final double EARTH_RADIUS = 6371000;

    private static Double calculateAreaInSquareMeters(double x1, double x2, double y1, double y2) {
        // Half the cross product of two vectors from the reference vertex. Note the argument order
        // x1, x2, y1, y2. For example, (a,0) and (0,b) give (0*0 - a*b)/2 = -ab/2.
        return ((y1 * x2) - (x1 * y2)) / 2;
    }

    public static double calculateAreaOfGPSPolygonOnEarthInSquareMeters(final List<LatLng> locations) {

        return calculateAreaOfGPSPolygonOnSphereInSquareMeters(locations, EARTH_RADIUS);
    }

    private static double calculateAreaOfGPSPolygonOnSphereInSquareMeters(final List<LatLng> locations, final double radius) {
        if (locations.size() < 3) {
            return 0;
        }
        // Circumference divided by 360 gives meters per degree, about 111,195 m for this radius.
        final double diameter = radius * 2;
        final double circumference = diameter * Math.PI;
        final List<Double> listY = new ArrayList<Double>();
        final List<Double> listX = new ArrayList<Double>();
        final List<Double> listArea = new ArrayList<Double>();
        // calculate segment x and y in meters for each point
        final double latitudeRef = locations.get(0).latitude;
        final double longitudeRef = locations.get(0).longitude;
        // Starts at 1 because the first vertex is the origin (0,0) of the local coordinates.
        for (int i = 1; i < locations.size(); i++) {
            final double latitude = locations.get(i).latitude;
            final double longitude = locations.get(i).longitude;
            listY.add(calculateYSegment(latitudeRef, latitude, circumference));
            listX.add(calculateXSegment(longitudeRef, longitude, latitude, circumference));
        }
        // calculate areas for each triangle segment
        for (int i = 1; i < listX.size(); i++) {
            // Each consecutive pair, together with the origin, forms a fan triangle. The edges to
            // and from the first vertex need no term, because their cross product with the origin
            // is zero.
            double x1 = listX.get(i - 1);
            double y1 = listY.get(i - 1);
            double x2 = listX.get(i);
            double y2 = listY.get(i);
            listArea.add(calculateAreaInSquareMeters(x1, x2, y1, y2));
        }
        // sum areas of all triangle segments
        double areasSum = 0;
        // The sign depends on winding direction, so the absolute value of the sum gives the same
        // area for clockwise and counter-clockwise input.
        for (Double area : listArea)
            areasSum = areasSum + area;
        // get absolute value of area, it can't be negative
        return Math.abs(areasSum);
    }

    public static double calculateDistanceBetweenTwoPoints(double latitude1, double longitude1, double latitude2, double longitude2) {
        GeodeticCalculator geoCalc = new GeodeticCalculator();

        Ellipsoid reference = Ellipsoid.WGS84;

        GlobalPosition pointA = new GlobalPosition(latitude1, longitude1, 0.0);
        GlobalPosition pointB = new GlobalPosition(latitude2, longitude2, 0.0);

        // Geodesic distance on the WGS84 ellipsoid in meters, with both heights set to 0.
        double distance = geoCalc.calculateGeodeticCurve(reference, pointA, pointB).getEllipsoidalDistance();
        return distance;
    }

    public static LatLng calculatePolylineCenter(List<LatLng> polyLine) {
        double centerX = 0, centerY = 0;
        int nPoints = polyLine.size();

        for (LatLng point : polyLine) {
            // centerX collects latitudes and centerY longitudes, matching LatLng's argument order.
            centerX = centerX + point.latitude;
            centerY = centerY + point.longitude;
        }

        LatLng latLng = new LatLng(centerX / nPoints, centerY / nPoints);
        return latLng;
    }

    private static double calculateXSegment(double longitudeRef, double longitude, double latitude, double circumference) {
        // A degree of longitude shrinks with cos(latitude): at 60°, one degree is about 111,195 ×
        // 0.5 ≈ 55,597 m. The point's own latitude is used, not the reference latitude.
        return ((longitude - longitudeRef) * circumference * Math.cos(Math.toRadians(latitude)) / 360.0);
    }

    private static double calculateYSegment(double latitudeRef, double latitude, double circumference) {
        return (latitude - latitudeRef) * circumference / 360.0;
    }
}
