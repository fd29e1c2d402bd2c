package fi.peltevel.kuuratablet.nmea;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Track made good and ground speed
 * <p>
 * NMEA sentence for the speed of the GPS device in knots and km/h.
 */
public class Vtg implements NmeaSentence {
    private static final String TAG = Vtg.class.getSimpleName();

    // Track angle in degrees (True)
    public String trueTrack;
    // Track angle in degrees (Magnetic)
    public String magneticTrack;
    // Speed in knots
    public String speedInKnots;
    // Speed in km/h
    public String speedInKmh;

    /**
     * Determines is the given string a VTG-sentence.
     *
     * @param sentence Sentence as string.
     * @return True, if the sentence is a VTG-sentence.
     */
    public static boolean isVtgSentence(String sentence) {
        // Matches "$", any two talker characters, then "VTG" at the very start of the string.
        String pattern = "^\\$..VTG";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(sentence);
        return m.find();
    }

    /**
     * Parses the given NMEA sentence into this object's fields.
     *
     * @param sentence NMEA sentence, as string.
     */
    @Override
    public void parseNmea(String sentence) {
        try {
            // split drops trailing empty fields, so a sentence with an empty final field throws
            // before speedInKmh is assigned, and the old value stays.
            String fields[] = sentence.split(",");
            // Odd indices hold values and even indices hold unit letters (T, M, N, K), which is
            // why 2, 4 and 6 are skipped.
            trueTrack = fields[1];
            magneticTrack = fields[3];
            speedInKnots = fields[5];
            speedInKmh = fields[7];
        } catch (IndexOutOfBoundsException e) {
            //Ignore this sentence.
        } catch (NullPointerException e) {
            //Ignore this sentence.
        }
    }

}
