/*
 * Alignment read from JSON: a point list tied to a model id, with start and end station values;
 * built in code without arguments, it has no points, model id -1 and zero stations.
 */
package fi.peltevel.kuuratablet.json.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import fi.peltevel.kuuratablet.model.lines.Point

data class KuuraAlignment(
    @Expose
    @SerializedName("points")
    val points: List<Point> = mutableListOf(),
    @Expose
    @SerializedName("modelId")
    val modelId: Int = -1,
    @Expose
    @SerializedName("startStation")
    val startStation: Double = 0.00,
    @Expose
    @SerializedName("endStation")
    val endStation: Double = 0.00
)
