/*
 * Drawable polyline read from JSON: KuuraDrawableBase plus a solid flag and a mutable point list
 * that starts empty.
 */
package fi.peltevel.kuuratablet.json.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import fi.peltevel.kuuratablet.json.model.mapmodel.KuuraDrawableBase
import fi.peltevel.kuuratablet.model.lines.Point

open class Polyline : KuuraDrawableBase() {
    @Expose
    @SerializedName("solid")
    var solid = false

    @Expose
    @SerializedName("points")
    var points: MutableList<Point> = mutableListOf()
}
