package com.dorrador.geospatial.utils;

import com.dorrador.geospatial.Coords;

/**
 * Coordinate helpers on the n (north), e (east) plane; bearings are atan2(dN, dE), i.e. measured
 * counter-clockwise from the east axis.
 */
public final class CoordsUtils {

  /**
   * Throws even when reached by reflection, so an instance never exists.
   */
  private CoordsUtils() {
    throw new AssertionError(CoordsUtils.class
      + " has static methods only");
  }

  /**
   * Horizontal distance; the heights are not used.
   */
  public static double distance2d(Coords c1, Coords c2) {
    double dN = c2.n - c1.n;
    double dE = c2.e - c1.e;
    return Math.sqrt(dN * dN + dE * dE);
  }

  /**
   * Distance over all three axes.
   */
  public static double distance3d(Coords c1, Coords c2) {
    double dN = c2.n - c1.n;
    double dE = c2.e - c1.e;
    double dZ = c2.z - c1.z;
    return Math.sqrt(dN * dN + dE * dE + dZ * dZ);
  }

  /**
   * New point at the given distance from the origin in the direction theta (radians from the east
   * axis, as atan2(dN, dE) gives it); the height is taken from the origin.
   */
  public static Coords polar(Coords origin, double theta, double dist) {
    // Sine goes to north and cosine to east because theta runs from the east axis; e.g. theta
    // pi/2, dist 10 moves only n, by 10.
    return new Coords(origin.n + dist * Math.sin(theta),
            origin.e + dist * Math.cos(theta),
            origin.z);
  }

  /**
   * True when the point (nc, ec) lies to the left of the line running from (n1, e1) to (n2, e2);
   * points on the line are not left.
   */
  public static boolean isLeft(double n1, double e1, double n2, double e2, double nc, double ec) {
    // Sign of the cross product of line direction and point offset; e.g. line (0,0) to (0,1)
    // eastward, point (1,0) gives 1, so north is left.
    return ((e2 - e1) * (nc - n1) - (n2 - n1) * (ec - e1)) > 0;
  }
}
