/*
 * Lets the user choose which logpoint details are shown, using eight toggle buttons. Each toggle
 * starts from its Settings.settings flag; submit copies all eight back, saves the settings,
 * deselects and reselects the current as-built object from the main activity's map handler, then
 * closes. Cancel closes without writing, so toggle changes are dropped.
 */
package fi.peltevel.kuuratablet.dialog

import android.os.Bundle
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.ToggleButton
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.data.Settings

/** Dialog to set what logpoint info is shown. Note:
 * deselects and reselects the current as-built object. */
class LogpointInfoSettingDialog(private val mainActivity: MainActivity) : ObjectReferenceDialog() {

    companion object {
        const val TAG = "fi.peltevel.kuuratablet.dialog.LogpointInfoSettingDialog"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title is turned off here because a window feature has to be requested before content
        // is set, and the fragment's view is attached to the dialog only after this returns.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the dialog layout
        val view: View = inflater.inflate(R.layout.logpoint_setting_dialog, null, false)
        // Get the buttons
        val tbPointName = view.findViewById<ToggleButton>(R.id.tbPointName)
        val tbModelName = view.findViewById<ToggleButton>(R.id.tbModelName)
        val tbAlignmentName = view.findViewById<ToggleButton>(R.id.tbAlignmentName)
        val tbQuality = view.findViewById<ToggleButton>(R.id.tbQuality)
        val tbLocationSource = view.findViewById<ToggleButton>(R.id.tbLocationSource)
        val tbVehicleOrUser = view.findViewById<ToggleButton>(R.id.tbVehicleOrUser)
        val tbProps = view.findViewById<ToggleButton>(R.id.tbProps)
        val tbSurfaceCode = view.findViewById<ToggleButton>(R.id.tbSurfaceCode)

        // Set button values to match settings
        tbPointName.isChecked = Settings.settings.shownPointName
        tbModelName.isChecked = Settings.settings.shownModelName
        tbAlignmentName.isChecked = Settings.settings.shownAlignmentName
        tbQuality.isChecked = Settings.settings.shownQuality
        tbLocationSource.isChecked = Settings.settings.shownLocationSource
        tbVehicleOrUser.isChecked = Settings.settings.shownVehicleOrUser
        tbProps.isChecked = Settings.settings.shownProps
        tbSurfaceCode.isChecked = Settings.settings.shownSurfaceCode

        // Handle logic
        val tvSubmit: TextView = view.findViewById(R.id.tvSubmit)
        // Nothing reaches Settings until this handler runs; until then the toggles only hold the
        // user's choice.
        tvSubmit.setOnClickListener { _: View? ->
            // Save values in settings
            Settings.settings.shownPointName = tbPointName.isChecked
            Settings.settings.shownModelName = tbModelName.isChecked
            Settings.settings.shownAlignmentName = tbAlignmentName.isChecked
            Settings.settings.shownQuality = tbQuality.isChecked
            Settings.settings.shownLocationSource = tbLocationSource.isChecked
            Settings.settings.shownVehicleOrUser = tbVehicleOrUser.isChecked
            Settings.settings.shownProps = tbProps.isChecked
            Settings.settings.shownSurfaceCode = tbSurfaceCode.isChecked

            // Save settings
            Settings.settings.save(requireContext())

            // Deselect and reselect the current as-built object
            val logpoint = mainActivity.mapHandler.asBuiltObjectRepo.currentAsBuiltObject
            logpoint?.deSelect()
            logpoint?.select()
            dismiss()
        }
        val tvCancel: TextView = view.findViewById(R.id.tvCancel)
        // Dismisses without touching Settings, leaving the stored flags as they were.
        tvCancel.setOnClickListener { _: View? -> dismiss() }
        return view
    }
}
