package fi.peltevel.kuuratablet.nmea;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***
 * Global Positioning System Fix Data
 *  Id		    |   Description                                                                                |   Example	    | Unit  | Sample
 *  $GPGGA	    |   Global Positioning System Fix Data                                                         |               |       |
 *  hhmmss.ss	|   Fix taken at 20:35:19 UTC                                                                  |               |       | 201519.00
 *  DDMM.MMMMM	|   Latitude 49 deg 15.932 min North                                                          |               |       | 6015.932479
 *  N	        |   Latitude North                                                                             |               |       | N
 *  DDDMM.MMMMM |   Longitude 111 deg 9.3183 min West                                                          |               |       | 02449.395035
 *  E	        |   Longitude West                                                                             |               |       | E
 *  x	        |   Fix quality: 0 = invalid, 1 = GPS, 2 = DGPS                                                | 1             |       | 1
 *  xx	        |   Number of satellites (12) in use                                                           |               |       | 12
 *  xx.xx	    |   Horizontal dilution (1.2)                                                                  |               |       | 0.88
 *  xxx.xx	    |   Altitude, Meters, above mean sea level                                                     |               |       | 27.0
 *  M	        |   Altitude, Meters, above mean sea level                                                     |               |       | M
 */
public class Gga implements NmeaSentence {
    private static final String TAG = Gga.class.getSimpleName();
    public String utc;   // UTC of position
    public String latitude;    // Latitude
    public String latitudeUnit;   // Unit N
    public String longitude;    // Longitude
    public String longitudeUnit;   // Unit of longitude
    public Integer quality;   // GPS quality indicator (0=invalid; 1=GPS fix; 2=Diff. GPS fix)
    public Integer satellites;  // Number of satellites in use [not those in view]
    public String hDop;   // Horizontal dilution
    public String altitude; // Antenna altitude above/below mean sea level (geoid)
    public String altitudeUnit;   // Units of antenna altitude, meters
    public String altitudeSeparation; // Meters  - Geoidal separation, the difference between the WGS-84 earth
    public String altitudeSeparationUnit; // Ellipsoid surface and mean-sea-level (geoid) surface;"-" = mean-sea-level surface below ellipsoid

    public Gga() {

    }

    /**
     * Matches any two-character talker id, e.g. "$GPGGA" or "$GNGGA". The match is anchored to the
     * start of the line.
     */
    public static boolean isGgaSentence(String s) {
        Pattern pattern = Pattern.compile("^\\$..GGA");  // ^ finds $, .. any 2 chars after - GPGGA or GLGGA
        Matcher m = pattern.matcher(s);
        return m.find();
    }

    public void parseNmea(String nmea) {
        if (nmea == null) {
            return;
        }
        // split drops trailing empty strings, so a sentence that ends in empty fields gives a
        // shorter array and stops the field copy early.
        String[] fields = nmea.split(",");
        try {
            // Fields are assigned in order. On a short sentence the earlier fields take new values
            // while the later ones keep values from the previous sentence.
            utc = fields[1];
            latitude = fields[2];
            latitudeUnit = fields[3];
            longitude = fields[4];
            longitudeUnit = fields[5];
            hDop = fields[8];
            altitude = fields[9];
            altitudeUnit = fields[10];
            altitudeSeparation = fields[11];
            altitudeSeparationUnit = fields[12];
        } catch (IndexOutOfBoundsException e) {
            // Truncated sentence, keep the fields parsed so far
        } catch (NullPointerException e) {
        }

        try {
            // Quality and satellites are parsed apart, so a bad number in one leaves the other and
            // the string fields untouched. On failure the previous value is kept.
            quality = Integer.parseInt(fields[6]);
        } catch (Exception e) {
            new StringBuilder()
                    .append("Could not parse quality ").append(nmea);
        }

        try {
            // An empty satellite count leaves the previous value in place rather than clearing it.
            if (!"".equals(fields[7])) {
                satellites = Integer.parseInt(fields[7]);
            }
        } catch (Exception e) {
            new StringBuilder()
                    .append("Could not parse satellites ").append(nmea);
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UTC: ").append(utc).append("\n")
                .append("Latitude: ").append(latitude).append(latitudeUnit).append("\n")
                .append("Longitude: ").append(longitude).append(longitudeUnit).append("\n")
                .append("Quality: ").append(quality).append("\n")
                .append("Satellites: ").append(satellites).append("\n")
                .append("Horizontal dilution: ").append(hDop).append("\n")
                .append("Geoid altitude: ").append(altitude).append(altitudeUnit).append("\n")
                .append("Geoid separation: ").append(altitudeSeparation).append(altitudeSeparationUnit).append("\n");
        return sb.toString();
    }
}
