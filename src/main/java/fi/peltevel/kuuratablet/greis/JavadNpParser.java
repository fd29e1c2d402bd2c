package fi.peltevel.kuuratablet.greis;

import android.location.Location;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import fi.peltevel.kuuratablet.Ctx;
import fi.peltevel.kuuratablet.message.LocationMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class JavadNpParser {

	public static final double DATELINE = 180.0;
	public static final double LON_RANGE = DATELINE * 2.0;
	public static final double NORTH_POLE = 90.0;
	public static final double SOUTH_POLE = -90.0;
	public static final double HALF_PI = 1.5707963267948966;

	private static final String TAG = JavadNpParser.class.getSimpleName();
	/**
	 * Minimum gap between sent locations; with 200 ms at most about five messages per second reach
	 * listeners.
	 */
	private static final long LOCATION_MIN_INTERVAL_MS = 200;

	public static final double wgs84_earthEquatorialRadiusMeters_D = 6378137.0;
	public static final double latfac = wgs84_earthEquatorialRadiusMeters_D;
	public static final double lonfac = wgs84_earthEquatorialRadiusMeters_D;
	
	private JavadNP javadNP = new JavadNP();
	/**
	 * These formats are instance fields and SimpleDateFormat is not thread-safe; parseTime is
	 * reached from sendLocationMessage outside the synchronized block.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"ddMMyy", Locale.US);
	private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("ddMMyyHHmmss.SS",
			Locale.US);

	{
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * Zero lets the first valid sentence pass the rate check.
	 */
	private long lastSentLocation = 0;

	private StringBuilder messageBuffer = new StringBuilder();

	/**
	 * Sends/broadcasts a new location message if the message is valid (e.g. was
	 * successfully parsed).
	 * 
	 * @param listeners
	 *            List of messengers to send location messages to.
	 */
	private void sendLocationMessage(List<Messenger> listeners) {
		LocationMessage locationMessage = createLocationMessage();
		if (locationMessage != null) {
			for (Messenger receiver : listeners) {
				// Each listener gets its own Message, since a sent Message is in use until handled.
				Message msg = Message.obtain(null, Ctx.MESSAGE_EXTERNAL_GPS_LOCATION,
						locationMessage);
				// A RemoteException from one receiver is logged and the remaining receivers
				// are still served.
				try {
					receiver.send(msg);
				} catch (RemoteException e) {
					Log.w(TAG, "Could not send location to listener", e);
				}
			}
			lastSentLocation = System.currentTimeMillis();
		}
	}

	/**
	 * Builds a location message from the last parsed {@link JavadNP} data.
	 * 
	 * @return The {@link LocationMessage}, or <code>null</code> if none is to be sent
	 */
	private LocationMessage createLocationMessage() {
		// Returns null while utc is empty, so no location is sent before a time field has been
		// parsed.
		if (!isNotEmpty(javadNP.utc)
				|| System.currentTimeMillis() <= lastSentLocation + LOCATION_MIN_INTERVAL_MS) {
			// ignore if time is not valid or a location was sent too recently
			return null;
		}
		LocationMessage locationMessage = null;
		try {
			locationMessage = new LocationMessage(2);
			Location loc = new Location("external");
			if (isNotEmpty(javadNP.utc)) {
				// The date comes from the device clock and only the time from the receiver;
				// parseTime gives 0 when parsing fails.
				loc.setTime(parseTime(javadNP.utc));
				if (isNotEmpty(javadNP.latitude)) {
					loc.setLatitude(javadLatitudeToDecimal(javadNP.latitude));
					// The flag is set if either coordinate exists, so a message may carry only one
					// of them.
					locationMessage.setLatLon(true);
					locationMessage.setLat(javadNP.latitude);
				}
				if (isNotEmpty(javadNP.longitude)) {
					loc.setLongitude(javadLongitudeToDecimal(javadNP.longitude));
					locationMessage.setLatLon(true);
					locationMessage.setLon(javadNP.longitude);
				}
				if (isNotEmpty(javadNP.altitude)) {
					double ellipsoidAltitude = Double
							.parseDouble(javadNP.altitude);
					if (Log.isLoggable(TAG, Log.VERBOSE)) {
						Log.v(TAG, " ellipsoidAltitude " + ellipsoidAltitude);
					}
					loc.setAltitude(ellipsoidAltitude);
				}
				if (isNotEmpty(javadNP.trueHeading)) {
					loc.setBearing(Float.parseFloat(javadNP.trueHeading));
				}
				if (isNotEmpty(javadNP.horizontalVelocity)) {
					loc.setSpeed(Float.parseFloat(javadNP.horizontalVelocity));
				}
				if (isNotEmpty(javadNP.horizontalPosError)) {
					loc.setAccuracy(Float.parseFloat(javadNP.horizontalPosError));
				}

				// map the position/velocity mode to a quality value
				if (javadNP.posVelocityMode != null) {
					// Only the first character is read; an empty string throws
					// StringIndexOutOfBoundsException, caught below, and no message is sent.
					switch (javadNP.posVelocityMode.charAt(0)) {
					case 'A':
						locationMessage.setQuality(10);
						break;
					case 'R':
						locationMessage.setQuality(14);
						break;
					case 'D':
						locationMessage.setQuality(11);
						break;
					case 'P':
						locationMessage.setQuality(15);
						break;
					case 'C':
						locationMessage.setQuality(12);
						break;
					case 'F':
						locationMessage.setQuality(13);
						break;
					default:
						locationMessage.setQuality(-1);
						break;
					}
				}
				// set dop values
				if (javadNP.hDop != null) {
					locationMessage.setHdop(javadNP.hDop);
				}
				if (javadNP.vDop != null) {
					locationMessage.setVdop(javadNP.vDop);
				}

				// set number of satellites
				if (javadNP.satellites != null) {
					int satellites = calculateSatellites(javadNP.satellites);
					if (satellites >= 0) {
						locationMessage.setSatelliteData(true);
						locationMessage.setSatellites(satellites);
					}
				}
				if (javadNP.linkQuality != null) {
					locationMessage.setDataLinkQuality(javadNP.linkQuality);
				}
				if (javadNP.timeElapsed != null) {
					locationMessage.setSecondsSinceLastMessage(javadNP.timeElapsed);
				}
			}
			// Reached even when utc is empty, though the check above already rules that out.
			locationMessage.setLocation(loc);
		} catch (NumberFormatException nfe) {
			return null;
		} catch (NullPointerException npe) {
			return null;
		} catch (StringIndexOutOfBoundsException sioobe) {
			return null;
		}
		return locationMessage;
	}

	/**
	 * Calculates number of satellites from the combined satellite fields of
	 * the sentence.
	 * 
	 * @param satellites
	 *            string of the satellite fields.
	 * @return the sum of the two satellite counts, or 0 for an empty string
	 */
	private int calculateSatellites(String satellites) {
		int result = 0;
		if (!satellites.contentEquals("")) {
			// Character 0 is skipped; characters 1-2 and 3-4 are two two-digit counts. With
			// "01105" the result is 11 + 5 = 16. Fewer than five characters throws
			// StringIndexOutOfBoundsException.
			int noOfSatellitesInSolution = Integer.parseInt(satellites.substring(1, 3));
			int satelliteBalanceInSolution = Integer.parseInt(satellites.substring(3, 5));
			result = noOfSatellitesInSolution+satelliteBalanceInSolution;
		}
		return result;
	}

	/**
	 * Tests whether the last two characters of a sentence, read as a hex
	 * number, equal the given checksum.
	 */
	private boolean isChecksumValid(int checksum, String sentence) {
		boolean valid = false;
		try {
			// Reads the last two characters as hex, so "...@3F" compares against 63. A sentence
			// shorter than two characters throws StringIndexOutOfBoundsException, which is not
			// caught.
			if (checksum == Integer.parseInt(sentence.substring(sentence.length() - 2), 16)) {
				valid = true;
			}
		} catch (NumberFormatException nfe) {
			// pass
		}
		return valid;
	}

	/**
	 * Convenience method to test whether a {@link String} is not <code>null</code>
	 * and not empty.
	 *
	 * @param s
	 *           The already trimmed string to test.
	 * @return <code>true</code> if the String is not <code>null</code> and has a
	 *         length greater than 0.
	 */
	private boolean isNotEmpty(String s) {
		return (s != null && s.length() > 0);
	}

	/**
	 * Converts a Javad latitude to a double using a standard formula.
	 * 
	 * @param javadLatitude
	 *            Latitude value in Javad format.
	 * @return Converts the given Javad latitude data to a double in decimal
	 *         degrees format.
	 */
	private double javadLatitudeToDecimal(String javadLatitude) {
		double latitude = 0.0;
		// Any other prefix returns 0.0, which still gets stored as the latitude.
		if (javadLatitude.startsWith("N") || javadLatitude.startsWith("S")) { // degrees, minutes and seconds with N|S
			// Splitting on the hemisphere letter leaves an empty token 0, so degrees, minutes and
			// seconds are tokens 1-3. With "N60o10'30\"" the result is 60 + 10/60 + 30/3600 =
			// 60.175.
			String[] tokens = javadLatitude.split("[NSo]|'|\"");
			latitude += Double.valueOf(tokens[1]); // first set of integers
													// represents the degrees
			latitude += Double.valueOf(tokens[2]) / 60; // set of integers is
														// minutes
			latitude += Double.valueOf(tokens[3]) / 3600; // set of integers is
															// seconds
			if (javadLatitude.startsWith("S")) {
				// South is negative.
				latitude = -latitude;
			}
		}
		return latitude;
	}

	/**
	 * Converts a Javad longitude to a double using a standard formula.
	 * 
	 * @param javadLongitude
	 *            Longitude value in Javad format.
	 * @return Converts the given Javad longitude data to a double in decimal
	 *         degrees format.
	 */
	private double javadLongitudeToDecimal(String javadLongitude) {
		double longitude = 0.0;
		if (javadLongitude.startsWith("W") || javadLongitude.startsWith("E")) { // degrees, minutes and seconds with W|E
			// Same layout as latitude: with "W24o56'15\"" the result is -(24 + 0.9333 + 0.00417) ≈
			// -24.9375.
			String[] tokens = javadLongitude.split("[WEo]|'|\"");
			longitude += Double.valueOf(tokens[1]); // first set of numbers
													// represents degrees
			longitude += Double.valueOf(tokens[2]) / 60; // second set of
															// numbers
															// represents
															// minutes
			longitude += Double.valueOf(tokens[3]) / 3600; // set of numbers
															// represents seconds
			if (javadLongitude.startsWith("W")) {
				// West is negative.
				longitude = -longitude;
			}
		}
		return longitude;
	}

	/**
	 * Parses a time string using the current date as reference.
	 * See {@link #parseTime(String, String)} for general time parse rules.
	 * 
	 * @param timeString
	 *            The Javad time to parse as a string with format 'HHmmss.SS'.
	 * @return Time as milliseconds since January 1, 1970 (UTC).
	 */
	private long parseTime(String timeString) {
		// Near midnight the device's UTC date may differ from the receiver's UTC date, which
		// shifts the result by a day.
		return parseTime(dateFormat.format(new Date()), timeString);
	}

	/**
	 * Parses Javad NP sentences and sends the resulting location to the listeners.
	 * 
	 * @param message
	 *            The received data, possibly only a part of a message.
	 * @param listeners
	 *            List of listeners to which new location messages are sent.
	 * 
	 */

	public void parseMessage(String message, List<Messenger> listeners) {
		// Buffer handling is serialized; the send happens afterwards, outside the lock.
		synchronized (this) {
			try {

				// append incoming data to message buffer
				messageBuffer.append(message);

			} catch (java.lang.OutOfMemoryError oome) {
				return;
			}
			// wait until the data ends with a checksum '@XX'
			if ((message.lastIndexOf('@') == -1)
					|| (!message.substring(message.lastIndexOf('@')).matches("\\@[0-9a-fA-F][0-9a-fA-F][\r\n]*$"))) {
				if (Log.isLoggable(TAG, Log.VERBOSE)) {
					Log.v(TAG, "partial message " + message);
				}
				return;
			}
			// assure parsing stops at end of the message
			messageBuffer.append('\n');

			if (Log.isLoggable(TAG, Log.VERBOSE)) {
				Log.v(TAG, "parsing " + messageBuffer);
			}
			int sentenceStart = 0;
			for (int sentenceEnd = 0; sentenceEnd < messageBuffer.length(); sentenceEnd++) {
				char c = messageBuffer.charAt(sentenceEnd);
				// test for line break, e.g. end of sentence
				if ((c == '\n') || (c == '\r')) {
					// A "\r\n" pair produces an empty sentence between them, which the branch
					// below ignores.
					String sentence = messageBuffer.substring(sentenceStart,
							sentenceEnd);
					Log.v(TAG, "parsing " + sentence);
					sentenceStart = sentenceEnd + 1;
					if (sentence.isEmpty()) {
						// empty sentence, pass
					} else if (JavadNP.isJavadNPSentence(sentence)) {
						javadNP.parseMessage(sentence);
					} else { // unknown sentence
						Log.d(TAG, "Unknown sentence " + sentence);
					}
				}
			}
			// Clears everything, including any partial sentence after the last line break; the
			// buffer is reused for the next chunk.
			messageBuffer.setLength(0);
		}
		// Called after every complete chunk, even when no NP sentence was found, so earlier data
		// may be sent again once the interval has passed.
		sendLocationMessage(listeners);
	}

	/**
	 * Parses a time string using a reference date <code>d</code>.
	 * 
	 * @param d
	 *            A {@link String} containing the reference date in format
	 *            'ddMMyy'.
	 * @param timeString
	 *            A {@link String} in format 'HHmmss.SS' representing the UTC time.
	 * @return The time in milliseconds since January 1, 1970 (UTC), or 0 if it
	 *         cannot be parsed.
	 * 
	 */
	private long parseTime(String d, String timeString) {
		try {
			if (d.isEmpty()) {
				return 0;
			} else {
				// "ddMMyy" + "HHmmss.SS" match dateTimeFormat exactly. The format's time zone is
				// UTC, like the receiver time.
				long utcTime = dateTimeFormat.parse(d
						+ timeString).getTime();
				return utcTime;
			}
		} catch (ParseException pe) {
			return 0;
		}
	}

}
