/*
 * Shows a logpoint through data binding and offers OK, Edit and Cancel. OK and Edit pass the same
 * logpoint to the hosting MainActivity. logpoint must be set before the dialog is created. Either
 * button throws ClassCastException if the context is not a MainActivity.
 */
package fi.peltevel.kuuratablet.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater

import androidx.databinding.DataBindingUtil

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.databinding.DialogConfirmLogpointBinding
import fi.peltevel.kuuratablet.model.UserLogpoint

class ConfirmLogpointDialog : ObjectReferenceDialog() {

    lateinit var logpoint: UserLogpoint

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        val binding = DataBindingUtil.inflate<DialogConfirmLogpointBinding>(
                LayoutInflater.from(context), R.layout.dialog_confirm_logpoint, null, false)
        binding.logpoint = logpoint
        return AlertDialog.Builder(context)
                .setView(binding.root)
                .setPositiveButton(R.string.ok) { _, _ -> (context as MainActivity).confirmLogpointPressed(logpoint) }
                .setNeutralButton(R.string.edit) { _, _ ->
                    (context as MainActivity).editLogpoint(logpoint)
                }
                .setNegativeButton(R.string.cancel) { _, _ -> }
                .create()
    }
}
