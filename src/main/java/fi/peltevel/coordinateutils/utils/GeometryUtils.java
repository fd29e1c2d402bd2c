/*
 * Circular-arc helpers on the e/n plane: a centre from three arc points, turning direction from a
 * cross product, and arc length from start, centre and end points.
 */
package fi.peltevel.coordinateutils.utils;

import com.dorrador.geospatial.Coords;
import com.dorrador.geospatial.utils.CoordsUtils;

public final class GeometryUtils {

	private GeometryUtils() {
		throw new AssertionError(GeometryUtils.class + " has static methods only");
	}

	public static Coords calculateArcCenter(Coords p1, Coords p2, Coords p3) {

		double s21n = p2.n - p1.n;
		double s21e = p2.e - p1.e;
		double s32n = p3.n - p2.n;
		double s32e = p3.e - p2.e;

		Coords center = new Coords();
		// Chord slopes in n per e; the centre is where the perpendicular bisectors of p1-p2 and
		// p2-p3 meet.
		double a = s21n / s21e;
		double b = s32n / s32e;
		double c = a * b * (p1.n - p3.n) + (p1.e + p2.e) * b - (p2.e + p3.e) * a;
		double d = 2 * (b - a);
		center.e = c / d;
		center.n = -(center.e - (p1.e + p2.e) / 2.0) / a + (p2.n + p1.n) / 2.0;
		return center;
	}

	public static boolean isArcCounterClockwise(Coords p1, Coords p2, Coords p3) {
		double s21n = p2.n - p1.n;
		double s21e = p2.e - p1.e;
		double s31n = p3.n - p1.n;
		double s31e = p3.e - p1.e;
		// Sign of the cross product gives the turning direction
		double cross = s21e * s31n - s21n * s31e;
		return cross > 0;
	}

	public static double calculateArcLength(Coords p1, Coords p2, Coords p3, boolean arcCounterClockwise, Double radius) {
		if (radius == null) {
			radius = CoordsUtils.distance2d(p1, p2);
		}

		// Here p2 is the centre, and atan2(e, n) gives bearings clockwise from north.
		double arcAngleInRadians = Math.atan2(p3.e - p2.e, p3.n - p2.n) - Math.atan2(p1.e - p2.e, p1.n - p2.n);

		double arcLength = 2 * Math.PI * radius;
		double arcAngleInDegrees = Math.toDegrees(arcAngleInRadians);

		// Matches the sweep sign to the direction: p1 east and p3 north of the centre give -90, so
		// clockwise becomes 270, three quarters of the circle, while counterclockwise stays a
		// quarter.
		if (arcAngleInRadians < 0 && !arcCounterClockwise) {
			arcAngleInDegrees = arcAngleInDegrees + 360;
		} else if (arcAngleInRadians > 0 && arcCounterClockwise) {
			arcAngleInDegrees = arcAngleInDegrees - 360;
		}
		arcLength *= (arcAngleInDegrees / 360);
		return Math.abs(arcLength);

	}

}
