/*
 * Manages the guidance panel for a logpoint picked on the map. Selection state lives in the
 * companion object, so every instance shares it. The caller must set clickedLogpoint before
 * selectGuidePoint runs, because that method dereferences it with !!. Selecting restores the
 * previous marker's icon, tags the new marker, stores it with its logpoint, sets the PointGuidance
 * target and binds both to the activity's binding. updateGuideUserPosition then feeds each
 * location message into the same guidance object, and deselectGuidancePoint restores the icon and
 * clears the selection.
 */
package fi.peltevel.kuuratablet.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.databinding.ViewDataBinding
import androidx.room.Ignore

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.dialog.EditLogpointDialog
import fi.peltevel.kuuratablet.message.LocationMessage
import fi.peltevel.kuuratablet.model.PointGuidance
import fi.peltevel.kuuratablet.model.UserLogpoint

class PointGuidanceView(context: MainActivity) {
    @Ignore val context: MainActivity

    @Ignore private val guideLayout: View
    @Ignore private val tvEdit: TextView
    @Ignore private val ivClose: ImageView
    /**
     * The activity's own binding, so variables set here affect the layout bound by the activity.
     */
    @Ignore private val guideBinding: ViewDataBinding
    /**
     * One PointGuidance is reused for every selection. Its target and user location are replaced
     * in place.
     */
    @Ignore private var pointGuidance: PointGuidance

    companion object {
        /**
         * setGuideToPoint sets selectedMarker and selectedLogpoint together, and
         * deselectGuidancePoint clears them together.
         */
        var selectedMarker: Marker? = null
        var selectedLogpoint: UserLogpoint? = null
        var clickedLogpoint: UserLogpoint? = null
    }

    init {
        this.context = context
        this.guideLayout = context.findViewById(R.id.llPointGuidance)
        this.tvEdit = guideLayout.findViewById(R.id.tvEditPoint)
        this.guideBinding = context.binding
        this.ivClose = guideLayout.findViewById(R.id.ivClose)
        this.pointGuidance = PointGuidance()

        tvEdit.setOnClickListener {
            showEditDialog()
        }
        guideLayout.findViewById<TextView>(R.id.tvPointDeselect).setOnClickListener {
            deselectGuidancePoint()
        }
        ivClose.setOnClickListener {
            hideGuideLayout()
        }
    }

    /**
     * Shows a guidance window for a logpoint
     */
    fun selectPointAndShowWindow(marker: Marker) {
        selectGuidePoint(marker)
        showGuideLayout()
    }

    /**
     * Updates guidance parameters from location
     */
    fun updateGuideUserPosition(locationMessage: LocationMessage) {
        // The location is set before recalculating. The set flag then follows whether a point is
        // selected, so with no selection the values are still computed but flagged as unset.
        pointGuidance.setLocationMessage(locationMessage)
        pointGuidance.calculateGuidanceValues()
        pointGuidance.setIsSet(selectedLogpoint != null)
    }

    fun showGuideLayout() {
        guideLayout.visibility = View.VISIBLE
    }

    fun hideGuideLayout() {
        guideLayout.visibility = View.GONE
    }

    fun showEdit() {
        tvEdit.visibility = View.VISIBLE
    }

    fun hideEdit() {
        tvEdit.visibility = View.GONE
    }

    /**
     * Bind PointGuidance object with the binding to show info.
     */
    private fun bindPointInfo(logpoint: UserLogpoint, guidance: PointGuidance) {
        // Rebinding replaces whatever the layout showed for a previously selected point.
        guideBinding.setVariable(32, logpoint)
        guideBinding.setVariable(17, guidance)
    }

    private fun resetMarkerIcon(marker: Marker?, iconDescriptor: BitmapDescriptor) {
        // Any exception from updating the marker is swallowed, so callers continue and clear their
        // state even if the marker can no longer be changed.
        try {
            marker?.setIcon(iconDescriptor)
            marker?.hideInfoWindow()
        } catch (ignore: Exception) {
        }
    }

    fun selectGuidePoint(marker: Marker) {
        // Clear previous marker selection
        if (selectedLogpoint != null)
            resetMarkerIcon(selectedMarker, BitmapDescriptorFactory.fromResource(selectedLogpoint!!.pointIconResId))
        // Set this marker as the currently selected target
        marker.tag = clickedLogpoint!!
        // Set the current guide to this point
        setGuideToPoint(marker, clickedLogpoint!!)
    }

    /**
     * Deselect currently selected point
     */
    fun deselectGuidancePoint() {
        // Returns early when nothing is selected, so a repeated call does nothing.
        if (selectedLogpoint == null) return
        val currentMarker = selectedMarker
        resetMarkerIcon(currentMarker, BitmapDescriptorFactory.fromResource(selectedLogpoint!!.pointIconResId))
        pointGuidance.setIsSet(false)
        guideLayout.visibility = View.GONE
        // Set selected marker as null as nothing is selected anymore

        selectedMarker = null
        // Once selectedLogpoint is null, later updateGuideUserPosition calls mark the guidance as
        // not set.
        selectedLogpoint = null
    }

    /**
     * Selects a marker as the currently active guidance point
     */
    private fun selectMarker(marker: Marker) {
        selectedMarker = marker
        // The info window stays open until resetMarkerIcon hides it when the selection moves.
        marker.showInfoWindow()
    }

    private fun showEditDialog() {
        val editDialog = EditLogpointDialog()
        // Edits the currently selected logpoint and requires one to be selected.
        editDialog.logpoint = selectedLogpoint!!
        editDialog.show(
            context.supportFragmentManager,
            EditLogpointDialog::class.java.simpleName
        )
    }

    /**
     * Set target point from logpoint and bind the guide view
     */
    private fun setGuideToPoint(marker: Marker, logpoint: UserLogpoint) {
        // The marker and the logpoint are stored back to back, so the shared selection fields
        // change together.
        selectMarker(marker)
        selectedLogpoint = logpoint

        // Use the z-coordinate as the location's altitude, defaulting to 0
        logpoint.location.altitude = logpoint.z.replace(",", ".").toDoubleOrNull() ?: 0.0
        // Replacing the comma accepts decimal commas: a z of "12,345" parses as 12.345, while text
        // that still fails to parse, such as "n/a", gives 0.0. The altitude is written into the
        // logpoint's own location object before that object becomes the guidance target.
        pointGuidance.setLocation(logpoint.location)
        bindPointInfo(logpoint, pointGuidance)
    }
}
