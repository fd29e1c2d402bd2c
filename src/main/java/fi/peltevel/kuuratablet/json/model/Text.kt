/*
 * Text label read from JSON: the string, its color and the point where it sits; each field is null
 * when absent.
 */
package fi.peltevel.kuuratablet.json.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import fi.peltevel.kuuratablet.model.lines.Point

class Text {
    @Expose
    @SerializedName("color")
    var color: String? = null
    @Expose
    @SerializedName("point")
    var point: Point? = null
    @Expose
    @SerializedName("text")
    var text: String? = null
}
