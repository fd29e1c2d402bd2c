/*
 * Base class for dialogs that should not come back after recreation. It marks every saved state
 * with a flag, and onCreate dismisses any instance restored from a state carrying that flag.
 */
package fi.peltevel.kuuratablet.dialog

import android.os.Bundle

private const val INSTANCE_STATE = "fi.peltevel.kuuratablet.dialog.ObjectReferenceDialog"

abstract class ObjectReferenceDialog : StableDialogFragment() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// A dialog recreated from saved state is dismissed right away
		savedInstanceState?.run {
			if (getBoolean(INSTANCE_STATE, false)) {
				dismiss()
			}
		}
	}

	override fun onSaveInstanceState(outState: Bundle) {
		outState.putBoolean(INSTANCE_STATE, true)
		super.onSaveInstanceState(outState)
	}
}
