package fi.peltevel.kuuratablet.map

import android.content.Context

import com.bumptech.glide.Glide
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider

import fi.peltevel.kuuratablet.model.MapTiles
import fi.peltevel.kuuratablet.network.RestClient

import java.io.File

import timber.log.Timber

/**
 * Gets the Wmts tile for the google maps api
 *
 */
class MapTileProvider(private val mapTiles: MapTiles, private val context: Context, private val width: Int = 256, private val height: Int = 256) : TileProvider {

    /**
     * Gets the url for the tile
     */
    private fun getTileUrl(x: Int, y: Int, zoom: Int): String? {
        // Out-of-range tiles return null and are never requested from the server.
        return if (isNotTileInBounds(this.mapTiles, x, y, zoom)) {
            null
        } else RestClient.getBaseUrlNoSlash() + "${this.mapTiles.baseUrl}?layers=${this.mapTiles.layers}&x=$x&y=$y&z=$zoom&cs=${this.mapTiles.cs}&v=${this.mapTiles.v}"
    }

    /**
     * Checks if the tile is in bounds for the given zoom level, Also checks if zoom level is valid
     * bounds[0] = min x/y, bounds[1] = max x/y for each zoom level
     */
    private fun isNotTileInBounds(mapTiles: MapTiles, x: Int, y: Int, zoom: Int): Boolean {
        // bounds is keyed by zoom; a zoom with no entry counts as out of bounds.
        val currentZoomLevelBounds = mapTiles.bounds[zoom]
        return currentZoomLevelBounds == null ||
               zoom < mapTiles.minZoom ||
               zoom > mapTiles.maxZoom ||
               currentZoomLevelBounds[0][0].toInt() > x ||
               currentZoomLevelBounds[1][0].toInt() < x ||  //max x
               currentZoomLevelBounds[0][1].toInt() > y ||
               currentZoomLevelBounds[1][1].toInt() < y
    }

    /**
     * Downloads the mapfile and creates the Tile object
     */
    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        // NO_TILE tells the map nothing exists there, so it stops asking for that tile.
        val tileUrl = getTileUrl(x, y, zoom) ?: return TileProvider.NO_TILE
        var bytes: ByteArray? = null
        try {
            // Blocks on Glide's future; this is fine because the maps API calls getTile off the
            // main thread.
            val future = Glide.with(this.context).asFile().load(tileUrl).submit(width, height)
            val file: File = future.get()
            bytes = file.readBytes()
            Timber.d("Image loaded size: ${bytes.size / 1000.0} kb")
        } catch (e: java.lang.Exception) {
            // Any load failure is logged and ends as NO_TILE rather than an exception.
            Timber.d(e)
        }
        return if (bytes == null) {
            TileProvider.NO_TILE
        } else Tile(width, height, bytes)
    }
}
