/*
 * Keeps one map marker per fleet vehicle and refreshes them through a fixed chain of server
 * callbacks. getNewVehiclePositions requests the project's vehicles. onVehiclesLoaded then updates
 * or creates drawings and asks for the user's own vehicle. onUsersVehicleLoaded draws every other
 * vehicle and requests the device location for the user's one, which onLastLocationAvailable
 * posts. After a no-network failure, the repository waits for a network-active callback and
 * retries only while the vehicles menu is checked.
 */
package fi.peltevel.kuuratablet.map.drawing

import android.content.Context
import android.location.Location
import android.widget.Toast

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.data.Settings
import fi.peltevel.kuuratablet.json.model.UserVehicle
import fi.peltevel.kuuratablet.json.model.Vehicle
import fi.peltevel.kuuratablet.json.model.VehicleWrapper
import fi.peltevel.kuuratablet.map.DorradorMarkerManager
import fi.peltevel.kuuratablet.map.MapHandler
import fi.peltevel.kuuratablet.network.WebController

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.roundToInt

class VehicleDrawingRepository(val context: MainActivity, val mapHandler: MapHandler) :
        VehicleWrapper.OnVehiclesLoadListener,
        UserVehicle.OnUsersVehicleLoadListener,
        MapHandler.LastLocationListener,
        MapHandler.NetworkStateListener {

    /**
     * Shared with VehicleDrawing, whose constructor appends itself here; only clear() empties it.
     */
    var vehicleDrawingList: MutableList<VehicleDrawing> = mutableListOf()
    private var usersMachineId = ""

    /**
     * The drawing whose vehicle id matches is not drawn; a location request is made for it
     * instead, once per matching entry, and every other drawing is drawn or updated.
     */
    private fun drawVehiclesWithout(vehicleId: Int, vehicleDrawingList: List<VehicleDrawing>) {
        vehicleDrawingList.forEach {
            if (it.vehicle.id == vehicleId) mapHandler.getLastKnownLocation(this)
            else it.draw()
        }
    }

    fun clear() {
        vehicleDrawingList.clearAndRemove()
    }

    /**
     * Stops at the first drawing whose marker equals the given one; an empty list gives false.
     */
    fun contains(marker: Marker): Boolean {
        for (vehicleDrawing in vehicleDrawingList) {
            if (vehicleDrawing.contains(marker)) return true
        }
        return false
    }

    fun getNewVehiclePositions() {
        WebController.getVehicles(Settings.settings.currentProjectId, this)
    }

    override fun onLastLocationAvailable(location: Location) {
        WebController.postUsersVehicleLocation(usersMachineId, location)
    }

    override fun onNetworkActive() {
        if (!context.isVehiclesMenuChecked) return
        getNewVehiclePositions()
    }

    override fun onUsersVehicleLoaded(userVehicle: UserVehicle) {
        usersMachineId = userVehicle.machineId
        drawVehiclesWithout(userVehicle.vehicleId, vehicleDrawingList)
    }

    override fun onUsersVehicleLoadingFailed() {
        // -1 is passed as the id so that, unless some vehicle has that id, every drawing is drawn
        // and no location is requested.
        drawVehiclesWithout(-1, vehicleDrawingList)
    }

    override fun onVehiclesLoaded(vehicles: List<Vehicle>?) {
        // A null list adds nothing but still requests the user's vehicle. Drawings already held
        // are kept even if their vehicle is missing or on hold in the new list. A new drawing gets
        // its marker only later, in drawVehiclesWithout.
        vehicles?.forEach {
            if (it.onHold) return@forEach
            val vehicleDrawing = vehicleDrawingList.getVehicleDrawing(it)

            // The new VehicleDrawing is not stored here because its init block adds it to
            // vehicleDrawingList.
            if (vehicleDrawing != null) vehicleDrawing.vehicle = it
            else VehicleDrawing(this, it)
        }

        WebController.getUsersVehiclePosition(this)
    }

    override fun onVehiclesLoadingFailed() {
        context
                .apply { showToast(R.string.no_vehicles, Toast.LENGTH_SHORT) }
                .also { it.unCheckVehicles() }
    }

    override fun onVehiclesNoInternetException() {
        // No retry happens here; onNetworkActive fetches again once the registered listener
        // reports an active network.
        mapHandler.registerNetworkStateListener(this)
    }

    /**
     * Owns one vehicle's marker, created on the first draw() and updated in place afterwards from
     * the current vehicle, which the repository replaces when fresh data arrives.
     */
    class VehicleDrawing(vehicleDrawingRepo: VehicleDrawingRepository, var vehicle: Vehicle) {

        private val context: MainActivity = vehicleDrawingRepo.context
        private val markerManager: DorradorMarkerManager = vehicleDrawingRepo.mapHandler.markerManager

        private var drawnVehicle: Marker? = null

        init {
            vehicleDrawingRepo.vehicleDrawingList.add(this)
        }

        private fun getSnippetText(vehicle: Vehicle, context: Context): String {
            // The timestamp is read as epoch milliseconds and formatted in the device's default
            // time zone; Locale.US fixes the digits.
            val date = Date(vehicle.position.timestamp)
            val simpleDateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US)
            val time = simpleDateFormat.format(date)

            // Each label is followed by its value and a newline; the station is rounded to the
            // nearest whole number, and roundToInt throws IllegalArgumentException if it is NaN.
            return StringBuilder()
                    .apply { append(context.getString(R.string.snippet_active_model)) }.append("\n")
                    .apply { append(vehicle.position.activeModelName) }.append("\n")
                    .apply { append(context.getString(R.string.snippet_station)) }
                    .apply { append(vehicle.station.roundToInt()) }.append("\n")
                    .apply { append(context.getString(R.string.snippet_driver_name)) }
                    .apply { append(vehicle.driverName) }.append("\n")
                    .apply { append(context.getString(R.string.snippet_gsm)) }
                    .apply { append(vehicle.driverPhone) }.append("\n")
                    .apply {
                        if (vehicle.reportAlert) {
                            append(context.getString(R.string.snippert_report_alert, vehicle.reportAge.toString()))
                            append("\n")
                        }
                    }
                    .apply { append(context.getString(R.string.snippet_time)) }.append(time).append("\n")
                    .toString()
        }

        private fun getVehicleDrawable(vehicle: Vehicle): Int {
            val vehicleActive = isVehicleActive(vehicle.position.timestamp)

            // The server's numeric type is matched against enum ordinals, so VehicleType's
            // declaration order must follow the server's codes. UNKNOWN and any code outside the
            // enum fall back to the excavator icon. Each type uses its plain icon when active and
            // its _bw variant otherwise.
            return when (vehicle.type) {
                VehicleType.UNKNOWN.ordinal ->
                    if (vehicleActive) R.drawable.excavator
                    else R.drawable.excavator_bw

                VehicleType.EXCAVATOR.ordinal ->
                    if (vehicleActive) R.drawable.excavator
                    else R.drawable.excavator_bw

                VehicleType.LOADER.ordinal ->
                    if (vehicleActive) R.drawable.loader
                    else R.drawable.loader_bw

                VehicleType.BULLDOZER.ordinal ->
                    if (vehicleActive) R.drawable.bulldozer
                    else R.drawable.bulldozer_bw

                VehicleType.BACKHOE.ordinal ->
                    if (vehicleActive) R.drawable.backhoe
                    else R.drawable.backhoe_bw

                VehicleType.PILING.ordinal ->
                    if (vehicleActive) R.drawable.piling
                    else R.drawable.piling_bw

                VehicleType.DUMPER.ordinal ->
                    if (vehicleActive) R.drawable.dumper
                    else R.drawable.dumper_bw

                VehicleType.GRADER.ordinal ->
                    if (vehicleActive) R.drawable.grader
                    else R.drawable.grader_bw

                VehicleType.SIMULATOR.ordinal ->
                    if (vehicleActive) R.drawable.simulator
                    else R.drawable.simulator_bw

                VehicleType.TRUCK.ordinal ->
                    if (vehicleActive) R.drawable.truck
                    else R.drawable.truck_bw

                VehicleType.ROVER.ordinal ->
                    if (vehicleActive) R.drawable.rover
                    else R.drawable.rover_bw

                VehicleType.DRILLER.ordinal ->
                    if (vehicleActive) R.drawable.driller
                    else R.drawable.driller_bw

                VehicleType.BASESTATION.ordinal ->
                    if (vehicleActive) R.drawable.basestation
                    else R.drawable.basestation_bw

                VehicleType.ROLLER.ordinal ->
                    if (vehicleActive) R.drawable.roller
                    else R.drawable.roller_bw

                VehicleType.ASPHALT.ordinal ->
                    if (vehicleActive) R.drawable.asphalt
                    else R.drawable.asphalt_bw

                VehicleType.TUNNELRIG.ordinal ->
                    if (vehicleActive) R.drawable.tunnelrig
                    else R.drawable.tunnelrig_bw

                VehicleType.BARGE.ordinal ->
                    if (vehicleActive) R.drawable.barge
                    else R.drawable.barge_bw

                else ->
                    if (vehicleActive) R.drawable.excavator
                    else R.drawable.excavator_bw
            }
        }

        /**
         * Integer division truncates, so an age of 14 min 59 s (899,000 ms → 899 s → 14 min) is
         * still active while exactly 15 min is not; a future timestamp gives a negative age and
         * counts as active.
         */
        private fun isVehicleActive(timestamp: Long): Boolean {
            val current = System.currentTimeMillis()
            val diff = current - timestamp
            val seconds = diff / 1000
            val minutes = seconds / 60
            return minutes < 15
        }

        /**
         * Only called from draw() after its null check, so the !! does not throw there; the title
         * set at creation is not refreshed.
         */
        private fun updateVehicleInfo(snippet: String, icon: BitmapDescriptor, position: LatLng) =
                drawnVehicle!!.apply {
                    this.snippet = snippet
                    this.position = position
                    setIcon(icon)
                }

        fun contains(marker: Marker): Boolean {
            return drawnVehicle == marker
        }

        fun draw() {
            val snippetText = getSnippetText(vehicle, context)
            val vehicleIcon = BitmapDescriptorFactory.fromResource(getVehicleDrawable(vehicle))
            val position = vehicle.position.toLatLng()

            if (drawnVehicle != null) {
                updateVehicleInfo(snippetText, vehicleIcon, position)
            } else {
                // Added through the marker manager's vehicle collection; anchor 0.5, 0.5 centres
                // the icon on the position.
                drawnVehicle = MarkerOptions()
                        .position(position)
                        .title(vehicle.name)
                        .snippet(snippetText)
                        .icon(vehicleIcon)
                        .anchor(0.5f, 0.5f)
                        .let { markerManager.vehicleCollection.addMarker(it) }
            }
        }

        fun remove() {
            // Takes the marker off the map only; the drawing stays in vehicleDrawingList, so
            // callers must drop it from the list themselves, as clearAndRemove does.
            drawnVehicle?.remove()
        }
    }

    /**
     * Ordinals are the numeric type codes getVehicleDrawable matches; inserting or reordering
     * entries changes which icon each code gets.
     */
    enum class VehicleType {
        UNKNOWN,
        EXCAVATOR,
        LOADER,
        BULLDOZER,
        BACKHOE,
        PILING,
        DUMPER,
        GRADER,
        SIMULATOR,
        TRUCK,
        ROVER,
        DRILLER,
        BASESTATION,
        ROLLER,
        ASPHALT,
        TUNNELRIG,
        BARGE
    }

}

/**
 * Removes every marker from the map before emptying the list, since VehicleDrawing.remove leaves
 * the list untouched.
 */
private fun MutableList<VehicleDrawingRepository.VehicleDrawing>.clearAndRemove() {
    forEach(VehicleDrawingRepository.VehicleDrawing::remove)
    clear()
}

/**
 * Returns the first drawing with the same vehicle id, or null if there is none.
 */
private fun List<VehicleDrawingRepository.VehicleDrawing>.getVehicleDrawing(vehicle: Vehicle) = find { vehicleDrawing ->
    vehicleDrawing.vehicle.id == vehicle.id
}
