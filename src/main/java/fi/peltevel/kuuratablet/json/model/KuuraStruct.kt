/*
 * Structure read from JSON: a center point, a diameter, rim and sump elevations, and a string
 * property map; every field is null when absent.
 */
package fi.peltevel.kuuratablet.json.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import fi.peltevel.kuuratablet.model.lines.Point

class KuuraStruct {
    @Expose
    @SerializedName("center")
    var center: Point? = null

    @Expose
    @SerializedName("diameter")
    var diameter: Double? = null

    @Expose
    @SerializedName("elevRim")
    var elevRim: Double? = null
        /**
         * Outside code can only read these three values; Gson still fills them because it writes
         * fields directly.
         */
        private set

    @Expose
    @SerializedName("elevSump")
    var elevSump: Double? = null
        private set

    @Expose
    @SerializedName("props")
    var props: Map<String, String>? = null
        private set
}
