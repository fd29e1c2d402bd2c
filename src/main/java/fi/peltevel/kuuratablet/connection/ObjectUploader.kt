/*
 * Base for queued uploads of one item type, bound to the main activity through a weak reference so
 * uploads do nothing once it is gone. Subclasses extend uploadItem, and each call raises a badge
 * count published on badgeObservable. Successes go through removeItem, which lowers the badge,
 * clears storage and toasts via itemUploaded. Failed items collect in items, and requeue schedules
 * onConnectionReceived on the activity handler to upload them again.
 */
package fi.peltevel.kuuratablet.connection

import android.content.Context
import android.widget.Toast
import androidx.annotation.CallSuper
import androidx.lifecycle.LifecycleOwner
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.model.UploaderObject
import fi.peltevel.kuuratablet.network.Status
import fi.peltevel.kuuratablet.network.WebController
import fi.peltevel.kuuratablet.util.Utils
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.lang.ref.WeakReference

private const val RETRY_DELAY = 1000L

abstract class ObjectUploader<T : UploaderObject> (val activity: WeakReference<MainActivity>) {

    val items: MutableList<T> = mutableListOf()
    private var badges: Int = 0
    private val pushRunnable = Runnable { onConnectionReceived() }
    /**
     * Never reset, so an uploader allows three requeued retries in total; the fourth requeue
     * returns false.
     */
    private var retryAttempts = 3
    var badgeObservable : Subject<Int> = PublishSubject.create()

    abstract fun removeFromDatabase(item: T)

    private fun removeItemAndDecreaseBadges(item: T) {
        setBadges(badges - 1)
        removeFromDatabase(item)
    }

    private fun setBadges(value: Int){
        // Subscribers get the new value before the field changes, and a PublishSubject gives late
        // subscribers no earlier value.
        badgeObservable.onNext(value)
        badges = value
    }

    fun badRequestError(item: T) {
        if(!requeue(item)) return
        val appCompatActivity = activity.get() ?: return
        Utils.View.showToast(appCompatActivity, appCompatActivity.getString(R.string.error_bad_request) + item.getName(appCompatActivity))
        Utils.View.showToast(appCompatActivity, R.string.retry_in_second)
    }

    fun createUploadFile(item: T, context: Context) {
        // The context must be a LifecycleOwner, and the observer stops with its lifecycle. On
        // error the item waits in items with no retry scheduled.
        WebController.createUploadFile(item, context).observe((context as LifecycleOwner), { objectResource ->
            when(objectResource.status){
                Status.SUCCESS -> {
                    val fileResponse = objectResource.data
                    fileResponse?.startUpload(item, objectResource.data, context, this)
                }
                Status.ERROR -> {
                    Utils.View.showToast(context, objectResource.message, Toast.LENGTH_SHORT)
                    items.add(item)
                }
                Status.LOADING -> {}
            }
        })
    }

    @CallSuper
    open fun itemUploaded(item: T, id: Int) {
        val appCompatActivity = activity.get() ?: return
        val string = appCompatActivity.getString(R.string.added) + " " + item.getName(appCompatActivity)
        Utils.View.showToast(appCompatActivity, string)
    }

    fun onConnectionReceived() {
        // Example: two pending items reset the badge to 0, then each uploadItem raises it, ending
        // at 2.
        setBadges(0)
        // Items requeued while uploading are kept for the next retry
        val pending = items.toList()
        items.clear()
        queue(pending)
    }

    /**
     * Only stores the item; unlike the list overload, it starts no upload.
     */
    fun queue(item: T) {
        items.add(item)
    }

    fun queue(list: List<T>) {
        for (t in list) {
            uploadItem(t)
        }
    }

    open fun removeItem(item: T, id: Int = -1) {
        removeItemAndDecreaseBadges(item)
        itemUploaded(item, id)
    }

    fun requeue(item: T): Boolean {
        items.add(item)
        if (retryAttempts == 0) {
            val appCompatActivity = activity.get() ?: return false
            Utils.View.showToast(appCompatActivity, R.string.retry_attempts_max)
            return false
        } else {
            retryAttempts--
            activity.get()?.handler?.removeCallbacks(pushRunnable)
            activity.get()?.handler?.postDelayed(pushRunnable, RETRY_DELAY)
        }
        return true
    }

    fun serverRejectError(item: T) {
        removeItemAndDecreaseBadges(item)
        val appCompatActivity = activity.get() ?: return
        var error: String = appCompatActivity.getString(R.string.server_rejected_error)
        error += item.getName(appCompatActivity)
        Utils.View.showToast(appCompatActivity, error)
    }

    @CallSuper
    open fun uploadItem(item: T) {
        setBadges(badges + 1)
    }
}
