/*
 * Splits one comma-separated NP sentence into public fields that the parser in this package reads
 * to build a location message. parseMessage fills the text fields by fixed position, then parses
 * the two DOP values in separate steps, so one bad number does not stop the others. The parser
 * reuses one instance, so any field a sentence does not reach keeps its value from an earlier
 * sentence. toString only formats the current field values.
 */
package fi.peltevel.kuuratablet.greis;

import android.util.Log;

/**
 * Represents a JAVAD NP message.
 *
 */

public class JavadNP implements GreisSentence {
    private static final String TAG = "JavadNP";

    public String title;
    public String utcValid;
    public String utc;
    public String posIndicator;
    public String posVelocityMode;
    public String satellites;
    public String geodeticDatum;
    public String latitude;
    public String longitude;
    public String altitude;
    public String altitudeSeparationIndicator;
    public String altitudeSeparation;
    /**
     * Boxed so that null means no DOP has been parsed yet; the parser copies these only when they
     * are non-null.
     */
    public Double hDop;
    public Double vDop;
    public String horizontalPosError;
    public String verticalPosError;
    public String verticalVelocity;
    public String horizontalVelocity;
    public String trueHeading;
    public String magneticHeadingIndicator;
    public String magneticHeading;
    public String horizontalVelocityError;
    public String verticalVelocityError;
    public String linkQuality;
    public String timeElapsed;

    /**
     * Only the prefix is checked, so the field count and checksum are not validated here.
     */
    public static boolean isJavadNPSentence(String sentence)
    {
        return sentence.startsWith("NP0B3");
    }

    public void parseMessage(String sentence)
    {
        if (null == sentence) {
            // A null sentence leaves every field unchanged.
            return;
        }

        // split drops trailing empty strings, so a sentence ending in empty fields yields fewer
        // tokens. Index 0 holds the text before the first comma and is not stored.
        String[] tokens = sentence.split(",");

        try {
            // fields 14 and 15 hold the DOP values, they are parsed separately below
            title = tokens[1];
            utcValid = tokens[2];
            utc = tokens[3];
            posIndicator = tokens[4];
            posVelocityMode = tokens[5];
            // Joined with no separator, and the parser reads characters 1–2 and 3–4 of the result
            // as two counts. For example, "G08" + "04" gives "G0804", which is read as 8 + 4 = 12.
            satellites = tokens[6]+tokens[7];
            geodeticDatum = tokens[8];
            latitude = tokens[9];
            longitude = tokens[10];
            altitude = tokens[11];
            altitudeSeparationIndicator = tokens[12];
            altitudeSeparation = tokens[13];
            // If the sentence is too short, the exception stops the assignments at the first
            // missing index. The fields before that index hold new values and the rest keep old
            // ones.
            horizontalPosError = tokens[16];
            verticalPosError = tokens[17];
            verticalVelocity = tokens[18];
            horizontalVelocity = tokens[19];
            trueHeading = tokens[20];
            magneticHeadingIndicator = tokens[21];
            magneticHeading = tokens[22];
            horizontalVelocityError = tokens[23];
            verticalVelocityError = tokens[24];
            linkQuality = tokens[25];
            timeElapsed = tokens[26];
        }
        catch (IndexOutOfBoundsException ioob)
        {
            // pass
        }catch (NullPointerException npe)
        {
            // pass
        }

        try {
            // Catching Exception covers both a missing token and a non-numeric one. On failure,
            // hDop keeps its previous value.
            hDop = Double.parseDouble(tokens[14]);
        } catch (Exception e) {
            Log.i(TAG, "Could not parse hDop " + sentence);
        }
        try {
            // Parsed separately from hDop, so vDop can still be updated when hDop fails.
            vDop = Double.parseDouble(tokens[15]);
        } catch (Exception e) {
            Log.i(TAG, "Could not parse vDop " + sentence);
        }
    }

    public String toString()
    {
        // Null fields appear as the text "null", one field per line.
        String returnstring = "Title: " + title + "\n";
        returnstring=returnstring+("UTCvalid: "+utcValid+"\n");
        returnstring=returnstring+("UTC: "+utc+"\n");
        returnstring=returnstring+("PosIndicator: "+posIndicator+"\n");
        returnstring=returnstring+("posVelocityMode: "+posVelocityMode+"\n");
        returnstring=returnstring+("Satellites: "+satellites+"\n");
        returnstring=returnstring+("GeodeticDatum "+geodeticDatum+"\n");
        returnstring=returnstring+("Latitude: "+latitude+"\n");
        returnstring=returnstring+("Longitude: "+longitude+"\n");
        returnstring=returnstring+("Altitude: "+altitude+"\n");
        returnstring=returnstring+("altitudeSeparationIndicator: "+altitudeSeparationIndicator+"\n");
        returnstring=returnstring+("Altiude separation: "+altitudeSeparation+"\n");
        returnstring=returnstring+("Hdop: "+hDop+"\n");
        returnstring=returnstring+("Vdop: "+vDop+"\n");
        returnstring=returnstring+("horizontalPosError: "+horizontalPosError+"\n");
        returnstring=returnstring+("verticalPosError: "+verticalPosError+"\n");
        returnstring=returnstring+("verticalVelocity: "+verticalVelocity+"\n");
        returnstring=returnstring+("horizontalVelocity: "+horizontalVelocity+"\n");
        returnstring=returnstring+("trueHeading: "+trueHeading+"\n");
        returnstring=returnstring+("magneticHeadingIndicator: "+magneticHeadingIndicator+"\n");
        returnstring=returnstring+("magneticHeading: "+magneticHeading+"\n");
        returnstring=returnstring+("horizontalVelocityError: "+horizontalVelocityError+"\n");
        returnstring=returnstring+("verticalVelocityError: "+verticalVelocityError+"\n");
        returnstring=returnstring+("Link quality: "+linkQuality+"\n");
        returnstring=returnstring+("Time elapsed: "+timeElapsed+"\n");
        return returnstring;
    }

}
