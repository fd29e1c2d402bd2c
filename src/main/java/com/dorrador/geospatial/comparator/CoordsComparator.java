/*
 * Orders Coords by easting, then northing, then elevation, using Double.compare at each step; null
 * sorts before any non-null value.
 */
package com.dorrador.geospatial.comparator;

import com.dorrador.geospatial.Coords;

import java.util.Comparator;

public class CoordsComparator implements Comparator<Coords> {
    @Override
    public int compare(final Coords a, final Coords b) {
        if (a == null || b == null) {
            return a == null && b == null ? 0 : (a == null ? -1 : 1);
        }

        // Double.compare ranks NaN above every number and -0.0 below 0.0.
        int compare = Double.compare(a.e, b.e);
        if (compare == 0) {
            compare = Double.compare(a.n, b.n);
            if (compare == 0) {
                compare = Double.compare(a.z, b.z);
            }
        }

        return compare;
    }
}
