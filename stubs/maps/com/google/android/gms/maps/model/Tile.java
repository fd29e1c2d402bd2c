// Stands in for com.google.android.gms.maps.model.Tile of play-services-maps: one image tile of a tile overlay
// (encoded image bytes, e.g. PNG or JPEG).
package com.google.android.gms.maps.model;

public final class Tile {
    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
