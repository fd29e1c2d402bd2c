// Stands in for com.google.android.gms.maps.model.CustomCap of play-services-maps: a polyline end drawn with an
// image, scaled against a reference stroke width.
package com.google.android.gms.maps.model;

public final class CustomCap extends Cap {
    // transient: Cap keeps the same values, and Gson (the app stores drawings as JSON) takes one field of a name
    public final transient BitmapDescriptor bitmapDescriptor;
    public final transient float refWidth;

    public CustomCap(BitmapDescriptor bitmapDescriptor, float refWidth) {
        super(TYPE_CUSTOM_CAP, checkBitmap(bitmapDescriptor), checkWidth(refWidth));
        this.bitmapDescriptor = bitmapDescriptor;
        this.refWidth = refWidth;
    }

    private static BitmapDescriptor checkBitmap(BitmapDescriptor bitmapDescriptor) {
        if (bitmapDescriptor == null) {
            throw new NullPointerException("bitmapDescriptor must not be null");
        }
        return bitmapDescriptor;
    }

    private static Float checkWidth(float refWidth) {
        if (refWidth <= 0.0f) {
            throw new IllegalArgumentException("refWidth must be positive");
        }
        return refWidth;
    }
}
