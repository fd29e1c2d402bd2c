package fi.peltevel.kuuratablet.nmea;

import android.location.Location;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import fi.peltevel.kuuratablet.Ctx;
import fi.peltevel.kuuratablet.message.LocationMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Parses NMEA sentences into location updates.
 * <p/>
 * RMC - Recommended Minimum sentence C
 * GGA - Global Positioning System Fix Data, Time, Position and fix related data for a GPS receiver
 * VTG - Course over ground and Ground speed
 * GST - GPS Pseudorange Noise Statistics
 * GSA - GPS DOP and active satellites
 * HDT - Compass Heading
 */
public class NmeaParser {

    private static final String TAG = NmeaParser.class.getSimpleName();

    /**
     * A fix is sent at most once every 500 ms. Sentences in between only update the per-type
     * state.
     */
    private static final long LOCATION_UPDATE_INTERVAL_MS = 500;

    /* Semimajor axis of ellipsoid, in meters */
    public static final double wgs84_earthEquatorialRadiusMeters_D = 6378137.0;
    /* Scale factor for conversion from WGS84 Lat/Lon to Mercator XY meters. */
    public static final double lonfac = wgs84_earthEquatorialRadiusMeters_D;
    public static final double latfac = wgs84_earthEquatorialRadiusMeters_D;
    public static final double NORTH_POLE = 90.0;
    public static final double SOUTH_POLE = -NORTH_POLE;
    /* The 180th meridian is also the international dateline. */
    public static final double DATELINE = 180.0;
    public static final double LON_RANGE = 360.0;
    /** PI / 2 */
    public static final double HALF_PI = Math.PI / 2;
    /**
     * SimpleDateFormat is not thread-safe. These are used only from parseNmea, which holds the
     * lock on this object.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyy", Locale.US);
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("ddMMyyHHmmss.SS", Locale.US);
    private long lastSentLocation = 0;
    private StringBuilder nmeaBuffer = new StringBuilder();
    /**
     * One parser per sentence type keeps the latest values, so a fix merges the most recent GGA,
     * VTG, GST, GSA and HDT data.
     */
    private Gga gga = new Gga();
    private Rmc rmc = new Rmc();
    private Vtg vtg = new Vtg();
    private Gst gst = new Gst();
    private Gsa gsa = new Gsa();
    private Hdt hdt = new Hdt();

    public NmeaParser() {
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /*
     * Calculates NMEA sentence XOR checksum
     *
     * @param gpgga NMEA sentence (without CRLF at the end)
     * @return checksum for the sentence
     */
    private int calculateNmeaChecksum(String gpgga) {
        int checksum = 0;

        // Start at first char after $ and end before *
        int checkSumStart = 1;
        // Assumes the line ends with "*hh". Anything after the checksum would be XORed in as well.
        int checkSumEnd = gpgga.length() - 3; // 3 = 3 characters from end (asterisk + 2 CS chars)

        for (int i = checkSumStart; i < checkSumEnd; i++) {
            checksum ^= (byte) gpgga.charAt(i);
        }
        return checksum;
    }

    private LocationMessage createLocationMessage() {
        // Returns null until GGA or RMC has given a time, and also while the throttle interval is
        // still running.
        if (!(isNotEmpty(gga.utc) || isNotEmpty(rmc.utc))
                || System.currentTimeMillis() <= lastSentLocation + LOCATION_UPDATE_INTERVAL_MS) {
            return null;
        }

        try {
            LocationMessage update = new LocationMessage(2);
            Location location = new Location("external");
            if (isNotEmpty(gga.utc)) {
                location.setTime(parseTime(gga.utc));
                if (isNotEmpty(gga.latitude)) {
                    location.setLatitude(latitude2Decimal(gga.latitude, gga.latitudeUnit));
                    update.setLatLon(true);
                    update.setLat(gga.latitude + gga.latitudeUnit);
                }
                if (isNotEmpty(gga.longitude)) {
                    location.setLongitude(longitude2Decimal(gga.longitude, gga.longitudeUnit));
                    update.setLatLon(true);
                    update.setLon(gga.longitude + gga.longitudeUnit);
                }

                // Adds the signed geoid separation to the height above mean sea level, e.g.
                // altitude 27.0 plus separation 18.5 gives 45.5.
                if (isNotEmpty(gga.altitude) && isNotEmpty(gga.altitudeSeparation)) {
                    double geoid = Double.parseDouble(gga.altitude);
                    String altitudeSeparationUnit = gga.altitudeSeparationUnit;
                    int sign = 1;
                    if (altitudeSeparationUnit != null && altitudeSeparationUnit.equals("-")) {
                        sign = -1;
                    }
                    double ellipsoidSeparation = sign * Double.parseDouble(gga.altitudeSeparation);

                    double altitude = geoid + ellipsoidSeparation;

                    if (Log.isLoggable(TAG, Log.VERBOSE)) {
                        new StringBuilder()
                                .append("geoid ").append(geoid)
                                .append(" altitudeSeparationUnit ").append(altitudeSeparationUnit)
                                .append(" ellipsoidSeparation ").append(ellipsoidSeparation)
                                .append(" ellipsoidAltitude ").append(altitude);
                    }
                    location.setAltitude(altitude);
                } else if (isNotEmpty(gga.altitude)) {
                    // Fall back to geoid antenna altitude (incorrect since we lack geoid offset)
                    location.setAltitude(Double.parseDouble(gga.altitude));
                }

                if (isNotEmpty(vtg.trueTrack)) {
                    location.setBearing(Float.parseFloat(vtg.trueTrack));
                }
                if (isNotEmpty(vtg.speedInKmh)) {
                    // The VTG km/h value is stored as-is, even though Location speed is defined in
                    // m/s.
                    location.setSpeed(Float.parseFloat(vtg.speedInKmh));
                }

                if (isNotEmpty(gst.latitudeStandardDeviationError) &&
                        isNotEmpty(gst.longitudeStandardDeviationError)) {
                    float horizontal_sd_error = Float.parseFloat(gst.latitudeStandardDeviationError);
                    float longitudeStandardDeviationError = Float.parseFloat(gst.longitudeStandardDeviationError);
                    // Combines the latitude and longitude standard deviations by root-sum-square,
                    // e.g. 0.3 and 0.4 give 0.5.
                    float stderr = (float) Math.sqrt(
                            horizontal_sd_error * horizontal_sd_error + longitudeStandardDeviationError * longitudeStandardDeviationError);
                    location.setAccuracy(stderr);
                }
            } else if (isNotEmpty(rmc.utc)) {
                // Fallback to RMC time if GPGGA sentence not available
                location.setTime(parseTime(rmc.date, rmc.utc));

                location.setLatitude(latitude2Decimal(rmc.latitude, rmc.latitudeUnit));
                location.setLongitude(longitude2Decimal(rmc.longitude, rmc.longitudeUnit));
                update.setLatLon(true);
                update.setLat(rmc.latitude + rmc.latitudeUnit);
                update.setLon(rmc.longitude + rmc.longitudeUnit);

                if (isNotEmpty(rmc.trueTrack)) {
                    location.setBearing(Float.parseFloat(rmc.trueTrack));
                }
                if (isNotEmpty(rmc.speedInKnots)) {
                    // 1 knot is 1.852 km/h.
                    location.setSpeed(Float.parseFloat(rmc.speedInKnots) * 1.852f); // knots to kmh
                }
            }
            if (gsa.pdop != null) {
                update.setPdop(gsa.pdop);
            }
            if (gga.quality != null) {
                update.setQuality(gga.quality);
            }
            if (gga.satellites != null && gga.satellites >= 0) {
                update.setSatelliteData(true);
                update.setSatellites(gga.satellites);
            }

            if (isNotEmpty(hdt.heading)) {
                update.setHeading(Float.parseFloat(hdt.heading));
            }
            update.setLocation(location);

            // Skip zero coordinates
            if (update.isLatLon() && location.getLatitude() == 0.0 && location.getLongitude() == 0.0) {
                return null;
            }
            return update;
        } catch (NumberFormatException|NullPointerException| StringIndexOutOfBoundsException e){
            return null;
        }
    }

    private boolean isChecksumValid(int checksum, String line) {
        boolean csMatch = false;
        try {
            // Substring will fail if NMEA sentence is truncated
            String checkSumStr = line.substring(line.length() - 2);
            csMatch = (checksum == Integer.parseInt(checkSumStr, 16));
        } catch (NumberFormatException|StringIndexOutOfBoundsException e){
        }
        return csMatch;

    }

    private boolean isNotEmpty(String input) {
        return input != null && input.length() > 0;
    }

    /** Converts DDMM.MMMM to decimal degrees. */
    private double latitude2Decimal(String in, String unit) {
        // Two degree digits, then minutes, e.g. "6015.932479" gives 60 + 15.932479/60 ≈ 60.26554.
        double lat = Double.parseDouble(in.substring(2)) / 60.0 + Double.parseDouble(in.substring(0, 2));
        if (unit.startsWith("S")) {
            lat = -lat;
        }
        return lat;

    }

    /** Converts DDDMM.MMMM to decimal degrees. */
    private double longitude2Decimal(String in, String unit) {
        // Three degree digits, e.g. "02449.395035" gives 24 + 49.395035/60 ≈ 24.82325.
        double lon = Double.parseDouble(in.substring(3)) / 60.0 + Double.parseDouble(in.substring(0, 3));
        if (unit.startsWith("W")) {
            lon = -lon;
        }
        return lon;
    }

    private long parseTime(String time) {
        // GGA has no date, so today's UTC date is joined to the UTC time. Near midnight this
        // can put the fix on the wrong day.
        String now_date = dateFormat.format(new Date());
        return parseTime(now_date, time);
    }

    private void sendLocationMessage(List<Messenger> mMessengersWeb) {
        LocationMessage loc = createLocationMessage();
        if (loc != null) {
            // We have a location fix, notify users
            for (Messenger mMessenger : mMessengersWeb) {
                Message msg = Message.obtain(null, Ctx.MESSAGE_EXTERNAL_GPS_LOCATION, loc);
                // A RemoteException from one messenger is logged and the remaining messengers are
                // still served.
                try {
                    mMessenger.send(msg);
                } catch (RemoteException e) {
                    Log.w(TAG, "Could not send location to listener", e);
                }
            }
            lastSentLocation = System.currentTimeMillis();
        }
    }

    private double[] wgs84toEpgs3785(String lat, String latUnit, String lon, String lonUnit) {
        double latDegrees = latitude2Decimal(lat, latUnit);
        double lonDegrees = longitude2Decimal(lon, lonUnit);
        double latd = normalizeLatitude(latDegrees);
        double lond = wrapLongitude(lonDegrees);
        double lat_r = Math.toRadians(latd);
        double easting = lonfac * Math.toRadians(lond);
        // Spherical Mercator northing, R·ln(tan((φ+π/2)/2)). At 0° this gives 0, and it grows
        // without bound toward the poles.
        double northing = latfac * Math.log(Math.tan( (lat_r + HALF_PI)/2));
        return new double[] {easting, northing};
    }

    /**
     * Buffers NMEA input and parses the complete sentences once the buffer ends with a checksum.
     *
     * @param message NMEA string(s).  This could be a partial, whole or many lines of NMEA.
     * @param mMessengersWeb Messengers
     */
    public void parseNmea(String message, List<Messenger> mMessengersWeb) {

        // Chunks can arrive split anywhere. The buffer is parsed only once the newest chunk ends
        // in "*hh" plus optional CR/LF.
        synchronized (this) {

            nmeaBuffer.append(message);

            // Highly unlikely, but don't loop through everything unless we have the *
            if (message.lastIndexOf('*') == -1 ||
                    !message.substring(message.lastIndexOf('*')).matches("\\*[0-9a-fA-F][0-9a-fA-F][\r\n]*$")) {
                // Check that the message contains a valid checksum (* + 2 digit checksum)
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    new StringBuilder().append("partial nmea ").append(message);
                }
                return;
            }

            // Makes sure the last sentence ends with a terminator so the loop below picks it up.
            nmeaBuffer.append('\n');

            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                new StringBuilder()
                        .append("parsing ").append(nmeaBuffer);
            }

            int lineStart = 0;

            for (int l = 0; l < nmeaBuffer.length(); l++) {
                char c = nmeaBuffer.charAt(l);
                if (c == '\n' || c == '\r') {
                    String line = nmeaBuffer.substring(lineStart, l);
                    lineStart = l + 1;
                    if (line.isEmpty()) {
                        continue;
                    }

                    int checksum = 0;

                    // A line that does not start with '$' keeps checksum 0, so it passes only if
                    // it happens to end in "00".
                    if (line.startsWith("$")) {
                        checksum = this.calculateNmeaChecksum(line);
                    }

                    if (Log.isLoggable(TAG, Log.VERBOSE)) {
                        new StringBuilder()
                                .append("line ").append(line)
                                .append(" ").append(Integer.toHexString(checksum));
                    }

                    if (!isChecksumValid(checksum, line)) {
                        continue;
                    }

                    if (Gga.isGgaSentence(line)) {
                        gga.parseNmea(line);
                    } else if (Vtg.isVtgSentence(line)) {
                        vtg.parseNmea(line);
                    } else if (Rmc.isRmcSentence(line)) {
                        rmc.parseNmea(line);
                    } else if (Gst.isGstSentence(line)) {
                        gst.parseNmea(line);
                    } else if (Gsa.isGsaSentence(line)) {
                        gsa.parseNmea(line);
                    } else if (Hdt.isHdtSentence(line)) {
                        hdt.parseNmea(line);
                    } else {
                        new StringBuilder()
                                .append("Unknown nmea sentence ").append(line);
                    }
                }
            }
            // The whole buffer is cleared, including any text after the last line ending.
            nmeaBuffer.setLength(0);
        }
        // Send the latest fix to the clients
        sendLocationMessage(mMessengersWeb);
    }

    private long parseTime(String date, String time) {
        // An empty date gives time 0. A null date throws NullPointerException, which
        // createLocationMessage catches.
        if (date.isEmpty())
            return 0;

        try {
            // The date comes as ddMMyy and the time as HHmmss.SS, e.g. "010124" + "201519.00".
            return dateTimeFormat.parse(date + time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Lat is not modulo
     */
    private double normalizeLatitude(double lat) {
        double lat_in = lat;
        if (lat_in > NORTH_POLE) {
            lat_in = NORTH_POLE;
        }
        if (lat_in < SOUTH_POLE) {
            lat_in = SOUTH_POLE;
        }
        return lat_in;
    }

    /**
     <p>
     Wraps a longitude in degrees outside [-180..180] back into that range.
     </p>
     */
    private double wrapLongitude(double lon) {
        if (lon < -DATELINE || lon > DATELINE) {
            // Example: 190 gives 370 % 360 = 10, then 10 - 180 = -170. And -190 gives -10 % 360 =
            // -10, then -10 + 180 = 170.
            double lon_seam = (lon + DATELINE) % LON_RANGE; // range -360.0...360.0
            if (lon_seam < 0) {
                lon_seam = lon_seam + DATELINE;
            } else {
                lon_seam = lon_seam + -DATELINE;
            }

            lon = lon_seam;
        }
        return lon;
    }

}
