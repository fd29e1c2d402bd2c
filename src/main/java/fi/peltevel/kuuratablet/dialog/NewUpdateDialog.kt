/*
 * Shows a prompt about a new app version that cannot be cancelled, and hands control back to the
 * hosting LoginActivity. The update button opens appUrl through an ACTION_VIEW intent, and the
 * cancel button calls onEverythingReady.
 */
package fi.peltevel.kuuratablet.dialog

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.app.Dialog
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.activity.LoginActivity

class NewUpdateDialog : ObjectReferenceDialog() {

	var appUrl: String? = null

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		super.onCreateDialog(savedInstanceState)
		val dialog = AlertDialog.Builder(activity)
				.setTitle(getString(R.string.new_update_title))
				.setIcon(R.mipmap.ic_launcher)
				.setMessage(R.string.new_update_message)
				.setPositiveButton(R.string.update) { _: DialogInterface, _: Int ->
					(activity as LoginActivity).continueWhenResumed()
					// appUrl goes straight to Uri.parse, so it must be set before the user taps
					// update.
					startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)))
				}
				.setNegativeButton(R.string.cancel) { _: DialogInterface, _: Int -> (activity as LoginActivity).onEverythingReady() }
				.create()
		// With both back and outside-touch cancelling turned off, the flow only continues through
		// one of the two buttons.
		dialog.setCancelable(false)
		dialog.setCanceledOnTouchOutside(false)
		return dialog
	}
}
