package fi.peltevel.kuuratablet.map.drawing

import android.content.Context

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import fi.peltevel.kuuratablet.json.model.Model
import fi.peltevel.kuuratablet.map.objects.MapLine
import fi.peltevel.kuuratablet.model.ServerResponse
import fi.peltevel.kuuratablet.model.lines.Point
import fi.peltevel.kuuratablet.util.GoogleMapUtils

// Will be added to database
@Entity(tableName = "alignmentDrawings")
class AlignmentDrawing @Ignore constructor(
    @Expose
    @SerializedName("id")
    @PrimaryKey
    var id: Int,
) : ServerResponse(), StationMarkerDrawing {
    // Room's constructor: the one Kotlin makes from a default value would carry the @Ignore above
    constructor() : this(-1)
    @Ignore
    override lateinit var map: GoogleMap
    @Expose
    @SerializedName("model")
    var model: Model? = null
    @Expose
    @SerializedName("nearestAlignment")
    @Ignore
    var nearestAlignment: Model? = null
    @Expose
    @SerializedName("name")
    var name: String? = null
    @Expose
    @SerializedName("points")
    var points: List<Point>? = null
    @Expose
    @SerializedName("startStation")
    var startStation = 0.0
    @Expose
    @SerializedName("endStation")
    var endStation = 0.0
    @Expose
    @SerializedName("mapLines")
    var mapLines: MutableList<MapLine<*>> = mutableListOf()

    /**
     * Stores the station markers drawn for this alignment.
     */
    @Ignore
    override val drawnStationPoints: MutableList<Marker> = mutableListOf()


    private fun animateCamera(lines: List<MapLine<*>>, map: GoogleMap) {
        // With no lines drawn the camera is left where it is.
        if (lines.isNotEmpty()) {
            // Take the latlng position of drawn alignment and animate map camera
            // to it.
            val latLng: LatLng = lines[lines.size / 2].getPolylineMidPoint()
            GoogleMapUtils.animateCameraToLatLng(latLng, 15, map)
        }
    }

    /**
     * Animates the map camera to the alignment's map lines.
     */
    fun centerMap() {
        // map is lateinit and not persisted, so it must be assigned before this call or any
        // drawing call, or the access throws.
        animateCamera(mapLines, map)
    }

    /**
     * Removes the drawn lines and station markers from the map.
     */
    fun clear() {
        // Removes the polylines from the map and then empties the list. Station markers are
        // cleared separately.
        mapLines.clearAndRemove()
        clearDrawnPoints()
    }

    /**
     * @see StationMarkerDrawing.clearDrawnPoints
     */
    override fun clearDrawnPoints() {
        super.clearDrawnPoints()
    }


    fun drawAll(context: Context) {
        mapLines.drawAll(map, context)
    }


    fun drawPolyline(line: MapLine<*>, context: Context) {
        // The line is drawn before it is added to mapLines, so clear() can later remove it from
        // the map.
        line.draw(map, context)
        // Drawn lines are not clickable
        line.drawnLine?.isClickable = false
        // Adds the drawn polyline to the drawing's list.
        this.mapLines.add(line)
    }

    /**
     * @see StationMarkerDrawing.drawStartPoints
     */
    override fun drawStartPoints(startPoint: LatLng, endPoint: LatLng) {
        super.drawStartPoints(startPoint, endPoint)
    }

    /**
     * @see StationMarkerDrawing.drawStationPoint
     */
    override fun drawStationPoint(point: LatLng) {
        super.drawStationPoint(point)
    }


    /**
     * @see StationMarkerDrawing.moveDrawnPoint
     */
    override fun moveDrawnPoint(point: LatLng) {
        super.moveDrawnPoint(point)
    }

}
