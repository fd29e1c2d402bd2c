/*
 * Lets the user pick how many seconds of location averaging to use, stored in
 * Settings.settings.locationAveragingFilter and saved at once. Picking a value ticks the
 * location_average menu item; the stop button stores -1, unticks the item and hides the averaged
 * count view.
 */
package fi.peltevel.kuuratablet.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.data.Settings
import androidx.fragment.app.DialogFragment

class LocationAveragingDialog : DialogFragment() {

    companion object {
        const val TAG = "fi.peltevel.kuuratablet.dialog.LocationAveragingDialog"
    }

    /**
     * Needs MainActivity to have built its menu already, since menu is force-unwrapped.
     */
    private fun setMenuItemChecked(checked: Boolean) {
        (requireActivity() as MainActivity)
            .menu!!
            .findItem(R.id.menu_location_average)
            .isChecked = checked
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val filterTime = Settings.settings.locationAveragingFilter
        val items = arrayOf<CharSequence>("1s", "3s", "5s", "10s")
        // Only the entry equal to the saved filter is ticked; with -1 or any other value nothing
        // is ticked.
        val checked = booleanArrayOf(
            filterTime == 1,
            filterTime == 3,
            filterTime == 5,
            filterTime == 10
        )
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.set_location_average)
            .setNegativeButton(R.string.stop_averaging) { dialog: DialogInterface, _: Int ->
                // Stop logpoint location averaging
                Settings.settings.locationAveragingFilter = -1
                Settings.settings.save(requireContext())
                // Uncheck the menu item
                setMenuItemChecked(false)
                requireActivity().findViewById<View>(R.id.average_location_count).visibility = View.GONE
                dialog.dismiss()
            }
            .setMultiChoiceItems(
                items,
                checked
            ) { dialog: DialogInterface, i: Int, _: Boolean ->
                val whichOne = items[i].toString()
                // Drops the trailing unit letter, so "10s" becomes "10" and is stored as 10; the
                // tick state passed in is ignored and the dialog closes after the first tap, so it
                // behaves as a single choice.
                val cleared = whichOne.substring(0, whichOne.length - 1)
                val parsedNumber = cleared.toInt()
                Settings.settings.locationAveragingFilter = parsedNumber
                Settings.settings.save(requireContext())
                setMenuItemChecked(true)
                dialog.dismiss()
            }
            .create()
    }
}
