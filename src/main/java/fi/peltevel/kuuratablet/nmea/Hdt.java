package fi.peltevel.kuuratablet.nmea;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *   71.6         Heading in degrees (The ships heading in degrees with reference to North. This bearing has been calculated by adding the course made good to the Drift angle)
 */
public class Hdt implements NmeaSentence {
    private static final String TAG = Hdt.class.getSimpleName();
    public String heading;

    /**
     * Matches any two-character talker, e.g. GPHDT or HEHDT.
     */
    public static boolean isHdtSentence(String s) {
        Pattern pattern = Pattern.compile("^\\$..HDT");  // ^ finds $, .. any 2 chars after - GPHDT or HEHDT
        Matcher m = pattern.matcher(s);
        return m.find();
    }

    @Override
    public void parseNmea(String nmea) {
        if (nmea == null) {
            return;
        }
        String[] fields = nmea.split(",");
        try {
            // Stored as a raw string. An empty field gives "", which NmeaParser skips.
            heading = fields[1];
        } catch (IndexOutOfBoundsException e) {
            // Truncated sentence, keep the previous value
        } catch (NullPointerException e) {
        }
    }

    @Override
    public String toString() {
        return "Hdt{" +
            "heading='" + heading + '\'' +
            '}';
    }
}
