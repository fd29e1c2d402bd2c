package fi.peltevel.kuura.geodesy;

public class DistanceUtils {

    private static final double RADIUS = 6378137;       // WGS-84 Equatorial radius (m)
    private static final double F = 1/298.257223563;    // WGS-84 Ellipsoid flattening factor
    private static final double E_2 = 2*F - F*F;        // WGS-84 Square of eccentricity of the ellipsoid

    public static class Distance {
        public double dNorth;
        public double dEast;
    }

    /**
     * Inputs are used directly by Math.sin/cos, so latitudes and longitudes must be in radians.
     * Result is a fraction of a full turn in (-0.5, 0.5], not degrees or radians: due east gives
     * 0.25, due west -0.25.
     */
    public static double getBearing(double lat1, double lon1, double lat2, double lon2) {
        DistanceUtils.Distance dist = getFlatDistance(lat1, lon1, lat2, lon2);
        return Math.atan2(dist.dEast, dist.dNorth) / (2 * Math.PI);
    }


    /**
     * Horizontal distance (m) between two points in WGS-84 coordinate system using a simple flat planar approximation.
     */
    public static Distance getFlatDistance(double lat1, double lon1, double lat2, double lon2) {
        DistanceUtils.Distance retVal = new DistanceUtils.Distance();
        retVal.dNorth = getMeridianRadius(lat1) * (lat2-lat1);
        retVal.dEast = getPrimeVerticalRadius(lat1) * Math.cos(lat1) * (lon2-lon1);

        return retVal;
    }

    private static double getMeridianRadius(double lat) {
        // M = a(1-e^2) / (1 - e^2 sin^2 lat)^1.5. At the equator this gives
        // RADIUS*(1-E_2), about 6335439 m.
        return RADIUS * (1 - E_2) / Math.pow(1 - E_2 * Math.pow(Math.sin(lat), 2), 1.5);
    }

    private static double getPrimeVerticalRadius(double lat) {
        return RADIUS / Math.sqrt(1 - E_2 * Math.pow(Math.sin(lat), 2));
    }
}
