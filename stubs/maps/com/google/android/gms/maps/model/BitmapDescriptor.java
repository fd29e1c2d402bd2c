// Stands in for com.google.android.gms.maps.model.BitmapDescriptor of play-services-maps: an opaque marker or cap
// image. Here it remembers where the image came from (a resource id or a bitmap) so a map dump can name it.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final String description;
    private final transient Bitmap bitmap; // transient: Gson (the app stores drawings as JSON) skips the pixels
    private final int resourceId;

    BitmapDescriptor(String description, Bitmap bitmap, int resourceId) {
        this.description = description;
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The bitmap given to fromBitmap, or null for other kinds (not part of the real API). */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The resource id given to fromResource, or 0 for other kinds (not part of the real API). */
    public int getResourceId() {
        return resourceId;
    }

    @Override
    public String toString() {
        return description;
    }
}
