/*
 * Converts between decimal degrees, space-separated degree-minute-second text and NMEA latitude
 * and longitude fields with hemisphere letters, using only static stateless methods.
 */
package fi.peltevel.coordinateutils.utils;

import com.dorrador.geospatial.LatLon;

import java.util.Formatter;
import java.util.Locale;

public final class DegreeUtils {

	private DegreeUtils() {
		throw new AssertionError(DegreeUtils.class + " has static methods only");
	}

	public static String decimalToSexagesimal(double val) {
		StringBuilder s = new StringBuilder(16);
		Formatter formatter = new Formatter(s, Locale.US);
		// Minutes and seconds come from the absolute value, so only the degree field carries a
		// sign: 12.5 gives washer 30, swasher 0 and "12 30 00.00000".
		double washer = Math.abs(val * 60) % (60);
		double swasher = Math.abs(val * 3600) % (60);
		formatter.format("%2d %02d %08.5f", (int) (val), (int) (washer), swasher);
		return s.toString();
	}

	public static LatLon nmea2LatLon(String lat, String latz, String lon, String lonz) {
		double latitude = nmeaLatitude2Decimal(lat, latz);
		double longitude = nmeaLongitude2Decimal(lon, lonz);
		return new LatLon(latitude, longitude);
	}

	private static double nmeaLatitude2Decimal(String lat, String latz) {
		// Two leading degree digits, the rest minutes: "6012.5000" gives 60 + 12.5/60 = 60.2083;
		// "S" negates.
		double latitude = Double.parseDouble(lat.substring(2)) / 60.0 + Double.parseDouble(lat.substring(0, 2));
		if (latz.startsWith("S")) {
			latitude = latitude * -1.0;
		}
		return latitude;
	}

	private static double nmeaLongitude2Decimal(String lon, String lonz) {
		// Longitude takes three degree digits, and "W" negates.
		double longitude = Double.parseDouble(lon.substring(3)) / 60.0 + Double.parseDouble(lon.substring(0, 3));
		if (lonz.startsWith("W")) {
			longitude = longitude * -1.0;
		}
		return longitude;
	}

	public static double sexagesimalToDecimal(String degmms) {
		// Needs three fields split on single spaces; fewer fields throw.
		String[] s = degmms.split(" ");
		Double deg = Double.valueOf(s[0]);
		Double min = Double.valueOf(s[1]);
		Double sec = Double.valueOf(s[2]);
		double result = 0;
		result += deg;
		result += min / 60.0;
		result += sec / 3600.0;
		return result;
	}

}
