/*
 * Recognizes GST sentences from any two-letter talker and copies their comma-separated fields 1 to
 * 8 into public string fields without converting them. One instance is reused across sentences.
 * Fields past the point where a truncated sentence ends keep their values from earlier sentences.
 * A null sentence changes nothing.
 */
package fi.peltevel.kuuratablet.nmea;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GST - GPS pseudorange noise statistics
 */
public class Gst implements NmeaSentence {

    private static final String TAG = Gst.class.getSimpleName();
    public String rmsStandardDeviation;
    public String semiMajorAxisStandardDeviation;
    public String semiMinorAxisStandardDeviation;
    public String semiMajorAxisOrientation;
    public String latitudeStandardDeviationError;
    public String longitudeStandardDeviationError;
    public String altitudeStandardDeviationError;
    public String utc;   // UTC of position

    public static boolean isGstSentence(String s) {
        // The ^ anchors the match at the start, so both $GPGST and $GNGST match, but a GST tag
        // later in the line does not.
        Pattern pattern = Pattern.compile("^\\$..GST");  // ^ finds $, .. any 2 chars after - GPGST or GLGST
        Matcher m = pattern.matcher(s);
        return m.find();
    }

    @Override
    public void parseNmea(final String nmea) {
        // A null sentence makes split throw, and the second catch absorbs it before any field is
        // assigned.
        try {
            String[] fields = nmea.split(",");
            utc = fields[1];
            rmsStandardDeviation = fields[2];
            semiMajorAxisStandardDeviation = fields[3];
            semiMinorAxisStandardDeviation = fields[4];
            semiMajorAxisOrientation = fields[5];
            latitudeStandardDeviationError = fields[6];
            longitudeStandardDeviationError = fields[7];
            // The checksum is not stripped, so for a last field "1.2*4A" this stores "1.2*4A".
            altitudeStandardDeviationError = fields[8];
        } catch (IndexOutOfBoundsException e) {
            // Truncated sentence, keep the fields parsed so far
        } catch (NullPointerException e) {
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UTC: ").append(utc).append("\n")
          .append("rmsStandardDeviation: ").append(rmsStandardDeviation).append("\n")
          .append("semiMajorAxisStandardDeviation: ").append(semiMajorAxisStandardDeviation).append("\n")
          .append("semiMinorAxisStandardDeviation: ").append(semiMinorAxisStandardDeviation).append("\n")
          .append("semiMajorAxisOrientation: ").append(semiMajorAxisOrientation).append("\n")
          .append("latitudeStandardDeviationError: ").append(latitudeStandardDeviationError).append("\n")
          .append("longitudeStandardDeviationError: ").append(longitudeStandardDeviationError).append("\n")
          .append("altitudeStandardDeviationError: ").append(altitudeStandardDeviationError).append("\n");
        return sb.toString();
    }
}
