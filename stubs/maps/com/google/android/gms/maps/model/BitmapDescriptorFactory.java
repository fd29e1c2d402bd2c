// Stands in for com.google.android.gms.maps.model.BitmapDescriptorFactory of play-services-maps. The real one
// throws until MapsInitializer has loaded the maps module from Google Play services; this one needs no
// initialisation.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor("resource 0x" + Integer.toHexString(resourceId), null, resourceId);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) {
            throw new NullPointerException("image must not be null");
        }
        // The real factory copies the pixels, so later changes to the bitmap do not show
        Bitmap copy = image.copy(image.getConfig() != null ? image.getConfig() : Bitmap.Config.ARGB_8888, false);
        return new BitmapDescriptor("bitmap " + image.getWidth() + "x" + image.getHeight(),
                copy != null ? copy : image, 0);
    }
}
