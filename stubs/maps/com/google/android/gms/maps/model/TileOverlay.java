// Stands in for com.google.android.gms.maps.model.TileOverlay of play-services-maps: a layer of image tiles on a
// stand-in GoogleMap, drawn from a TileProvider.
package com.google.android.gms.maps.model;

public final class TileOverlay {
    private final MapContents map;
    private final String id;
    private final TileProvider tileProvider;
    /**
     * Fixed here, unlike the real TileOverlay, which has setZIndex and getZIndex.
     */
    private final float zIndex;
    private boolean visible;

    TileOverlay(MapContents map, String id, TileOverlayOptions options) {
        this.map = map;
        this.id = id;
        this.tileProvider = options.tileProvider;
        this.zIndex = options.zIndex;
        this.visible = options.visible;
    }

    public String getId() {
        return id;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        map.remove(this);
    }

    /**
     * Not part of the real API: asks the provider for one tile, as the map renderer would (off the main thread,
     * since providers may block on the network).
     */
    public Tile fetchTile(int x, int y, int zoom) {
        return tileProvider == null ? null : tileProvider.getTile(x, y, zoom);
    }

    /** One line for a map dump. */
    @Override
    public String toString() {
        return "tile overlay " + id + " z=" + zIndex + (visible ? "" : " hidden")
                + (tileProvider != null ? " provider=" + tileProvider.getClass().getName() : "");
    }
}
