/*
 * Lets subclasses open the system picker for several images and hands the chosen list to a
 * listener. openGalleryActivity stores the callback and then launches the picker. The result block
 * passes the list to that callback, and if it throws, shows a toast and reports failure.
 */
package fi.peltevel.kuuratablet.activity

import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import fi.peltevel.kuuratablet.CrashlyticsKeys
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.util.Utils

/**
 * Abstract base class for activities that need to pick
 * pictures from the device's gallery.
 */
abstract class ResultListenerActivity : CrashlyticsStateActivity() {

    /**
     * Each openGalleryActivity call replaces this, so a result always goes to the most recent
     * callback.
     */
    private var callback: GalleryCallbackListener? = null

    /**
     * Registered when the activity is constructed, because the activity result API needs
     * registration before the activity starts.
     */
    private var resultLauncher: ActivityResultLauncher<String> = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { result ->
        try {
            callback?.onGetPictureSuccess(result)
        } catch (e: Exception) {
            Utils.View.showToast(this, getString(R.string.picture_lost), Toast.LENGTH_LONG)
            CrashlyticsKeys.logException(e)
            callback?.onGetPictureFailure()
        } catch (e: OutOfMemoryError) {
            Utils.View.showToast(this, R.string.error_image_size, Toast.LENGTH_LONG)
            callback?.onGetPictureFailure()
        }
    }

    fun openGalleryActivity(callback: GalleryCallbackListener) {
        this.callback = callback
        resultLauncher.launch("image/*")
    }

}
