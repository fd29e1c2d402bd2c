/*
 * Holds constant names for values read from a fix's extras Bundle, plus numeric fix-quality
 * levels. SpectraSpaceAppLocationListener reads STATUS_KEY, SATELLITES_KEY, PDOP_KEY and
 * GEOIDAL_SEPARATION_KEY. The keys must match the extras' spelling exactly, including the capitals
 * of VRMS and PDOP.
 */
package fi.peltevel.kuuratablet.gps;

public class SpectraGPS {
    // values from data
    public final static String EXTERNAL_POWER_KEY = "externalPower";
    public final static String BATTERY_KEY = "battery";
    public final static String SATELLITES_KEY = "satellites";
    public final static String STATUS_KEY = "status";
    public final static String VRMS_KEY = "VRMS";
    public final static String PDOP_KEY = "PDOP";
    public final static String GEOIDAL_SEPARATION_KEY = "geoidalSeparation";
    public final static String AGE_KEY = "age";
    public final static String STATION_ID_KEY = "stationId";
    public final static String SATELLITES_VIEW_KEY = "satellitesView";
    public final static String SATELLITES_USE_KEY = "satellitesUse";
    public final static String SATELLITES_ELV_KEY = "satellitesElv";
    public final static String SATELLITES_AZM_KEY = "satellitesAzm";
    public final static String SATELLITES_SNR_KEY = "satellitesSnr";
    public final static String SATELLITES_ID_KEY = "satellitesId";

    public final static String SPACE_APP_PACKAGENAME = "com.spectraprecision.android.space";

    // gnss quality
    public static final int  NONE_SOLUTION = 0;
    /**
     * These levels, with NONE_SOLUTION above, are compared against the status extra; 3 has no
     * constant. The listener forwards only values above NONE_SOLUTION, so a status of 0 drops the
     * fix.
     */
    public static final int  RAW_SOLUTION = 1;
    public static final int  DGPS_SOLUTION = 2;
    public static final int  RTK_FIXED_SOLUTION = 4;
    public static final int  RTK_FLOAT_SOLUTION = 5;
}
