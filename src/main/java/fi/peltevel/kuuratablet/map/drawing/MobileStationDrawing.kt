/*
 * Draws a mobile station as one black two-point polyline that runs from its first coordinate pair
 * to its second. Each draw replaces the line that was drawn before.
 */
package fi.peltevel.kuuratablet.map.drawing

import android.graphics.Color
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import fi.peltevel.kuuratablet.json.model.MobileStation

class MobileStationDrawing(private val map: GoogleMap) : MapDrawing<MobileStation> {
    private var drawnMobileStation: Polyline? = null

    override fun draw(item: MobileStation) {
        val polyLineOptions = PolylineOptions().apply {
            add(LatLng(item.lat, item.lon))
            add(LatLng(item.lat2, item.lon2))
            width(2f)
            color(Color.BLACK)
        }
        // Removing the previous polyline first keeps only one station line from this object on the
        // map.
        clear()
        drawnMobileStation = map.addPolyline(polyLineOptions)
    }

    override fun clear() {
        drawnMobileStation?.remove()
    }
    val isMobileStationDrawn: Boolean
        get() =  drawnMobileStation != null

}
