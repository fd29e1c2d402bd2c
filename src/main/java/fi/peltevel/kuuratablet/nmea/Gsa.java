package fi.peltevel.kuuratablet.nmea;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GSA - DOP and active satellites
 * x = mode 1, M = manual, A = automatic 2D/3D
 * 3 = mode 2, Fix type, 1=not available, 2=2D, 3=3D
 * xx = PRN numbers of the satellites used

 * x.x = PDOP, relative accuracy of 3D position

 * x.x = HDOP, relative accuracy of horisontal position

 * x.x = VDOP, relative accuracy of vertical position

 */
public class Gsa implements NmeaSentence {

    private static final String TAG = Gsa.class.getSimpleName();
    public Double pdop;
    public Double hdop;
    public Double vdop;

    public static boolean isGsaSentence(String s) {
        Pattern pattern = Pattern.compile("^\\$..GSA");  // ^ finds $, .. any 2 chars after - GPGSA or GLGSA
        Matcher m = pattern.matcher(s);
        return m.find();
    }

    /**
     * Fields 15 to 17 are PDOP, HDOP and VDOP, with VDOP carrying "*hh" on the end. A blank PDOP
     * or HDOP becomes 0.0. A short array leaves the old value.
     */
    @Override
    public void parseNmea(final String nmea) {
        String[] fields = nmea.split(",");
        try {
            if ("".equals(fields[15])) {
                pdop = 0.0;
            } else {
                pdop = Double.parseDouble(fields[15]);
            }
        } catch (Exception e) {
            new StringBuilder()
                .append("Could not parse pdop ").append(nmea);
        }
        try {

            if ("".equals(fields[16])) {
                hdop = 0.0;
            } else {
                hdop = Double.parseDouble(fields[16]);
            }

        } catch (Exception e) {
            new StringBuilder()
                .append("Could not parse hdop ").append(nmea);
        }
        try {
            // The last field carries the checksum after '*'
            int i = fields[17].indexOf('*');
            // No '*' or a '*' at index 0 gives 0.0, e.g. "1.2*3A" gives 1.2 and "*3A" gives 0.0.
            if (i <= 0) {
                vdop = 0.0;
            } else {
                vdop = Double.parseDouble(fields[17].substring(0, i));
            }
        } catch (Exception e) {
            new StringBuilder()
                .append("Could not parse vdop ").append(nmea);
        }
    }
}
