/*
 * Builds the image URL for one tile of a custom background layer, either by filling {x}, {y} and
 * {z} into an XYZ template or by assembling a WMS GetMap query whose bounding box comes from the
 * tile coordinates. getTileUrlString picks the form, logs it, and returns null when the zoom is
 * above the layer's maximum. The WMS path makes sure the URL holds a '?', then appends the layer's
 * own parameters, the fixed request, format and CRS parameters, and finally the BBOX, each joined
 * by appendParam.
 */
package fi.peltevel.kuuratablet.map

import fi.peltevel.kuuratablet.map.CustomBackgroundMapsProvider.BaseLayer
import kotlin.math.pow
import timber.log.Timber

interface CustomBackgroundTileProvider {
    fun getTileUrlString(
        x: Int,
        y: Int,
        zoom: Int,
        baseLayer: BaseLayer
    ): String? {
        // The URL is built and logged even when the zoom check below then rejects it.
        val urlString = getFilledUrlPattern(baseLayer, x, y, zoom)

        Timber.d(urlString)

        return if (!checkTileExists(baseLayer, zoom)) {
            null
        } else urlString
    }

    private fun checkTileExists(baseLayer: BaseLayer, zoom: Int): Boolean {
        val maxZoomLevel = baseLayer.maxZoomLevel
        // A maximum of 0 means no limit; otherwise a maximum of 16 allows zoom 16 and rejects 17.
        return if (maxZoomLevel == 0) {
            true
        } else zoom <= maxZoomLevel
    }

    private fun getFilledUrlPattern(
        baseLayer: BaseLayer,
        x: Int, y: Int, zoom: Int
    ): String {
        return if (baseLayer.isWms) {
            getUrlForWms(baseLayer, x, y, zoom)
        } else {
            getUrlForXYZ(baseLayer.url, x, y, zoom)
        }
    }

    private fun getUrlForXYZ(urlPattern: String, x: Int, y: Int, zoom: Int): String {
        val url = urlPattern.replace(
            "{x}",
            x.toString()
        ).replace("{y}", y.toString()).replace("{z}", zoom.toString())
        return if (!url.contains("http")) {
            "https:$url"
        } else {
            url
        }
    }

    private fun getUrlForWms(baseLayer: BaseLayer, x: Int, y: Int, zoom: Int): String {
        var urlPattern = baseLayer
            .url
            .trim()

        if (!urlPattern.contains("?")) {
            urlPattern = "$urlPattern?"
        }

        for (param in baseLayer.wmsParams) {
            urlPattern = appendParam(urlPattern,
                param.toString()
                )
        }

        urlPattern = appendParam(urlPattern, REQUEST_PARAM)
        urlPattern = appendParam(urlPattern, FORMAT_PARAM)
        urlPattern = appendParam(urlPattern, CRS_PARAM)
        val boundingBox = getBoundingBox(x, y, zoom)

        urlPattern = appendParam(urlPattern,
            BBOX_PARAM + boundingBox[MINX] + ',' + boundingBox[MINY] + ',' +
                 boundingBox[MAXX] + ',' +  boundingBox[MAXY])

        return urlPattern
    }

    private fun appendParam(url: String, param: String): String {
        // The URL is never empty here, because getUrlForWms adds a '?' before the first call.
        return if (url[url.lastIndex] == '?') {
            url + param
        } else {
            "$url&$param"
        }
    }

    /**
     * Example: zoom 1, x 1, y 0 gives a tileSize of half of MAP_SIZE, so minx 0, maxx 2.0037E7,
     * miny 0, maxy 2.0037E7. The values come back in the order minx, maxx, miny, maxy.
     */
    private fun getBoundingBox(x: Int, y: Int, zoom: Int): DoubleArray {
        val tileSize = MAP_SIZE / 2.0.pow(zoom.toDouble())

        val minx = TILE_ORIGIN[ORIG_X] + (x * tileSize) // west edge
        val maxx = TILE_ORIGIN[ORIG_X] + ((x + 1) * tileSize) // east edge
        val miny = TILE_ORIGIN[ORIG_Y] - ((y + 1) * tileSize) // south edge
        val maxy = TILE_ORIGIN[ORIG_Y] - (y * tileSize)  // north edge

        return doubleArrayOf(minx, maxx, miny, maxy)
    }
}

private val TILE_ORIGIN = arrayOf(-2.003750834789244E7, 2.003750834789244E7)
private const val MAP_SIZE = 4.007501669578488E7
private const val ORIG_X = 0
private const val ORIG_Y = 1
private const val MINX = 0
private const val MAXX = 1
private const val MINY = 2
private const val MAXY = 3
private const val REQUEST_PARAM = "REQUEST=GetMap"
private const val FORMAT_PARAM = "FORMAT=image/png&TRANSPARENT=true&WIDTH=256&HEIGHT=256&TILED=true"
private const val CRS_PARAM = "CRS=EPSG:3857"
private const val BBOX_PARAM = "BBOX="
