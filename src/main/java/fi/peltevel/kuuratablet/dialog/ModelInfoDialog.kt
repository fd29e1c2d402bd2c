/*
 * Shows a message about a clicked line or circle. The stakeout flag picks the title and decides
 * whether a Select button is added. Select moves the selection to the clicked line and tells the
 * user it is waiting for a location. Cancel unclicks the line. The dialog cannot be dismissed any
 * other way, so a click always ends in one of these two steps.
 */
package fi.peltevel.kuuratablet.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.map.drawing.LineClickReference

class ModelInfoDialog : ObjectReferenceDialog() {

    /**
     * Must be set before the dialog is created, or reading it throws.
     */
    lateinit var content: String
    var stakeout: Boolean = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val titleRes = if (stakeout) R.string.line_clicked else R.string.circle_clicked
        val builder =
            AlertDialog.Builder(context).setTitle(titleRes).setView(view).setCancelable(false)
                .setMessage(content)
        if (stakeout) {
            // Select exists only in stakeout mode, so a clicked circle offers only Cancel.
            builder.setPositiveButton(R.string.select) { _, _ ->
                (context as MainActivity).deSelectCurrentLine()
                // Runs after the activity deselects the current line, so only the newly clicked
                // line ends up selected.
                LineClickReference.selectCurrentClickedLine()
                (context as MainActivity).showToast(R.string.line_selected_waiting_location, 0)
            }
        }
        val dialog = builder.setNegativeButton(R.string.cancel) { _, _ ->
            LineClickReference.unClickLine()
        }.create()
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    companion object {
        const val TAG = "com.dorrador.dialog.model-info"
    }
}
