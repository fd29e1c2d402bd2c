package fi.peltevel.kuuratablet.map.drawing

import android.graphics.Color

import androidx.room.Ignore

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.clustering.ClusterManager

import fi.peltevel.kuuratablet.json.model.LogpointList
import fi.peltevel.kuuratablet.model.CodeListItem
import fi.peltevel.kuuratablet.model.UserLogpoint
import fi.peltevel.kuuratablet.util.GoogleMapUtils

/**
 * Draws one as-built logpoint list: points go to the shared cluster manager, and each line key
 * with two or more points becomes one black polyline.
 */
class AsBuiltDrawing(@field:Ignore internal val map: GoogleMap, @field:Ignore internal val clusterManager: ClusterManager<UserLogpoint>,
                     codelist: List<CodeListItem>, var logpointList: LogpointList)
    : CodeListItem.CodeListDrawing() {

    // Keeps the drawn polylines so they can be cleared later
    private val drawnLines = mutableListOf<Polyline>()

    init {
        codeList = codelist
    }

    /**
     * Returns the growing point list for the logpoint's line key, or null when its line code is
     * null, empty or "0". Points are appended in call order, so the line follows that order.
     */
    private fun addLogpointToLine(logpoint: UserLogpoint, logpointLines: MutableMap<String, MutableList<UserLogpoint>>)
            : MutableList<UserLogpoint>? {
        var lineList: MutableList<UserLogpoint>? = null

        val lineCode: String? = logpoint.linecode
        // Logpoints with no line code are part of no line.
        if (!lineCode.isNullOrEmpty() && logpoint.linecode != "0") {
            val key = logpoint.key

            if (logpointLines.containsKey(key)) {
                val drawnLogpoints = logpointLines[key]
                drawnLogpoints!!.add(logpoint)
            } else logpointLines[key] = mutableListOf(logpoint)

            // The key is present here, since it was either found or just inserted.
            lineList = logpointLines[key]!!
        }

        return lineList
    }

    private fun centerAround(logpoint: UserLogpoint) {
        if (!isMarkerVisible(map, logpoint.toLatLng())) {
            // Zoom in to at least level 15 when moving the camera.
            var zoom: Int = map.cameraPosition.zoom.toInt()
            // Never zooms out: a camera at 17 stays at 17, one at 12 moves to 15.
            if (zoom < 15) zoom = 15
            GoogleMapUtils.animateCameraToLatLng(logpoint.toLatLng(), zoom, map)
        }
    }

    /**
     * Removes only the first polyline tagged with this key; the removed polyline object stays in
     * drawnLines.
     */
    private fun clearDrawnLineFor(key: String) {
        drawnLines.forEach { line: Polyline ->
            if (line.tag == key) {
                line.remove()
                return
            }
        }
    }

    /**
     * Adds the point to the cluster manager whether or not it belongs to a line.
     */
    private fun configureDrawingLogpoint(logpoint: UserLogpoint): MutableList<UserLogpoint>? {
        addCodeDescriptionToPoint(logpoint)
        val logpointLines: MutableMap<String, MutableList<UserLogpoint>> = logpointList.logpointLines
        val lineList = addLogpointToLine(logpoint, logpointLines)
        clusterManager.addItem(logpoint)

        return lineList
    }

    /**
     * @param points The list of single logpoints using which to draw
     * polylines with the same points.
     *
     * @return A single polyline draw using [PolylineOptions] on a
     * [GoogleMap] object, or null if there are fewer than two points.
     */
    private fun drawPolyline(points: List<UserLogpoint>): Polyline? {
        // A polyline needs at least two points, so zero or one point draws nothing.
        if (points.size <= 1) {
            return null
        }

        val pointList = mutableListOf<LatLng>()
        points.forEach { logpoint ->
            pointList.add(logpoint.toLatLng())
        }

        val polylineOptions: PolylineOptions = PolylineOptions().width(2f).color(Color.BLACK).addAll(pointList)
        return map.addPolyline(polylineOptions)
    }

    private fun drawPolylinesFrom(logpointLines: Map<String, MutableList<UserLogpoint>>) {
        logpointLines.forEach { (key: String, line: MutableList<UserLogpoint>) ->
            drawnPolylineWithKey(line, key)
        }
    }

    private fun drawnPolylineWithKey(lines: MutableList<UserLogpoint>, key: String) {
        val polyline = drawPolyline(lines)
        polyline?.let {
            it.tag = key
            drawnLines.add(it)
        }

        // No-op when nothing was drawn, since polyline is then null.
        polyline?.isClickable = false
    }

    private fun isMarkerVisible(map: GoogleMap, position: LatLng): Boolean {
        val latLngBounds: LatLngBounds = map.projection.visibleRegion.latLngBounds
        return latLngBounds.contains(position)
    }

    /**
     * Reclustering after clearItems removes the markers from the map as well.
     */
    fun clear() {
        clusterManager.clearItems()
        clusterManager.cluster()
        drawnLines.clearAndRemove()
    }

    fun contains(point: UserLogpoint): Boolean {
        return logpointList.logpoints.any { logpoint ->
            point == logpoint
        }
    }

    fun drawLogpoint(logpoint: UserLogpoint) {
        val lineListContainingLogpoint: MutableList<UserLogpoint>? = configureDrawingLogpoint(logpoint)
        // The point is appended to the list before the old line is replaced, so a redraw through
        // drawLogpointList includes it.
        logpointList.logpoints.add(logpoint)
        clusterManager.cluster()

        // A line that has just reached two points has no earlier polyline, so the removal finds
        // nothing and only the draw takes effect.
        if (lineListContainingLogpoint != null && lineListContainingLogpoint.size > 1) {
            // Remove the line previously drawn for this key before drawing it again.
            clearDrawnLineFor(logpoint.key)

            // Draw a new polyline after the logpoint list has been updated with the new logpoint.
            drawnPolylineWithKey(lineListContainingLogpoint, logpoint.key)
        }
    }

    /**
     * Rebuilds everything from logpointList after a full clear. Line lists in
     * logpointList.logpointLines are emptied first, so each line is built once.
     */
    fun drawLogpointList(userOnlyLogpoints: Boolean) {
        clear()

        logpointList.let {
            val logpointLines = it.logpointLines
            logpointLines.clear()
            val logpoints: MutableList<UserLogpoint> = it.logpoints

            logpoints.forEach { logpoint: UserLogpoint ->
                if (!userOnlyLogpoints || logpoint.createdByCurrentUser()) {
                    configureDrawingLogpoint(logpoint)
                }
            }

            clusterManager.cluster()
            drawPolylinesFrom(logpointLines)
            // Throws on an empty list; callers only reach here after checking that logpoints is
            // not empty.
            centerAround(logpoints.last())
        }
    }

}
