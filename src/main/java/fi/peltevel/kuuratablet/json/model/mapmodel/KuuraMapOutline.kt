package fi.peltevel.kuuratablet.json.model.mapmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.dorrador.geospatial.LatLonBounds

import fi.peltevel.kuuratablet.model.lines.Point

/** Wraps all items of a map. */
data class KuuraMapOutline(
        @SerializedName("layers")
        @Expose
        val layers: List<Layer>,

        @SerializedName("points")
        @Expose
        val points: List<Point>,

        @SerializedName("overlays")
        @Expose
        val overlays: List<KuuraOverlay>,

        @SerializedName("mapModels")
        @Expose
        val mapModels: List<KuuraMapModel>,

        @SerializedName("bounds")
        @Expose
        val bounds: LatLonBounds
)
