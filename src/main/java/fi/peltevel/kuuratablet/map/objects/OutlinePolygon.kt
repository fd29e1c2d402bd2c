/*
 * Turns a Polygon model into map polygon options and tags the drawn shape. initPolygonOpts
 * converts the outer points and any inner loops to LatLng, adds each loop as a hole, and takes the
 * stroke colour from the model, falling back to black. The fill 0x400000ff is ARGB blue at alpha
 * 64 of 255, about a quarter opaque. draw adds the layer-name tag after the base class has drawn.
 */
package fi.peltevel.kuuratablet.map.objects

import android.content.Context
import android.graphics.Color

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolygonOptions

import fi.peltevel.kuuratablet.json.model.mapmodel.Polygon
import fi.peltevel.kuuratablet.model.lines.Point
import fi.peltevel.kuuratablet.util.Utils

class OutlinePolygon(polygon: Polygon) : MapPolygon<Polygon>(polygon) {

    override fun draw(map: GoogleMap, context: Context) {
        super.draw(map, context)
        // The tag is set only after super.draw; if drawnPolygon is still null, no tag is set.
        drawnPolygon?.tag = polygonContent.layerName
    }

    override fun initPolygonOpts(): PolygonOptions {
        val outlineGeographic = polygonContent.points
        val holesGeographic = polygonContent.innerLoops

        val options = PolygonOptions()

        val outlineLatLng = outlineGeographic.toLatLng()
        // A null innerLoops list means the polygon has no holes.
        holesGeographic?.let {
            val holesLatLng = it.getHolesLatLng()
            // getHolesLatLng never returns null, so this block runs whenever innerLoops is
            // present.
            holesLatLng?.let { holes ->
                for (hole in holes) {
                    options.addHole(hole)
                }
            }
        }

        options.strokeColor(Utils.General.parseColor(polygonContent.color, Color.BLACK))
        options.strokeWidth(1.5f)
        options.fillColor(0x400000ff)
        options.addAll(outlineLatLng)
        return options
    }

}

/**
 * Converts each inner loop in order; an empty list adds no holes.
 */
private fun List<List<Point>>.getHolesLatLng(): List<List<LatLng>>? {
    val holesLatLng = mutableListOf<List<LatLng>>()
    for (h in this) {
        holesLatLng.add(h.toLatLng())
    }
    return holesLatLng
}
