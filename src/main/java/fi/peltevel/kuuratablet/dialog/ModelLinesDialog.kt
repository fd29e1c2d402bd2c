/*
 * Offers a pick list of model line names and passes the picked name to the presenter. Both fields
 * must be set before the dialog is created.
 */
package fi.peltevel.kuuratablet.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.model.lines.ModelLines
import fi.peltevel.kuuratablet.presenter.ModelOptionsPresenter

class ModelLinesDialog : ObjectReferenceDialog() {

    lateinit var modelLines: ModelLines
    lateinit var presenter: ModelOptionsPresenter

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Holds only lines that have a "name" property, so an empty array means an empty list.
        val lines: Array<CharSequence> = modelLines.toArray()
        return AlertDialog.Builder(requireContext()).setTitle(R.string.select_model_line)
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .setItems(lines) { dialog, which ->
                presenter.onLineSelected(lines[which].toString())
                // Closed by hand after the presenter call, not before it.
                dialog.dismiss()
            }.create()
    }

    companion object {
        const val TAG = "fi.peltevel.kuuratablet.dialog.ModelLinesDialog"
    }
}
