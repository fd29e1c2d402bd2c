/*
 * Sentence types implement this to fill their fields from one NMEA line.
 */
package fi.peltevel.kuuratablet.nmea;

public interface NmeaSentence {

    void parseNmea(String line);

}
