/*
 * Uploads comments through the shared uploader. A comment whose file or content URI is usable gets
 * an upload file created; otherwise the user is told and the comment is removed.
 */
package fi.peltevel.kuuratablet.connection

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.data.DataSource
import fi.peltevel.kuuratablet.model.comment.Comment
import fi.peltevel.kuuratablet.util.Utils
import java.lang.ref.WeakReference

class CommentUploader(activity: WeakReference<MainActivity>) : ObjectUploader<Comment>(activity) {

    override fun removeFromDatabase(item: Comment) {
        // Removal is queued in DataSource rather than done directly.
        DataSource.addToRemoveQueue(item)
    }

    override fun uploadItem(item: Comment) {
        super.uploadItem(item)
        val appCompatActivity = activity.get()
        if (appCompatActivity != null) {
            if (!item.isFileOk() && !item.isUriOk(appCompatActivity)) {
                Utils.View.showToast(appCompatActivity, R.string.error_creating_image_file)
                removeItem(item)
            } else {
                createUploadFile(item, appCompatActivity)
            }
        }
    }
}
