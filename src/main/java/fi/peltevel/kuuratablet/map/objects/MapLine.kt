package fi.peltevel.kuuratablet.map.objects

import android.content.Context

import androidx.room.Ignore

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.maps.android.SphericalUtil

import fi.peltevel.kuuratablet.model.lines.Point
import fi.peltevel.kuuratablet.util.MapUtils

/**
 * Map line is generalised abstract class for drawing map lines.
 * Implementation class needs to extend MapObject,
 *
 * @param T class that is going to be drawn on the map
 */
abstract class MapLine<T> constructor(
        /* Expose and Serialised names are used for gson converting! */
        /*
         * line content is a generalised object that is drawn on map with polylineOptions,
         * that is initialised from this content.
         * i.e. subclasses override initPolylineOpts method.
         */
        @field: Expose
        @field: SerializedName(value = "lineContent")
        val lineContent: T
) : MapObject<T, Polyline> {

    /**
     * Room must skip this field; it only tracks the polyline currently on the map.
     */
    @Ignore
    var drawnLine: Polyline? = null

    @Ignore
    private var cachedPolylineOptions: PolylineOptions? = null

    abstract val points: List<Point>

    abstract val polylinePoints: List<LatLng>

    /**
     * Setting null makes the next read rebuild the options through initPolylineOpts.
     */
    var polylineOptions: PolylineOptions?
        get() {
            if (cachedPolylineOptions == null) {
                cachedPolylineOptions = initPolylineOpts()
            }
            return cachedPolylineOptions
        }
        set(options) {
            cachedPolylineOptions = options
        }

    abstract fun initPolylineOpts(): PolylineOptions

    override fun draw(map: GoogleMap, context: Context) {
        // Each call adds a new polyline, so call remove first when redrawing or the old one stays
        // on the map.
        drawnLine = map.addPolyline(polylineOptions!!)
        val tag = tagSnippet
        if (tag != null) {
            drawnLine!!.tag = tag
        }
    }

    /**
     * Linear scan over every point; returns null when points is empty.
     */
    fun getNearestPointTo(linePoint: LatLng): Point? {
        // Starts at the largest Double so that the first point always becomes the nearest.
        var shortestDistance = Double.MAX_VALUE
        var nearestPoint: Point? = null
        for (point in points) {
            val distance = SphericalUtil.computeDistanceBetween(linePoint, point.toLatLng())
            // Strict comparison means that, on equal distances, the earlier point in the list
            // wins.
            if (distance < shortestDistance) {
                shortestDistance = distance
                nearestPoint = point
            }
        }
        return nearestPoint
    }

    /*
     * Calculates polylines mid point on the line.
     *
     * @return calculated midpoint of the polyline
     */
    fun getPolylineMidPoint(): LatLng {
        // Uses the cached options, so a line whose options were replaced gets its midpoint from
        // the replacement points.
        return MapUtils.calculatePolylineCenter(polylineOptions!!.points)
    }

    override fun remove() {
        drawnLine?.remove()
        drawnLine = null
    }

    override fun contains(drawnObject: Polyline): Boolean {
        return drawnLine == drawnObject
    }
}
