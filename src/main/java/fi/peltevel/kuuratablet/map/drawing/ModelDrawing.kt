/*
 * Holds every map object drawn for one model (point markers, lines, circles and polygons) along
 * with the model data, its lines and its points; the annotated fields are stored by Room and
 * serialized by Gson, while the map handles are not. The map and marker collection must be
 * assigned before any draw, center or click call, because those methods read them directly. Draw
 * methods add objects to the drawn lists, which contains, getContainedPolygons, centerMap and
 * clear then work on. A map tools state stream switches whether lines and circles take clicks, and
 * later draws copy the current state.
 */
package fi.peltevel.kuuratablet.map.drawing

import android.annotation.SuppressLint
import android.content.Context

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.Polyline
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.maps.android.PolyUtil
import com.google.maps.android.collections.MarkerManager

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.json.model.Model
import fi.peltevel.kuuratablet.map.MapHandler
import fi.peltevel.kuuratablet.map.objects.MapCircle
import fi.peltevel.kuuratablet.map.objects.MapLine
import fi.peltevel.kuuratablet.map.objects.MapPolygon
import fi.peltevel.kuuratablet.model.UserLogpoint
import fi.peltevel.kuuratablet.model.lines.ModelLines
import fi.peltevel.kuuratablet.model.lines.Point
import fi.peltevel.kuuratablet.util.GoogleMapUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.math.roundToInt

/**
 * ModelDrawing contains all drawing objects that are drawn for a single model.
 */
@Entity(tableName = "modelDrawings")
class ModelDrawing : MapHandler.MapToolsStateObserver() {

    /**
     * Not stored by Room; it is lateinit, so reading it before assignment throws.
     */
    @Ignore
    lateinit var map : GoogleMap

    @Ignore
    lateinit var markerCollection : MarkerManager.Collection

    @Expose @SerializedName("model")
    var model : Model? = null

    @Expose @SerializedName("modelLines")
    var modelLines : ModelLines? = null

    /**
     * Serialized by Gson but not persisted by Room, so a drawing read back from the database
     * starts with false.
     */
    @Expose @SerializedName("status")
    @Ignore
    var status: Boolean = false

    /**
     * Primary key of the modelDrawings table; it stays -1 until it is assigned.
     */
    @Expose
    @SerializedName("id")
    @PrimaryKey
    var id: Int = -1

    @Expose
    @SerializedName("name")
    var name : String = ""

    @Expose @SerializedName("points")
    var points : MutableList<Point>? = ArrayList()

    /**
     * Markers live only on the map: they are ignored by Room and not marked for Gson. Each
     * marker's tag holds its UserLogpoint.
     */
    @Ignore
    var drawnPoints = mutableListOf<Marker>()

    @Expose @SerializedName("drawnLines")
    var drawnLines = mutableListOf<MapLine<*>>()

    @Expose @SerializedName("drawnCircles")
    var drawnCircles = mutableListOf<MapCircle<*>>()

    @Expose @SerializedName("drawnPolygons")
    var drawnPolygons = mutableListOf<MapPolygon<*>>()

    /**
     * We want to center camera on the middle polygon, or if there are no polygon objects,
     * center on the middle polyline.
     * If we can't find either, or the model does not have either, then we just don't
     * animate the camera.
     */
    private fun animateMapOnModelLoaded(
        polygons : List<MapPolygon<*>>?,
        lines : List<MapLine<*>>?,
        map : GoogleMap
    ) {
        var updateLatLng : LatLng? = null
        // The middle element is found by integer division: 5 polygons give index 2, and 4 polygons
        // also give index 2, the upper middle. Lines are used only when there is no polygon.
        if (polygons != null && polygons.isNotEmpty()) {
            updateLatLng = polygons[polygons.size / 2].getPolygonMidPoint()
        } else if (lines != null && lines.isNotEmpty()) {
            updateLatLng = lines[lines.size / 2].getPolylineMidPoint()
        }
        if (updateLatLng != null) {
            // Keep zoom level at least at needed zoom
            val neededZoom = 15f
            // Zooms below 15 are raised to 15, and others keep their level rounded: 12.3 becomes
            // 15, while 16.6 becomes 17.
            val zoom = if (map.cameraPosition.zoom < neededZoom) 15 else map.cameraPosition.zoom.roundToInt()
            GoogleMapUtils.animateCameraToLatLng(
                updateLatLng,
                zoom,
                map
            )
        }
    }

    fun centerMap(
    ) {
        // Reads the drawn lists, so nothing moves until a polygon or line is in them.
        animateMapOnModelLoaded(
            drawnPolygons,
            drawnLines,
            map
        )
    }

    /**
     * Remove all map objects from map, and clear the drawn points list.
     */
    fun clear() {
        // Only the marker list is emptied here; clearAndRemove calls remove on each line, circle
        // and polygon without emptying its list.
        drawnPoints.clearMarkerList()
        drawnLines.clearAndRemove()
        drawnCircles.clearAndRemove()
        drawnPolygons.clearAndRemove()
    }

    fun clickLine(mapLine: MapLine<*>) {
        // The clicked line is kept in the shared LineClickReference, and the width is then set
        // through that reference.
        LineClickReference.clickedMapLine = mapLine

        // Highlight the clicked line with a wider outline
        LineClickReference.clickedMapLine?.drawnLine?.width = 3f
    }

    fun contains(polyline: Polyline) : Boolean {
        // Resolves to the list extension that returns the matching MapLine, or null when no drawn
        // line holds this polyline.
        val containedLine = drawnLines.contains(polyline)
            ?: return false

        clickLine(containedLine)
        return true
    }

    fun drawAll(context: Context) {
        // Points become markers first, then polygons, lines and circles are drawn from their
        // lists. Unlike drawPolyline and drawCircle, this does not apply the map tools click
        // state.
        points?.let { drawPoints(it) }

        drawnPolygons.drawAll(map, context)

        drawnLines.drawAll(map, context)
        drawnCircles.drawAll(map, context)
    }

    fun drawCircle(
        circle: MapCircle<*>,
        context: Context
    ) {
        circle.draw(map, context)
        // A circle or line drawn while map tools are active starts non-clickable, matching what
        // the state subscription sets on existing ones.
        circle.drawnCircle?.isClickable = !mapToolsClickEnabledState
        drawnCircles.add(circle)
    }

    fun drawPoints(points: MutableList<Point>) {
        if (points.isEmpty())
            return

        points.forEach {
            // Each point is turned into a UserLogpoint and given its code description and a fixed
            // black icon before its marker is created.
            val logpoint = it.toUserLogpoint().apply {
                addCodeDescriptionToPoint(this)

                pointIconResId = R.drawable.ic_gt_point_black
            }

            val marker = logpoint.draw(markerCollection)
            // The tag lets contains(UserLogpoint) map a marker back to its logpoint.
            marker.tag = logpoint
            drawnPoints.add(marker)
        }
    }

    fun drawPolygon(polygon: MapPolygon<*>, context: Context) {
        polygon.draw(map, context)

        // No click state is set for polygons, here or in the map tools subscription.
        drawnPolygons.add(polygon)
    }

    fun drawPolyline(
        line: MapLine<*>,
        context: Context
    ) {
        line.draw(map, context)
        line.drawnLine?.isClickable = !mapToolsClickEnabledState
        drawnLines.add(line)
    }

    fun getContainedPolygons(point: LatLng) : List<Polygon> {
        val matchingPolygons = mutableListOf<Polygon>()
        drawnPolygons.forEach {
            // Polygons not yet on the map are skipped; containment uses the drawn points with
            // geodesic edges.
            val drawnPolygon = it.drawnPolygon ?: return@forEach

            if (PolyUtil.containsLocation(point, drawnPolygon.points, true))
                matchingPolygons.add(drawnPolygon)
        }
        return matchingPolygons
    }

    @SuppressLint("CheckResult")
    override fun setMapToolsStateObservable(stateObservable: Observable<Boolean>) {
        stateObservable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The stored state is also read by drawPolyline and drawCircle for objects drawn
                // later.
                mapToolsClickEnabledState = it

                // Need to disable line click listener when map tools are used
                drawnLines.forEach {
                    it.drawnLine?.isClickable = !mapToolsClickEnabledState
                }
                // Lines held by modelLines get the same switch as drawnLines.
                modelLines?.mapLines?.forEach {
                    it.drawnLine?.isClickable = !mapToolsClickEnabledState
                }

                drawnCircles.forEach {
                    it.drawnCircle?.isClickable = !mapToolsClickEnabledState
                }

            }
    }

    fun contains(point : Marker) : Boolean {
        return drawnPoints.any {
            // Compares markers with equals, so a match needs a marker held in drawnPoints.
            it == point
        }
    }

    fun contains(point: UserLogpoint): Boolean {
        return drawnPoints.any {
            // Each marker tag is cast to UserLogpoint; drawPoints sets such a tag on every marker
            // it adds, and the match uses UserLogpoint equality.
            val tag = it.tag as UserLogpoint
            tag == point
        }
    }
}
