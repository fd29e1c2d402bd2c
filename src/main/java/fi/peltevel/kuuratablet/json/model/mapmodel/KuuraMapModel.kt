/*
 * Holds only the integer id of a map model read from JSON.
 */
package fi.peltevel.kuuratablet.json.model.mapmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class KuuraMapModel(
        @SerializedName("id")
        @Expose
        val id: Int
)
