/*
 * Clears the presenter's state whenever the dialog closes, unless onSuccess ran first. The
 * isInitialized check skips clearing when no presenter was ever assigned.
 */
package fi.peltevel.kuuratablet.dialog

import android.content.DialogInterface

import fi.peltevel.kuuratablet.presenter.ModelOptionsPresenter

import timber.log.Timber

/**
 * Dismiss flow callback dialog.
 *
 * On success, don't reset flow.
 */
abstract class FlowSuccessDialog : ObjectReferenceDialog() {

    open lateinit var presenter: ModelOptionsPresenter

    private var isSuccess = false

    override fun onDismiss(dialog: DialogInterface) {
        if (::presenter.isInitialized && !isSuccess) {
            presenter.clearState()
        }
        super.onDismiss(dialog)
        Timber.d("Flow: Dismiss, success state: $isSuccess")
    }

    fun onSuccess() {
        Timber.d("Flow: Success")
        // onSuccess must be called before the dismiss, because onDismiss reads this flag.
        isSuccess = true
    }
}
