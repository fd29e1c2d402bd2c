package fi.peltevel.kuuratablet.nmea;

/***
 * Sample GSV sentences from GPS, GLONASS and Galileo:
 * $GPGSV,3,1,09,02,40,088,48,05,43,048,48,09,22,169,43,12,55,172,46*77
 * $GPGSV,3,2,09,15,39,287,45,17,23,047,46,20,72,264,46,29,33,223,41*70
 * $GPGSV,3,3,09,33,21,318,41,36,05,338,*7F
 * $GLGSV,2,1,08,69,80,023,40,70,42,125,39,78,51,313,39,79,21,056,37*68
 * $GLGSV,2,2,08,80,32,194,41,68,60,302,28,88,12,029,,81,47,088,*6D
 * $GAGSV,1,1,04,03,61,349,40,13,10,302,22,08,25,064,,30,00,157,*6B
 *
 */
public class Gsv implements NmeaSentence {

    private static final String TAG = Gsv.class.getSimpleName();
    public Integer satellites;

    /**
     * Only the GP, GL and GA talkers are accepted. Field 3, the number of satellites in view, is
     * read as the satellite count.
     */
    public static boolean isGsvSentence(String s) {
        return s.startsWith("$GPGSV") || s.startsWith("$GLGSV") || s.startsWith("$GAGSV");
    }

    @Override
    public void parseNmea(String nmea) {
        if (nmea == null) {
            return;
        }
        String[] fields = nmea.split(",");
        try {
            // Any failure, whether a short sentence or an empty or non-numeric field, keeps the
            // previous count.
            satellites = Integer.parseInt(fields[3].split("\\*")[0]);
        } catch (IndexOutOfBoundsException e) {
            // Truncated sentence, keep the previous value
        } catch (NullPointerException|NumberFormatException e) {
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Satellites: ").append(satellites).append("\n");
        return sb.toString();
    }
}
