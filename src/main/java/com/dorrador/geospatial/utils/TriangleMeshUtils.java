package com.dorrador.geospatial.utils;

import com.dorrador.geospatial.Coords;
import com.dorrador.geospatial.Triangle;

/**
 * Triangle mesh helpers.
 */
public final class TriangleMeshUtils {

  /**
   * Tolerance of the barycentric weights, so points on an edge or vertex count as inside.
   */
  private static final double EPSILON = 1e-9;

  /**
   * Throws even when reached by reflection, so an instance never exists.
   */
  private TriangleMeshUtils() {
    throw new AssertionError(TriangleMeshUtils.class
      + " has static methods only");
  }

  /**
   * Height of the triangle's plane at the horizontal position of the point.
   *
   * @return z, or null when the point lies outside the triangle, a vertex is missing or the
   *         triangle has no area on the plane
   */
  public static Double getMeshHeightAtPoint(Triangle triangle, Coords coords) {
    if (triangle == null || coords == null) {
      return null;
    }
    Coords c1 = triangle.getCoords1();
    Coords c2 = triangle.getCoords2();
    Coords c3 = triangle.getCoords3();
    if (c1 == null || c2 == null || c3 == null) {
      return null;
    }

    // Barycentric weights with e as x and n as y.
    double det = (c2.n - c3.n) * (c1.e - c3.e) + (c3.e - c2.e) * (c1.n - c3.n);
    // Zero when the vertices are collinear on the plane; the weights below would divide by it.
    if (det == 0) {
      return null;
    }
    double w1 = ((c2.n - c3.n) * (coords.e - c3.e) + (c3.e - c2.e) * (coords.n - c3.n)) / det;
    double w2 = ((c3.n - c1.n) * (coords.e - c3.e) + (c1.e - c3.e) * (coords.n - c3.n)) / det;
    // The three weights sum to one, so the third follows from the first two.
    double w3 = 1.0 - w1 - w2;
    // A weight below the tolerance means the point lies beyond the edge opposite that vertex.
    if (w1 < -EPSILON || w2 < -EPSILON || w3 < -EPSILON) {
      return null;
    }
    return w1 * c1.z + w2 * c2.z + w3 * c3.z;
  }
}
