/*
 * Turns map taps into a station lookup. A short tap replaces the single marker and asks the map
 * handler for the station at that point on an IO coroutine. Back on the main thread, it either
 * draws the station, its cross section and infobox text, or clears the text and drawing. Long taps
 * go straight to the handler's model options presenter. The constructor registers both map
 * listeners, so creating one takes over the map's click handling.
 */
package fi.peltevel.kuuratablet.listener

import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.json.model.MobileStation
import fi.peltevel.kuuratablet.map.MapHandler
import fi.peltevel.kuuratablet.map.drawing.MobileStationDrawing
import fi.peltevel.kuuratablet.util.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class MapClickListener(private val activity: MainActivity,
                       private val mapHandler: MapHandler) :
        GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener, MobileStation.OnMobileStationLoadedListener {

    /**
     * SupervisorJob keeps one failed lookup from cancelling the scope, so later taps can still
     * launch.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val mobileStationDrawing: MobileStationDrawing
    /**
     * Null until the first short tap; each tap removes the previous marker before storing the new
     * one.
     */
    var marker: Marker? = null

    /**
     * The infobox views are looked up once at construction, so the activity's layout must already
     * be set, or the cast fails.
     */
    private val stationText = activity.findViewById<View>(R.id.marker_station) as TextView
    private val markerBText = activity.findViewById<View>(R.id.marker_b) as TextView
    private val kmStationText = activity.findViewById<View>(R.id.marker_km_station) as TextView

    init {
        // Adds the click listeners to the map.
        mapHandler.gMap.setOnMapClickListener(this)
        mapHandler.gMap.setOnMapLongClickListener(this)
        mobileStationDrawing = MobileStationDrawing(mapHandler.gMap)
    }

    /**
     * Does nothing until the activity reports project preferences loaded, so early taps leave only
     * a marker. The callbacks touch views and map objects, so the result is handed back on Main.
     */
    private fun getMobileStationForClick(point: LatLng) {
        if (activity.areProjectPreferencesLoaded()) {
            scope.launch(Dispatchers.IO) {
                val result = mapHandler.getStationForLocation(point)

                withContext(Dispatchers.Main) {
                    // A null result is treated as a failed load.
                    if (result != null) onMobileStationLoaded(result) else onMobileStationLoadingFailed()
                }
            }
        }
    }

    /**
     * Updates the infobox fields with data from the given station.
     *
     * @param station MobileStation object.
     */
    private fun showStationInfo(station: MobileStation) {
        activity.resources.apply {
            stationText.text = getString(R.string.station, Utils.Format.oneDecimal(station.station))
            markerBText.text = getString(R.string.b, Utils.Format.threeDecimals(station.b))
            // A null or empty equation hides the km station line with GONE, so it takes no space
            // in the infobox.
            if (!station.stationEquation.isNullOrEmpty()) {
                kmStationText.text = getString(R.string.km_station, station.stationEquation)
                kmStationText.visibility = View.VISIBLE
            } else kmStationText.visibility = View.GONE
        }
    }

    /**
     * Removes the marker from the map but keeps the reference in marker.
     */
    fun clearMarkerAndDrawable() {
        marker?.remove()
        mobileStationDrawing.clear()
    }

    fun clearStationInfo() {
        // Format strings get an empty argument, so the labels stay but their values are blank.
        stationText.text = activity.resources.getString(R.string.station, "")
        markerBText.text = activity.resources.getString(R.string.b, "")
        kmStationText.visibility = View.GONE
    }

    val isMobileStationDrawn: Boolean
        get() = mobileStationDrawing.isMobileStationDrawn

    override fun onMapClick(point: LatLng) {
        // Add a single marker on the clicked position.
        marker?.remove()

        val markerOptions = MarkerOptions().position(point).draggable(false)
        marker = mapHandler.gMap.addMarker(markerOptions)

        Timber.d("Clicked on: <" + point.latitude + "><" + point.longitude + ">")

        getMobileStationForClick(point)
    }

    override fun onMapLongClick(point: LatLng) {
        mapHandler.modelOptionsPresenter.onLongClick(point)
    }

    /**
     * Runs on the main thread after a non-null lookup result.
     */
    override fun onMobileStationLoaded(station: MobileStation) {
        activity.drawCrossSectionForStation(station)
        mobileStationDrawing.draw(station)
        showStationInfo(station)
    }

    /**
     * The marker stays on the map; only the infobox text and station drawing are cleared.
     */
    override fun onMobileStationLoadingFailed() {
        clearStationInfo()
        mobileStationDrawing.clear()
    }
}
