/*
 * Shows the location tag user guide: the dialog_location_tag_instruction layout under a user_guide
 * title, with an OK button whose empty handler relies on the alert dialog closing itself on any
 * button press.
 */
package fi.peltevel.kuuratablet.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import fi.peltevel.kuuratablet.R

class LocationTagInstructionDialog : StableDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layoutInflater = activity?.layoutInflater
        return AlertDialog.Builder(activity)
            .setTitle(getString(R.string.user_guide))
            .setView(layoutInflater?.inflate(R.layout.dialog_location_tag_instruction, null))
            // A button to close
            .setPositiveButton(R.string.ok) { _: DialogInterface?, _: Int -> }
            .create()
    }
}
