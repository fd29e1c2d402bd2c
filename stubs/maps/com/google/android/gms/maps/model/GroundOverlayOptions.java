// Stands in for com.google.android.gms.maps.model.GroundOverlayOptions of play-services-maps. Only the type is
// used (by android-maps-utils' GroundOverlayManager, which hands it to GoogleMap.addGroundOverlay).
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {

    public GroundOverlayOptions() {
    }
}
