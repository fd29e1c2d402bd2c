/*
 * Builds a tile provider for one custom background layer and wraps a provider in overlay options.
 * Both branches serve 256×256 tiles whose address comes from getTileUrlString for the given base
 * layer. The debug flag only switches the base class to CustomUrlTileProvider, which takes a
 * context and returns the URL as a string.
 */
package fi.peltevel.kuuratablet.map

import android.content.Context
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.TileProvider
import com.google.android.gms.maps.model.UrlTileProvider
import java.net.URL

class BackgroundTileProviderBuilder {
    companion object {
        fun getTileOverlay(tp: TileProvider): TileOverlayOptions? {
            val options = TileOverlayOptions()
            options.tileProvider(tp)
            // A zIndex of -1 keeps this overlay below overlays left at the default zIndex of 0.
            options.zIndex(-1f)
            return options
        }
        fun getTileProvider(context: Context, baseLayer: CustomBackgroundMapsProvider.BaseLayer, isDebugTileProvider: Boolean): TileProvider {
            val tp: TileProvider
            if (!isDebugTileProvider){
                tp = object : UrlTileProvider(256, 256), CustomBackgroundTileProvider {
                    override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? {
                        // A null string gives a null URL, which UrlTileProvider treats as no tile
                        // for that position.
                        val url = getTileUrlString(x, y, zoom, baseLayer) ?: return null
                        return URL(url)
                    }
                }
            } else {
                tp = object : CustomUrlTileProvider(context, 256, 256), CustomBackgroundTileProvider {
                    override fun getTileUrl(x: Int, y: Int, zoom: Int): String? {
                        return getTileUrlString(x, y, zoom, baseLayer)
                    }
                }
            }

            return tp
        }
    }
}
