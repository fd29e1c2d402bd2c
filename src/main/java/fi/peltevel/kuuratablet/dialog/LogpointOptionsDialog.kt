/*
 * Builds the dialog for logpoint options, either empty or filled from editLogpoint. It inflates a
 * data-bound layout and binds the presenter's options and the presenter itself to it. It passes
 * the file tree to the presenter, and OK hands off to presenter.onOkClicked before AlertDialog
 * closes.
 */
package fi.peltevel.kuuratablet.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.databinding.DataBindingUtil

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.databinding.DialogLogpointOptionsBinding
import fi.peltevel.kuuratablet.model.UserLogpoint
import fi.peltevel.kuuratablet.presenter.logpoint.LogpointOptionsPresenter

class LogpointOptionsDialog(val editLogpoint: UserLogpoint? = null) : LogpointDialog() {

    private lateinit var rootView: View

    override val root: View get() {
        return rootView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val inflater = LayoutInflater.from(activity)
        val binding: DialogLogpointOptionsBinding =
            DataBindingUtil.inflate(inflater, R.layout.dialog_logpoint_options, null, false)
        rootView = binding.root
        // A null editLogpoint is passed to the presenter as it stands.
        presenter = LogpointOptionsPresenter(editLogpoint)
        binding.options = presenter.options
        binding.presenter = presenter
        presenter.bindView(this)
        presenter.onFileTreeLoaded(fileTree)

        val dialog = AlertDialog.Builder(activity).setView(binding.root)
            .setPositiveButton(R.string.ok) { _, _ ->
                presenter.onOkClicked()
            }.setNegativeButton(R.string.cancel) { _, _ -> }.create()
        // Outside taps are ignored, so the dialog closes only through OK or Cancel.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Binds the view again each time the dialog resumes, not only at creation.
        presenter.bindView(this)
    }
}
