// Stands in for com.google.android.gms.maps.model.LatLng of play-services-maps (which cannot run under
// Robolectric): an immutable geographic position. toString keeps the real format "lat/lng: (60.1,24.9)", which the
// app's Room type converters store and parse back.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * Latitude is clamped to [-90, 90]; longitude is wrapped into [-180, 180), as in the real class.
     */
    public LatLng(double latitude, double longitude) {
        if (-180.0 <= longitude && longitude < 180.0) {
            this.longitude = longitude;
        } else {
            this.longitude = ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        }
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof LatLng)) return false;
        LatLng that = (LatLng) other;
        return Double.doubleToLongBits(latitude) == Double.doubleToLongBits(that.latitude)
                && Double.doubleToLongBits(longitude) == Double.doubleToLongBits(that.longitude);
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(latitude);
        int result = 31 + (int) (bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(longitude);
        return result * 31 + (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
