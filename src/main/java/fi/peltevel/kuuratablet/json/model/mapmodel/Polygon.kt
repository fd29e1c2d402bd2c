/*
 * Extends Polyline into a polygon that can be filled, may hold inner loops of points, and records
 * its layer's name.
 */
package fi.peltevel.kuuratablet.json.model.mapmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import fi.peltevel.kuuratablet.json.model.Polyline
import fi.peltevel.kuuratablet.model.lines.Point

class Polygon : Polyline() {
    @SerializedName("fill")
    @Expose
    var fill: Boolean = false
        /**
         * Outside code can only read fill; Gson still sets it from JSON by reflection.
         */
        private set

    @SerializedName("innerLoops")
    @Expose
    var innerLoops: List<List<Point>>? = null

    @SerializedName("layerName")
    @Expose
    var layerName = ""
}
