/*
 * Orders LatLon values by their own compareTo; a null first argument sorts before anything, while
 * a null second argument is passed to compareTo.
 */
package com.dorrador.geospatial.comparator;

import com.dorrador.geospatial.LatLon;

import java.util.Comparator;

public class LatLonComparator implements Comparator<LatLon> {
    @Override
    public int compare(final LatLon a, final LatLon b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }

        return a.compareTo(b);
    }
}
