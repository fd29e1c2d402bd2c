/*
 * Wraps a Stringline as a map line tied to a file name. Because both fileName and props can be
 * non-null, the inherited tagSnippet can build a snippet from them, which MapLine.draw then sets
 * as the drawn polyline's tag. The points accessors require the stringline to have points, while
 * initPolylineOpts tolerates missing ones.
 */
package fi.peltevel.kuuratablet.map.objects

import android.graphics.Color

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import fi.peltevel.kuuratablet.model.lines.Point
import fi.peltevel.kuuratablet.model.lines.Stringline
import fi.peltevel.kuuratablet.util.Utils

/**
 * ModelLine is a map line drawn from a model's stringline
 */
class ModelLine(
        stringline: Stringline,
        @field: Expose
        @field: SerializedName(value = "fileName")
        override val fileName: String
) : MapLine<Stringline>(stringline) {

    /**
     * Props may be null, and then tagSnippet is null and no tag is set.
     */
    override val props: Map<String, String>?
        get() = lineContent.props

    override val points: List<Point>
        get() = lineContent.points!!

    override val polylinePoints: List<LatLng>
        get() = lineContent.points!!.toLatLng()

    override fun initPolylineOpts(): PolylineOptions {
        val options = PolylineOptions()
        // With no points this returns default options that have no width, colour or points set, so
        // MapLine.draw adds an empty polyline.
        val latLngPoints: List<LatLng> = lineContent.points?.toLatLng() ?: return options

        options.width(1.5f)
        options.addAll(latLngPoints)
        options.clickable(true)
        // The colour comes from the stringline's colour string, with black given as the default.
        options.color(Utils.General.parseColor(
                colorString = lineContent.color,
                defaultColor = Color.BLACK
        ))

        return options
    }
}
