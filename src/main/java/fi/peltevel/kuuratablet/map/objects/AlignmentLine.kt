/*
 * Wraps a KuuraAlignment as a map line that exposes its start and end stations and points and
 * draws them as a red polyline. MapLine calls initPolylineOpts lazily on first draw and caches the
 * result.
 */
package fi.peltevel.kuuratablet.map.objects

import android.graphics.Color

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions

import fi.peltevel.kuuratablet.json.model.KuuraAlignment
import fi.peltevel.kuuratablet.model.lines.Point

/**
 * Alignment Line, which is parsed from json object
 */
class AlignmentLine(kuuraAlignment: KuuraAlignment) : MapLine<KuuraAlignment>(kuuraAlignment) {

    val startStation: Double
        get() = lineContent.startStation

    val endStation: Double
        get() = lineContent.endStation

    /**
     * A null file name makes the inherited tagSnippet null, so MapLine.draw sets no tag on this
     * line.
     */
    override val fileName: String?
        get() = null

    override val props: Map<String, String>?
        get() = null

    override val points: List<Point>
        get() = lineContent.points

    /**
     * Converts the points again on every read, giving a new list each time.
     */
    override val polylinePoints: List<LatLng>
        get() = lineContent.points.toLatLng()

    override fun initPolylineOpts(): PolylineOptions {
        val options = PolylineOptions()
        val latLngPoints: List<LatLng> = lineContent.points.toLatLng()

        options.width(1.5f)
        options.addAll(latLngPoints)
        options.color(Color.RED)
        options.clickable(true)

        return options
    }
}
