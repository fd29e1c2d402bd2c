package fi.peltevel.kuuratablet.dialog

import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * Base of the app's dialogs that keeps a shown dialog open across configuration changes such as
 * rotation. Many dialogs get their data through constructor arguments or fields set by the
 * caller, which a recreated fragment would not have, so the instance is retained instead of
 * being recreated. A dialog restored after process death still comes back without that data;
 * ObjectReferenceDialog dismisses itself in that case.
 */
abstract class StableDialogFragment : DialogFragment() {

    /**
     * retainInstance is deprecated but still keeps the caller-set fields across rotation.
     */
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dialogs shown from another fragment's child manager live and die with that fragment.
        if (parentFragment == null) retainInstance = true
    }

    /**
     * A retained dialog's view is destroyed on rotation; clearing the dismiss message keeps that
     * from dismissing the dialog itself.
     */
    @Suppress("DEPRECATION")
    override fun onDestroyView() {
        // dialog is null when the fragment shows no dialog of its own.
        if (retainInstance) dialog?.setDismissMessage(null)
        super.onDestroyView()
    }
}
