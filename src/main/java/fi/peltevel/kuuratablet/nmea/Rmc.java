package fi.peltevel.kuuratablet.nmea;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Recommended minimum sentence C.
 */
public class Rmc implements NmeaSentence {
    private static final String TAG = Rmc.class.getSimpleName();

    // The reported UTC time in HHMMSS.ss format
    public String utc;
    // The validity of the message, either A (valid) or V (warning)
    public String validity;
    // Latitude as DDmm.mm
    public String latitude;
    // N or S (north or south)
    public String latitudeUnit;
    // Longitude as DDDmm.mm
    public String longitude;
    // E or W (east or west)
    public String longitudeUnit;
    // Speed in knots
    public String speedInKnots;
    // Track angle in degrees (TRUE)
    public String trueTrack;
    // UTC Date of fix as DDMMYY
    public String date;
    // Magnetic variation as DDD.D
    public String variation;
    // Degrees, E or W
    public String variationUnit;

    /**
     * Determines is the given string an RMC sentence.
     *
     * @param sentence Sentence as string.
     * @return True, if the sentence is an RMC-sentence.
     */
    public static boolean isRmcSentence(String sentence) {
        // Matches "$", any two talker characters, then "RMC" at the very start, so "$GPRMC" and
        // "$GNRMC" both pass; a sentence with leading whitespace does not.
        String pattern = "^\\$..RMC";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(sentence);
        return m.find();
    }

    /**
     * Parses the given NMEA sentence into this object's fields.
     *
     * @param sentence NMEA sentence, as string.
     */
    public void parseNmea(String sentence) {
        try {
            // String.split drops trailing empty strings, so a sentence ending in empty fields
            // yields a shorter array and a later index can throw.
            String fields[] = sentence.split(",");
            // Fields are assigned in order, so when the array is short the earlier fields keep the
            // new values and the later ones keep whatever the previous sentence left.
            utc = fields[1];
            validity = fields[2];
            latitude = fields[3];
            latitudeUnit = fields[4];
            longitude = fields[5];
            longitudeUnit = fields[6];
            speedInKnots = fields[7];
            trueTrack = fields[8];
            date = fields[9];
            variation = fields[10];
            variationUnit = fields[11];
        } catch (IndexOutOfBoundsException e) {
            //Ignore this sentence.
        } catch (NullPointerException e) {
            //Ignore this sentence.
        }
    }

    /**
     * Returns a string that describes the object.
     */
    public String toString(){
        StringBuilder builder;
        builder = new StringBuilder();

        // Fields that were never parsed print as "null" here.
        builder.append("UTC: ").append(utc).append("\n");
        builder.append("Latitude: ").append(latitude).append(latitudeUnit).append("\n");
        builder.append("Longitude: ").append(longitude).append(longitudeUnit).append("\n");
        builder.append("Speed: ").append(speedInKnots).append(" knots");
        builder.append("\n");
        builder.append("Course: ").append(trueTrack).append("\n");
        builder.append("Date: ").append(date).append("\n");
        builder.append("Variation: ").append(variation).append(variationUnit).append("\n");

        return builder.toString();
    }

}
