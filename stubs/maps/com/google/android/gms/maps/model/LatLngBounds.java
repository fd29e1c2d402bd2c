// Stands in for com.google.android.gms.maps.model.LatLngBounds of play-services-maps: a latitude/longitude
// rectangle that may cross the 180th meridian.
package com.google.android.gms.maps.model;

/**
 * This stub lacks the real class's including() method, which returns the bounds grown to take in
 * one more point.
 */
public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        // A null corner fails here with a plain NullPointerException, while the real class checks
        // each corner and names it in the message.
        if (northeast.latitude < southwest.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude ("
                    + southwest.latitude + " > " + northeast.latitude + ")");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean contains(LatLng point) {
        return southwest.latitude <= point.latitude && point.latitude <= northeast.latitude
                && containsLongitude(point.longitude);
    }

    private boolean containsLongitude(double lng) {
        double west = southwest.longitude;
        double east = northeast.longitude;
        return west <= east ? (west <= lng && lng <= east) : (west <= lng || lng <= east);
    }

    public LatLng getCenter() {
        double lat = (southwest.latitude + northeast.latitude) / 2.0;
        double west = southwest.longitude;
        double east = northeast.longitude;
        double lng = west <= east ? (west + east) / 2.0 : (west + east + 360.0) / 2.0;
        return new LatLng(lat, lng);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof LatLngBounds)) return false;
        LatLngBounds that = (LatLngBounds) other;
        return southwest.equals(that.southwest) && northeast.equals(that.northeast);
    }

    @Override
    public int hashCode() {
        return southwest.hashCode() * 31 + northeast.hashCode();
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }

    /** Grows the smallest bounds that hold every included point. */
    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.NaN;
        private double east = Double.NaN;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            double lng = point.longitude;
            if (Double.isNaN(west)) {
                west = lng;
                east = lng;
            } else if (!containsLongitude(lng)) {
                // Widen towards the side that needs the smaller extension
                if (((west - lng) + 360.0) % 360.0 < ((lng - east) + 360.0) % 360.0) {
                    west = lng;
                } else {
                    east = lng;
                }
            }
            return this;
        }

        private boolean containsLongitude(double lng) {
            return west <= east ? (west <= lng && lng <= east) : (west <= lng || lng <= east);
        }

        public LatLngBounds build() {
            if (Double.isNaN(west)) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
