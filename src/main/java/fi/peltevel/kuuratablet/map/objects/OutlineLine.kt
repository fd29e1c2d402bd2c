/*
 * Wraps a json Polyline as a map line tied to a file name and draws it from the polyline's points
 * and colour string. Both fileName and props are non-null here, so the inherited tagSnippet always
 * passes them to ModelUtils.getFilledSnippet, and draw sets the result as the tag when it is
 * non-null.
 */
package fi.peltevel.kuuratablet.map.objects

import android.graphics.Color

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import fi.peltevel.kuuratablet.json.model.Polyline
import fi.peltevel.kuuratablet.model.lines.Point
import fi.peltevel.kuuratablet.util.Utils

/**
 * Line to be drawn on the map in the shape of given polyline.
 */
class OutlineLine(
        polyline: Polyline,
        @field: Expose
        @field: SerializedName(value = "fileName")
        override val fileName: String
) : MapLine<Polyline>(polyline) {

    /**
     * Narrows the interface's nullable props to a non-null map.
     */
    override val props: Map<String, String>
        get() = lineContent.props

    override val points: List<Point>
        get() = lineContent.points

    override val polylinePoints: List<LatLng>
        get() = lineContent.points.toLatLng()

    /**
     * Unlike AlignmentLine and ModelLine, it does not set clickable, so the line keeps the Maps
     * default of not clickable.
     */
    override fun initPolylineOpts(): PolylineOptions {
        val options = PolylineOptions()
        val latLngPoints: List<LatLng> = lineContent.points.toLatLng()

        // Black is passed as the default when the colour string cannot supply a colour.
        options.color(
                Utils.General.parseColor(
                        colorString = lineContent.color,
                        defaultColor = Color.BLACK
                )
        )
        options.width(1.5f)
        options.addAll(latLngPoints)

        return options
    }
}
