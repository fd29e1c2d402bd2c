/*
 * Builds the dialog for typing in a logpoint by hand. It inflates a data-bound layout, creates a
 * LogpointOptionsPresenter, binds the presenter and its logpoint to the layout, and feeds it the
 * file tree and, if one is set, a file. The OK button is rewired in onResume, so a tap goes only
 * to the presenter.
 */
package fi.peltevel.kuuratablet.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.databinding.DataBindingUtil

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.databinding.DialogManualLogpointBinding
import fi.peltevel.kuuratablet.presenter.logpoint.LogpointOptionsPresenter

class LogpointManualInputDialog : LogpointDialog() {

    private lateinit var rootView: View
    /**
     * Optional: set it before the dialog is created, or it is never passed to the presenter.
     */
    lateinit var file: String

    override val root: View get() {
        return rootView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val inflater = LayoutInflater.from(activity)
        val binding: DialogManualLogpointBinding =
            DataBindingUtil.inflate(inflater, R.layout.dialog_manual_logpoint, null, false)
        rootView = binding.root
        presenter = LogpointOptionsPresenter()
        binding.logpoint = presenter.logpoint
        binding.presenter = presenter
        presenter.bindView(this)
        presenter.onFileTreeLoaded(fileTree)
        // Checks the lateinit field first, because reading it unset would throw.
        if (this::file.isInitialized) {
            presenter.onNfclFileLoaded(file)
        }

        val dialog = AlertDialog.Builder(activity).setView(binding.root)
            .setPositiveButton(R.string.ok) { _, _ -> }.setNegativeButton(R.string.cancel) { _, _ ->
                dismiss()
            }.create()
        // Here a tap outside the dialog cancels it, unlike in the options dialog.
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onResume() {
        super.onResume()

        val dialog = dialog as AlertDialog
        val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        // Replacing the button's own click listener stops AlertDialog from closing itself on OK,
        // so the presenter decides when the dialog closes.
        positiveButton.setOnClickListener {
            presenter.manualOkClicked()
        }
    }
}
