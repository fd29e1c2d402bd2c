// Stands in for com.google.android.gms.maps.model.TileOverlayOptions of play-services-maps: the settings of a tile
// overlay that GoogleMap.addTileOverlay creates.
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {
    TileProvider tileProvider;
    float zIndex;
    /**
     * The real visible() setter is missing.
     */
    boolean visible = true;

    public TileOverlayOptions() {
    }

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }
}
