package fi.peltevel.coordinateutils.converter.oldkkj;

import com.dorrador.geospatial.Coords;
import com.dorrador.geospatial.LatLon;

import fi.peltevel.coordinateutils.common.DataFileConverter;
import fi.peltevel.coordinateutils.converter.Converter;
import fi.peltevel.coordinateutils.converter.exception.ConversionException;
import fi.peltevel.coordinateutils.converter.exception.ConverterHasNoProj4Exception;

/**
 * KKJ conversion between KKJ zones and WGS84
 */
public class KKJConverter implements Converter {

    private static final long serialVersionUID = 1L;

    // Third flattening of the KKJ reference ellipsoid
    private static final double N = 0.0016863406408094434;

    // First eccentricity of the KKJ reference ellipsoid
    private static final double E = 0.08199188997903;

    private final int zone;

    private final String name;

    /**
     * Construct a new KKJConverter.
     * This converter is made for old KKJ coordinates. This converter uses a absolute orientation method
     * to change between old KKJ coordinates and ETRS GRS89
     *
     * @param name name of this converter
     * @param zone KKJ zone
     */
    public KKJConverter(final String name, final int zone) {
        this.name = name;
        this.zone = zone;
    }

    /**
     * WGS84 is projected to ETRS-TM35FIN on the WGS-84 ellipsoid (index 23), moved into KKJ3 by
     * the affine fit, then reprojected if this converter uses another zone.
     */
    @Override
    public Coords convertFromWGS84(final LatLon latLon) throws ConversionException {
        final UTMCoordinates utmCoordinates = ETRS_FIN35TM_Converter.LLtoUTM(23, latLon.getLat(), latLon.getLon());
        final double[] grid = AbsoluteOrientation.ETRS89TM35FINtoKKJ3(utmCoordinates.getNorthing(), utmCoordinates.getEasting());

        if (this.zone != 3) {
            final double[] result = convertKKJZone(grid, 3, this.zone);
            return new Coords(result[0], result[1]);
        }
        return new Coords(grid[0], grid[1]);
    }

    @Override
    public LatLon convertToWGS84(final Coords coords) throws ConversionException {
        final double[] resultKKJ3 = AbsoluteOrientation.KKJtoETRS89TM35FIN(coords.n, coords.e);
        final double[] result = ETRS_FIN35TM_Converter.UTMtoLL(23, resultKKJ3[0], resultKKJ3[1], "35V");
        return new LatLon(result[0], result[1], 0);
    }

    @Override
    public DataFileConverter getDataFileConverter() {
        // This converter has no data file, so null is returned, in line with isDataFileConverter.
        return null;
    }

    @Override
    public boolean isDataFileConverter() {
        return false;
    }

    @Override
    public String getProj4Text() throws ConverterHasNoProj4Exception {
        throw new ConverterHasNoProj4Exception();
    }

    private double[] convertKKJZone(final double[] source, final int fromZone, final int toZone) {
        final double[] latLon = KKJConverter.gridToLatLon(source[0], source[1], fromZone);
        return KKJConverter.latLonToGrid(latLon[0], latLon[1], toZone);
    }

    /**
     * to inverse hyperbolic sinus
     *
     * @param chi value
     * @return double
     */
    private static double arsinh(final double chi) {
        // Math.log of x plus the root of x squared plus 1; for large negative chi this cancels and
        // loses precision.
        return Math.log(chi + Math.sqrt(chi * chi + 1));
    }

    /**
     * inverse hyperbolic secant
     *
     * @param chi value
     * @return double
     */
    private static double arsech(final double chi) {
        // log1p(x) is log(1 + x), so this computes ln(1 + (1 + sqrt(1 - chi^2))/chi) rather than
        // the textbook form; defined only for 0 < chi <= 1.
        return Math.log1p((Math.sqrt(1 - (chi * chi)) + 1) / chi);
    }

    /**
     * inverse hyperbolic tangent
     *
     * @param chi value
     * @return double
     */
    private static double artanh(final double chi) {
        // Equals 0.5*ln((1+chi)/(1-chi)); |chi| >= 1 gives NaN or infinity.
        return Math.log((1 + chi) / (1 - chi)) / 2.0;
    }

    /**
     * hyperbolic secant
     *
     * @param chi value
     * @return double
     */
    private static double sech(final double chi) {
        return 1.0 / Math.cosh(chi);
    }

    /**
     * Converts latitude and longitude to KKJ grid coordinates of the given zone
     * @param lat - latitude in degrees
     * @param lon - longitude in degrees
     * @param kkjvyohyke - zone
     * @return double[] {north, east}
     */
    public static double[] latLonToGrid(final double lat, final double lon, final int kkjvyohyke) {
        final double latRad = Math.toRadians(lat);
        final double lonRad = Math.toRadians(lon);
        // KKJ false easting: zone 3 gives 3500000, so the zone is the millions digit of the
        // easting.
        final double falseEasting = 1000000 * kkjvyohyke + 500000;
        // Central meridian is 18 + 3*zone degrees, e.g. 27 degrees for zone 3.
        final double lon0 = Math.toRadians(18 + kkjvyohyke * 3);
        // Rectifying radius from the third flattening series in N, in metres.
        final double ra = 6367649.973063974 * (1 + Math.pow(N, 2) / 4 + Math.pow(N, 4) / 64);

        final double h1 = 0.0008412759910095733;
        final double h2 = 0.0000007673066862841019;
        final double h3 = 0.0000000012129122957737132;
        final double h4 = 0.0000000000024850822787826584;

        // conformal latitude
        final double beta = Math.atan(Math.sinh(arsinh(Math.tan(latRad)) - artanh(Math.sin(latRad) * E) * E));
        final double etag = artanh(Math.cos(beta) * Math.sin(lonRad - lon0));
        final double xig = Math.asin(Math.sin(beta) / sech(etag));

        // Krüger forward series with four terms; xi and eta are scaled by ra into northing and
        // easting.
        final double xi = xig
                + (h1 * Math.sin(2 * xig) * Math.cosh(2 * etag)
                + h2 * Math.sin(4 * xig) * Math.cosh(4 * etag)
                + h3 * Math.sin(6 * xig) * Math.cosh(6 * etag)
                + h4 * Math.sin(8 * xig) * Math.cosh(8 * etag));

        final double eta = etag
                + (h1 * Math.cos(2 * xig) * Math.sinh(2 * etag)
                + h2 * Math.cos(4 * xig) * Math.sinh(4 * etag)
                + h3 * Math.cos(6 * xig) * Math.sinh(6 * etag)
                + h4 * Math.cos(8 * xig) * Math.sinh(8 * etag));

        return new double[] {xi * ra, ra * eta + falseEasting};
    }

    /**
     * Converts KKJ grid coordinates of the given zone to latitude and longitude
     * @param pohjoinen - north
     * @param itä - east
     * @param kkjvyohyke - zone
     * @return double[] {lat, lon} in degrees
     */
    public static double[] gridToLatLon(double pohjoinen, final double itä, final int kkjvyohyke) {
        final double lon0 = Math.toRadians(18 + kkjvyohyke * 3);
        final double ra = 6367649.973063974 * (1 + Math.pow(N, 2) / 4 + Math.pow(N, 4) / 64);
        // First inverse series coefficient is built from N; the others are constants. The b4
        // coefficient belongs to the 4th-order term and b2 to the 6th, so keep the pairing as
        // written.
        final double b1 = N / 2 - 2 * Math.pow(N, 2) / 3 + 37 * Math.pow(N, 3) / 96 - Math.pow(N, 4) / 360;

        final double xi = pohjoinen / ra;
        // False easting 500000 + zone*1000000 must match latLonToGrid.
        final double eta = (itä - (500000 + kkjvyohyke * 1000000)) / ra;

        final double b3 = 0.00000000000022047389640659686;
        final double b2 = 0.00000000016948520876295087;
        final double b4 = 0.00000005956192977992212;

        final double xig = xi
                - (b1 * Math.sin(2 * xi) * Math.cosh(2 * eta)
                + b4 * Math.sin(4 * xi) * Math.cosh(4 * eta)
                + b2 * Math.sin(6 * xi) * Math.cosh(6 * eta)
                + b3 * Math.sin(8 * xi) * Math.cosh(8 * eta));

        final double etag = eta
                - (b1 * Math.cos(2 * xi) * Math.sinh(2 * eta)
                + b4 * Math.cos(4 * xi) * Math.sinh(4 * eta)
                + b2 * Math.cos(6 * xi) * Math.sinh(6 * eta)
                + b3 * Math.cos(8 * xi) * Math.sinh(8 * eta));

        final double gamma = Math.asin(Math.sin(xig) / Math.cosh(etag));

        final double vasta = Math.asin(Math.tanh(etag) / Math.cos(gamma));

        final double l = lon0 + vasta;
        // isometric latitude refined by three iterations
        final double q = arsinh(Math.tan(gamma));
        final double l1 = artanh(Math.tanh(q) * E) * E + q;
        final double l2 = artanh(Math.tanh(l1) * E) * E + q;
        final double l3 = q + artanh(Math.tanh(l2) * E) * E;

        final double lat = Math.toDegrees(Math.atan(Math.sinh(l3)));
        final double lon = Math.toDegrees(l);

        return new double[] {lat, lon};
    }
}
