// Stands in for com.google.android.gms.maps.model.Cap of play-services-maps: how a polyline end is drawn.
package com.google.android.gms.maps.model;

public class Cap {
    static final int TYPE_BUTT_CAP = 0;
    static final int TYPE_CUSTOM_CAP = 3;

    /** The default cap of a polyline. */
    static final Cap BUTT = new Cap(TYPE_BUTT_CAP, null, null);

    private final int type;
    private final BitmapDescriptor bitmapDescriptor;
    private final Float bitmapRefWidth;

    protected Cap(int type, BitmapDescriptor bitmapDescriptor, Float bitmapRefWidth) {
        this.type = type;
        this.bitmapDescriptor = bitmapDescriptor;
        this.bitmapRefWidth = bitmapRefWidth;
    }

    BitmapDescriptor getBitmapDescriptor() {
        return bitmapDescriptor;
    }

    @Override
    public String toString() {
        if (type == TYPE_CUSTOM_CAP) {
            return "[CustomCap: bitmapDescriptor=" + bitmapDescriptor + " refWidth=" + bitmapRefWidth + "]";
        }
        // Non-custom types all print "[ButtCap]" here; real round and square caps print their own
        // names.
        return "[ButtCap]";
    }
}
