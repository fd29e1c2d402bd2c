package fi.peltevel.kuuratablet.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import fi.peltevel.kuuratablet.CrashlyticsKeys

/**
 * Builds AlertDialogs that store the builder subclass name under the Crashlytics key "Dialog" when
 * created, and reset the key to an empty string when dismissed.
 */
abstract class OnDismissAwareBuilder(context: Context) : AlertDialog.Builder(context),
		DialogInterface.OnDismissListener {

	override fun create(): AlertDialog {
		return super.create().apply {
			// The builder itself is the dismiss listener, so a subclass that overrides onDismiss
			// must call super or the key keeps the stale name.
			setOnDismissListener(this@OnDismissAwareBuilder)
			CrashlyticsKeys.set("Dialog", this@OnDismissAwareBuilder.javaClass.simpleName)
		}
	}

	override fun onDismiss(dialog: DialogInterface?) {
		CrashlyticsKeys.set("Dialog", "")
	}
}
