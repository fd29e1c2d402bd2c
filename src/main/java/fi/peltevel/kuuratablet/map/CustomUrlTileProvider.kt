package fi.peltevel.kuuratablet.map

import android.content.Context

import com.bumptech.glide.Glide
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider

import java.io.File

import timber.log.Timber

/**
 * A URL tile provider that downloads the tiles itself (through Glide, like MapTileProvider) and
 * logs every request with its timing and outcome, instead of leaving the download to the map.
 * It is the debug choice for custom background maps. Subclasses give the URL of each tile; a
 * null URL, or a failed download, means there is no tile there.
 */
abstract class CustomUrlTileProvider(
    private val context: Context,
    private val width: Int,
    private val height: Int
) : TileProvider {

    abstract fun getTileUrl(x: Int, y: Int, zoom: Int): String?

    /**
     * Blocks while downloading; the map calls getTile off the main thread.
     */
    override fun getTile(x: Int, y: Int, zoom: Int): Tile? {
        val tileUrl = getTileUrl(x, y, zoom)
        if (tileUrl == null) {
            Timber.d("No tile url for x=$x y=$y zoom=$zoom")
            // NO_TILE tells the map there is no tile here and not to ask again. A null return
            // would mean "not available yet".
            return TileProvider.NO_TILE
        }
        val start = System.currentTimeMillis()
        return try {
            // get() blocks until Glide has the file in its cache. The width and height are only
            // the requested target size.
            val file: File = Glide.with(context).asFile().load(tileUrl).submit(width, height).get()
            val bytes = file.readBytes()
            Timber.d("Tile $tileUrl loaded: ${bytes.size} bytes in ${System.currentTimeMillis() - start} ms")
            // The tile takes the constructor's size, not the size of the downloaded image.
            Tile(width, height, bytes)
        } catch (e: Exception) {
            Timber.d(e, "Tile $tileUrl failed after ${System.currentTimeMillis() - start} ms")
            // A failed download is treated as an absent tile, so the map does not retry it.
            TileProvider.NO_TILE
        }
    }
}
