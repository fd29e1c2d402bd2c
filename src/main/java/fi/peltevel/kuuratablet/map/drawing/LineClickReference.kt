/*
 * Holds the clicked and selected map lines as shared app-wide state and restyles their drawn
 * polylines. Selecting makes a line green at the selected width, while deselecting or unclicking
 * makes it black at the normal width again. Callers set clickedMapLine first, and
 * selectCurrentClickedLine then makes it the selectedMapLine.
 */
package fi.peltevel.kuuratablet.map.drawing

import android.graphics.Color
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline
import fi.peltevel.kuuratablet.map.objects.MapLine

object LineClickReference: StationMarkerDrawing {
    override lateinit var map: GoogleMap
    override var drawnStationPoints = mutableListOf<Marker>()
    var clickedMapLine: MapLine<*>? = null
    var selectedMapLine: MapLine<*>? = null

    private fun selectLine(clickedLine: Polyline){
        clickedLine.width = SELECTED_LINE_WIDTH
        clickedLine.color = Color.GREEN
    }
    fun deselectLine(selectedLine: Polyline?){
        selectedLine?.width = LINE_WIDTH
        selectedLine?.color = Color.BLACK
        // Deselecting also calls clearDrawnPoints from StationMarkerDrawing, which clears the
        // drawn station points.
        clearDrawnPoints()
    }
    fun resetClickedLineWidth() {
        clickedMapLine?.drawnLine?.width = LINE_WIDTH
    }
    fun selectCurrentClickedLine(){
        clickedMapLine?.drawnLine?.let { selectLine(it) }
        // This is assigned even when the clicked line has no drawn polyline, so the selection can
        // refer to an undrawn line or to null.
        selectedMapLine = clickedMapLine
    }
    fun unClickLine(){
        clickedMapLine?.drawnLine?.run {
            width = LINE_WIDTH
            color = Color.BLACK
        }
    }
}
