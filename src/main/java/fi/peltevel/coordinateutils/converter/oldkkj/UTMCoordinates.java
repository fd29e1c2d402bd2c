package fi.peltevel.coordinateutils.converter.oldkkj;

/**
 * Result of a projection to UTM-style coordinates: zone text, northing and easting in metres.
 */
class UTMCoordinates {

    /**
     * The fields are public and set directly; only northing and easting have getters.
     */
    public String zone;
    public double easting;
    public double northing;

    public UTMCoordinates() {
    }

    public double getNorthing() {
        return northing;
    }

    public double getEasting() {
        return easting;
    }
}
