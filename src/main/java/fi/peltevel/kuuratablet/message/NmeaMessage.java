/*
 * Pairs an NMEA sentence with its timestamp. Both are set only by the constructor.
 */
package fi.peltevel.kuuratablet.message;

public class NmeaMessage {
	private long timestamp;
	private String nmea;

	public NmeaMessage(final long timestamp, final String nmea) {
		this.timestamp = timestamp;
		this.nmea = nmea;
	}

	public String getNmea() {
		return nmea;
	}

	public long getTimestamp() {
		return timestamp;
	}

}
