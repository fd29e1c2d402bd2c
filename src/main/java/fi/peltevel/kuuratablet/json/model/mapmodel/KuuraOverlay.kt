/*
 * Describes one image overlay on a map: the lat/lon bounds it covers, its image URL and an integer
 * zoom.
 */
package fi.peltevel.kuuratablet.json.model.mapmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.dorrador.geospatial.LatLonBounds

data class KuuraOverlay(
        @SerializedName("bounds")
        @Expose
        val bounds: LatLonBounds,

        @SerializedName("imageUrl")
        @Expose
        val imageUrl: String,

        @SerializedName("zoom")
        @Expose
        val zoom: Int
)
