/*
 * Shows a report taken from presenter, which must be assigned before the dialog is created. The
 * dialog has view and cancel buttons, plus an edit button for permitted users. Button listeners
 * are set in onResume directly on the created buttons, which replaces AlertDialog's
 * dismiss-on-click so the dialog stays open after a tap. View opens the report file in an external
 * viewer, and edit hands over to the presenter. On dismiss, the presenter hears that editing is
 * done (only if edit was tapped), and its temporary report file is deleted.
 */
package fi.peltevel.kuuratablet.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.data.Settings
import fi.peltevel.kuuratablet.databinding.DialogReportBinding
import fi.peltevel.kuuratablet.json.model.user.ROLES
import fi.peltevel.kuuratablet.model.User
import fi.peltevel.kuuratablet.presenter.report.ReportPresenter
import java.io.File

class ReportDialog : ObjectReferenceDialog() {

	private var hasEdits = false
	lateinit var presenter: ReportPresenter

	/**
	 * Returns false as soon as any role matches one of the four listed roles. A user whose role
	 * list is null or empty may edit.
	 */
	private fun checkEditPdfRights(currentUser: User): Boolean {
		currentUser.userRoles?.let {
			for (role in it) {
				if (role.name == ROLES.ROLE_VIEWER_PHOTOGRAPHER.name ||
						role.name == ROLES.ROLE_VIEWER.name ||
						role.name == ROLES.ROLE_OFFERER.name ||
						role.name == ROLES.ROLE_SUPERVISOR.name) {
					return false
				}
			}
		}
		return true
	}

	private fun viewPdf(file: File) {
		try {
			return startActivity(presenter.getViewIntent(file))
		} catch (e: ActivityNotFoundException) {
			(activity as MainActivity).showToast(R.string.xodo_not_yet_installed, Toast.LENGTH_SHORT)
		}
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val binding = DataBindingUtil.inflate<DialogReportBinding>(
				LayoutInflater.from(context),
				R.layout.dialog_report,
				null,
				false
		)
		binding.report = presenter.report

		val currentUser = Settings.settings.currentUser!!
		// A report whose templateId is -1 also cannot be opened for editing.
		val canOpenInEditMode = checkEditPdfRights(currentUser) && presenter.report.templateId != -1
		val builder = AlertDialog.Builder(context)
				.setTitle(presenter.report.name)
				.setView(binding.root)
				.setNegativeButton(R.string.cancel) { _, _ ->
				}
				.setPositiveButton(R.string.view) { _, _ ->
				}
		if (canOpenInEditMode) {
			builder.setNeutralButton(R.string.edit) { _, _ -> }
		}
		return builder.create()
	}

	override fun onResume() {
		super.onResume()
		(dialog as AlertDialog?)?.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener { viewPdf(presenter.report.file) }
		(dialog as AlertDialog?)?.getButton(AlertDialog.BUTTON_NEUTRAL)?.setOnClickListener {
			hasEdits = true
			presenter.onEditClicked()
		}
	}

	override fun onDismiss(dialog: DialogInterface) {
		super.onDismiss(dialog)
		// hasEdits is never reset, so one tap on edit is enough for onEditDone to run on dismiss.
		if (hasEdits) {
			presenter.onEditDone()
		}
		presenter.deleteTempReportFile()
	}
}
