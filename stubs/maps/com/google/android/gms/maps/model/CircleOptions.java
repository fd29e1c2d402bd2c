// Stands in for com.google.android.gms.maps.model.CircleOptions of play-services-maps: the settings of a circle
// that GoogleMap.addCircle creates.
package com.google.android.gms.maps.model;

/**
 * The real options also set fill colour, z-index, visibility and stroke pattern, which this stub
 * lacks.
 */
public final class CircleOptions {
    LatLng center;
    double radius;
    float strokeWidth = 10.0f;
    int strokeColor = 0xff000000;
    boolean clickable;

    public CircleOptions() {
    }

    public CircleOptions center(LatLng center) {
        if (center == null) {
            throw new NullPointerException("center must not be null.");
        }
        this.center = center;
        return this;
    }

    /** Radius in metres. */
    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public CircleOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public LatLng getCenter() {
        return center;
    }
}
