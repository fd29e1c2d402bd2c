/*
 * One stringline from the server, with color, weight, solid flag, free-form props and an ordered
 * point list; every field is nullable, so a missing JSON key leaves it null.
 */
package fi.peltevel.kuuratablet.model.lines

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Stringline {

    @Expose @SerializedName("color")
    var color: String? = null

    @Expose @SerializedName("lineWeight")
    var lineWeight: Int? = null

    @Expose @SerializedName("points")
    var points: List<Point>? = null
        set(points) {
            field = points
        }

    @Expose @SerializedName("props")
    var props: HashMap<String, String>? = null

    @Expose @SerializedName("solid")
    var solid: Boolean? = null
}
