// Stands in for com.google.android.gms.maps.model.CameraPosition of play-services-maps: where the map camera looks.
package com.google.android.gms.maps.model;

/**
 * Unlike the real class, this stub has no builder() or fromLatLngZoom and is not Parcelable.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        if (target == null) {
            throw new NullPointerException("camera target must not be null.");
        }
        if (tilt < 0.0f || tilt > 90.0f) {
            throw new IllegalArgumentException("Tilt needs to be between 0 and 90 inclusive: " + tilt);
        }
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        // Bearing is kept in [0, 360)
        this.bearing = ((bearing % 360.0f) + 360.0f) % 360.0f;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CameraPosition)) return false;
        CameraPosition that = (CameraPosition) other;
        return target.equals(that.target) && Float.floatToIntBits(zoom) == Float.floatToIntBits(that.zoom)
                && Float.floatToIntBits(tilt) == Float.floatToIntBits(that.tilt)
                && Float.floatToIntBits(bearing) == Float.floatToIntBits(that.bearing);
    }

    @Override
    public int hashCode() {
        return ((target.hashCode() * 31 + Float.floatToIntBits(zoom)) * 31 + Float.floatToIntBits(tilt)) * 31
                + Float.floatToIntBits(bearing);
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt + ", bearing=" + bearing + "}";
    }
}
