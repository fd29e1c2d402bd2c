// Stands in for com.google.android.gms.maps.model.TileProvider of play-services-maps: supplies the tile images of a
// tile overlay.
package com.google.android.gms.maps.model;

public interface TileProvider {
    /** Returned when there is no tile at a place; null instead means the tile could not be fetched now. */
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
