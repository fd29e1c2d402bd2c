/*
 * Handles a failed call: non-network errors are ignored, and network errors become a short
 * no-internet toast or, once the activity is finishing, a logged exception.
 */
package fi.peltevel.kuuratablet.network

import android.app.Activity
import android.content.Context
import android.widget.Toast
import fi.peltevel.kuuratablet.CrashlyticsKeys
import fi.peltevel.kuuratablet.R
import me.drakeet.support.toast.ToastCompat

object GenericErrorHandler {
    fun handleError(error: Throwable, context: Context) {
        if (error.isNetworkException()) {
            // Requires an Activity context, since any other Context makes this cast throw.
            if (!(context as Activity).isFinishing) {
                ToastCompat.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show()
            } else {
                CrashlyticsKeys.logException("HandleError", error.localizedMessage)
            }
        }
    }
}
