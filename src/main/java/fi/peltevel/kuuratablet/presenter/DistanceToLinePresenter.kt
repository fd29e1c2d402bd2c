/*
 * Shows live measurements from the device location to a selected map line: the signed offset from
 * the line, the distance along the line and along the nearest segment, the line length, and the
 * height difference. The first location update for a line shows the panel, draws markers, moves
 * the camera and starts a fixed-rate timer. Each tick recomputes from lastLocation, either against
 * the nearest point or against a point the user chose on the line. Calculations run on
 * Dispatchers.Default, while drawing and panel text switch to the main thread. closestSegment,
 * pointOnLine and lastLocation are shared by the timer, the coroutines and the stakeout dialog,
 * and bindView must run first because it creates the panel.
 */
package fi.peltevel.kuuratablet.presenter

import android.annotation.SuppressLint
import android.location.Location
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import com.google.maps.android.SphericalUtil
import fi.peltevel.kuuratablet.CrashlyticsKeys
import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.dialog.StakeoutDialog
import fi.peltevel.kuuratablet.map.drawing.LineClickReference
import fi.peltevel.kuuratablet.map.objects.MapLine
import fi.peltevel.kuuratablet.util.Utils
import fi.peltevel.kuuratablet.view.DistanceToLineView
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Drops altitude, bearing and accuracy, keeping only the map coordinates.
 */
fun Location.toLatLng(): LatLng {
    return LatLng(latitude, longitude)
}

class DistanceToLinePresenter : BasePresenter<MainActivity>() {

    // Config Constants //
    companion object {
        /**
         * Timer delay and period in milliseconds, so the first tick comes 1.5 s after start and
         * then every 1.5 s.
         */
        private const val REFRESH_TICK: Long = 1500L
    }

    private lateinit var distanceToLineView: DistanceToLineView

    /**
     * Kept so that pause and deselect can cancel the scheduled recalculation.
     */
    private var refreshCalculationTask: TimerTask? = null
    /**
     * True only if onPause really cancelled a running task, so onResume restarts the timer only in
     * that case.
     */
    private var refreshCalculationsPaused = false

    /**
     * Stays true until the first update for a line; deselectLine sets it back so the next
     * selection runs the setup again.
     */
    private var isInitialUpdate = true
    /**
     * Segment of the line nearest the measured point, overwritten on each calculation and handed
     * to the stakeout dialog.
     */
    internal lateinit var closestSegment: Utils.Result3<LatLng, LatLng, Double>

    /**
     * Set by the offset-based update and reused by every timer tick while measureFromPoint is
     * true.
     */
    lateinit var pointOnLine: LatLng
    private lateinit var lastLocation: Location
    var measureFromPoint = false

    private fun startRefreshCalculationService() {
        // TimerTask runs on the timer's own thread, so each tick posts to the UI thread; it
        // requires a bound view.
        refreshCalculationTask = object : TimerTask() {
            override fun run() {
                view!!.runOnUiThread {
                    if (this@DistanceToLinePresenter.measureFromPoint) {
                        updateLineDistanceInfo(pointOnLine)
                    } else {
                        updateLineDistanceInfo()
                    }
                }
            }
        }
        // Each start creates a new Timer, so resuming after a pause begins a fresh schedule with
        // the same delay.
        val timer = Timer()
        timer.scheduleAtFixedRate(
            refreshCalculationTask,
            REFRESH_TICK,
            REFRESH_TICK
        )
    }

    /**
     * dZ is the device altitude minus the elevation of the line point nearest the given point. For
     * example, altitude 105.2 and elevation 103.0 give +2.2 m, with a positive value meaning the
     * device is higher.
     */
    private fun calculateDzFrom(
        location: Location,
        selectedLine: MapLine<*>,
        nearestPoint: LatLng
    ): Double {
        val elevationNearestPoint = selectedLine.getNearestPointTo(nearestPoint)!!.elevation
        return location.altitude - elevationNearestPoint
    }

    /**
     * Result fields as used by calculateAndDraw: param1 is the distance, param2 the nearest point
     * on the line, param3 the closest segment. The line must already be drawn.
     */
    private fun getNearestPointDistance(
        location: Location,
        selectedLine: MapLine<*>,
    ): Utils.Result3<Double, LatLng, Utils.Result3<LatLng, LatLng, Double>> {
        val drawnLine = selectedLine.drawnLine!!
        return Utils.App.distanceToLine(
            drawnLine,
            location.toLatLng()
        )
    }

    private fun initialUpdate(
        location: Location,
        googleMap: GoogleMap,
        selectedLine: MapLine<*>
    ) {
        distanceToLineView.show()
        // The shared map reference must be set before the drawing helpers and the camera animation
        // below use it.
        LineClickReference.map = googleMap

        // The nearest point is computed on the caller's thread; only drawing, dZ and the camera
        // move run in the coroutine.
        val nearestPointDistance = getNearestPointDistance(location, selectedLine)

        GlobalScope.launch(Dispatchers.Default) {
            calculateAndDraw(location, selectedLine.drawnLine!!, nearestPointDistance)

            val dz =
                calculateDzFrom(location, selectedLine, nearestPointDistance.param2)
            withContext(Dispatchers.Main) {
                val cameraUpdate =
                    CameraUpdateFactory.newLatLng(nearestPointDistance.param2)
                LineClickReference.map.animateCamera(cameraUpdate)

                addAltitudeDeltaToDistanceInfo(dz)
            }
        }
        // Cleared right after launching, so later location updates only store lastLocation and
        // leave recalculation to the timer.
        isInitialUpdate = false
        startRefreshCalculationService()
    }

    /**
     * The sign from determineLineSign is applied to the offset and to both along-line distances,
     * so the side of the line shows as the sign. For example, a distance of 3.2 with sign -1 gives
     * -3.2. Polyline points are read and markers drawn inside the Main context, because map
     * objects are used on the main thread.
     */
    private suspend fun calculateAndDraw(
        location: Location,
        selectedLine: Polyline,
        distanceToLineResult: Utils.Result3<Double, LatLng, Utils.Result3<LatLng, LatLng, Double>>
    ) {
        closestSegment = distanceToLineResult.param3
        val sign = Utils.App.determineLineSign(distanceToLineResult.param3, location).toDouble()
        val nearestPoint = distanceToLineResult.param2
        val shortestDist = distanceToLineResult.param1 * sign
        withContext(Dispatchers.Main) {
            val startToPoint =
                SphericalUtil.computeDistanceBetween(selectedLine.points.first(), nearestPoint) * sign
            val p1ToPoint =
                SphericalUtil.computeDistanceBetween(closestSegment.param1, nearestPoint) * sign
            val lineLength = SphericalUtil.computeLength(selectedLine.points)

            LineClickReference.run {
                drawStationPoint(nearestPoint)
                drawStartPoints(
                    selectedLine.points.first(),
                    selectedLine.points.last()
                )
                // Marks both ends of the whole line and both ends of the nearest segment.
                drawStartPoints(closestSegment.param1, closestSegment.param2)
            }
            updateDistanceInfo(shortestDist, startToPoint, p1ToPoint, lineLength)
        }
    }

    /**
     * Rebuilds the panel text from scratch with four lines at three decimals each. The dZ line is
     * appended afterwards, so addAltitudeDeltaToDistanceInfo must run after this.
     */
    internal fun updateDistanceInfo(
        distToLine: Double,
        lineStartA: Double,
        lineStartSegA: Double,
        lineLength: Double
    ) {
        @SuppressLint("SetTextI18n")
        val updatedDistanceInfoText = StringBuilder().apply {
            append("Length: ${Utils.Format.threeDecimals(lineLength)} m\n")
            append("B-Value: ${Utils.Format.threeDecimals(distToLine)} m\n")
            append("A-Value Line: ${Utils.Format.threeDecimals(lineStartA)} m\n")
            append("A-Value Seg: ${Utils.Format.threeDecimals(lineStartSegA)} m\n")
        }.toString()
        distanceToLineView.updateDistanceInfo(updatedDistanceInfoText)
    }

    /**
     * Appends to whatever text the panel currently holds, so it depends on updateDistanceInfo
     * having just rebuilt it.
     */
    internal fun addAltitudeDeltaToDistanceInfo(dz: Double) {
        @SuppressLint("SetTextI18n")
        val updatedDistanceInfoText =
            StringBuilder(distanceToLineView.getCurrentText()).apply {
                append("dZ: ${Utils.Format.threeDecimals(dz)} m\n")
            }.toString()
        distanceToLineView.updateDistanceInfo(updatedDistanceInfoText)
    }

    /**
     * Measures from lastLocation to the chosen point instead of to the nearest point, and takes
     * closestSegment as the line segment nearest that chosen point.
     */
    private fun updateLineDistanceInfo(pointOnLine: LatLng) {
        try {
            val selectedMapLine = LineClickReference.selectedMapLine ?: return
            val line = selectedMapLine.drawnLine?.points ?: return


            GlobalScope.launch(Dispatchers.Default) {
                val shortestDistance = Utils.App.distanceToPoint(lastLocation, pointOnLine).toDouble()
                // When no segment is found, the coroutine ends before drawing and closestSegment
                // keeps its previous value.
                closestSegment = Utils.App.getClosestSegment(pointOnLine, line) ?: return@launch

                val distanceResult =
                    Utils.Result3(shortestDistance, pointOnLine, closestSegment)
                calculateAndDraw(lastLocation, selectedMapLine.drawnLine!!, distanceResult)

                val dz =
                    calculateDzFrom(lastLocation, selectedMapLine, pointOnLine)

                withContext(Dispatchers.Main) {
                    this@DistanceToLinePresenter.addAltitudeDeltaToDistanceInfo(dz)
                }
            }
        } catch (e: NullPointerException) {
            CrashlyticsKeys.logException(
                "DistanceToLinePresenter.updateLineDistanceInfo",
                "Null"
            )
        }
    }

    /**
     * Returns true only when a scheduled task was cancelled, and false when none exists or it was
     * already cancelled.
     */
    private fun stopRefreshCalculationService(): Boolean {
        return refreshCalculationTask?.cancel() ?: false
    }

    fun deselectLine() {
        distanceToLineView.deSelectCurrentLine()
        stopRefreshCalculationService()
        isInitialUpdate = true
    }

    /**
     * With no drawn line during setup, the method returns before storing the location. Otherwise
     * the location is stored on every call.
     */
    fun onLocationUpdate(location: Location, map: GoogleMap, selectedLine: MapLine<*>) {
        if (isInitialUpdate) {
            if (selectedLine.drawnLine == null) return
            initialUpdate(location, map, selectedLine)
        }
        lastLocation = location
    }

    fun onPause() {
        refreshCalculationsPaused = stopRefreshCalculationService()
    }

    fun onResume() {
        if (refreshCalculationsPaused) startRefreshCalculationService()
    }

    /**
     * The dialog gets this presenter, to call updateLineDistanceInfo back, and the segment as it
     * is at opening time.
     */
    fun openStakeoutDialog() {
        StakeoutDialog().apply {
            this.presenter = this@DistanceToLinePresenter
            this.closestSegment = this@DistanceToLinePresenter.closestSegment
        }.show(view!!.supportFragmentManager, "StakeoutDialog")
    }

    /**
     * Converts the offset in metres into a point that distance along the line, switches ticks to
     * measuring from that point, and moves the drawn marker at once.
     */
    fun updateLineDistanceInfo(offsetMeters: Float, line: List<LatLng>) {
        pointOnLine = Utils.App.calculatePointOnLine(offsetMeters.toDouble(), line)
        measureFromPoint = true
        LineClickReference.moveDrawnPoint(pointOnLine)
        updateLineDistanceInfo(pointOnLine)
    }

    override fun bindView(view: MainActivity) {
        super.bindView(view)
        distanceToLineView = DistanceToLineView(view, this)
    }

    /**
     * Switches back to nearest-point mode. Needs lastLocation to have been set by an earlier
     * location update.
     */
    fun updateLineDistanceInfo() {
        measureFromPoint = false
        val selectedLine = LineClickReference.selectedMapLine ?: return
        if (selectedLine.drawnLine == null) return
        val lastLocation = this.lastLocation
        val nearestPointDistance = getNearestPointDistance(lastLocation, selectedLine)

        GlobalScope.launch(Dispatchers.Default) {
            calculateAndDraw(
                this@DistanceToLinePresenter.lastLocation,
                selectedLine.drawnLine!!,
                nearestPointDistance
            )

            val dz =
                calculateDzFrom(
                    this@DistanceToLinePresenter.lastLocation,
                    selectedLine,
                    nearestPointDistance.param2
                )
            withContext(Dispatchers.Main) {
                addAltitudeDeltaToDistanceInfo(dz)
            }
        }
    }
}
