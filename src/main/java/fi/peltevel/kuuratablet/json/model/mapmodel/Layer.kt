/*
 * Groups one named map layer's polylines, polygons and texts with a line weight, and inherits
 * color and properties from KuuraDrawableBase.
 */
package fi.peltevel.kuuratablet.json.model.mapmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import fi.peltevel.kuuratablet.json.model.Polyline
import fi.peltevel.kuuratablet.json.model.Text

class Layer : KuuraDrawableBase() {
    @SerializedName("id")
    @Expose
    var id: Int = 0

    @SerializedName("name")
    @Expose
    var name: String? = null

    /**
     * Starts as an empty list when the key is missing, whereas polygons and texts stay null in
     * that case.
     */
    @SerializedName("polylines")
    @Expose
    var polylines: List<Polyline> = mutableListOf()

    @SerializedName("polygons")
    @Expose
    var polygons: List<Polygon>? = null

    @SerializedName("texts")
    @Expose
    var texts: List<Text>? = null

    @SerializedName("lineWeight")
    @Expose
    var lineWeight: Int = 0
}
