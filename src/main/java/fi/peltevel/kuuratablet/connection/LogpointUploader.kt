/*
 * Uploads user logpoints once project preferences are loaded, retrying through requeue until they
 * are. After upload the logpoint takes the server id. It then either switches the activity to the
 * logpoint's as-built folder or, when that folder is already current, is attached to the current
 * as-built object with the signed-in user as creator.
 */
package fi.peltevel.kuuratablet.connection

import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.data.DataSource
import fi.peltevel.kuuratablet.data.Settings
import fi.peltevel.kuuratablet.json.model.user.ApiUser
import fi.peltevel.kuuratablet.model.UserLogpoint
import fi.peltevel.kuuratablet.network.WebController
import java.lang.ref.WeakReference

class LogpointUploader(activity: WeakReference<MainActivity>) : ObjectUploader<UserLogpoint>(activity) {

    /**
     * Read from project preferences on every access, so it follows the latest alignment.
     */
    val alignmentId: Int
        get() = DataSource.projectPreferences.lastAlignmentId

    override fun itemUploaded(item: UserLogpoint, id: Int) {
        super.itemUploaded(item, id)
        item.id = id
        setAsBuiltFolderTo(item)
    }

    private fun setAsBuiltFolderTo(item: UserLogpoint) {
        if (DataSource.projectPreferences.currentAsBuiltFolder != item.folderId) {
            val appCompatActivity = activity.get()
            if (appCompatActivity != null) {
                appCompatActivity.selectAsBuiltFolder(item.folderId)
            }
        } else {
            val user = ApiUser()
            // Throws if no user is signed in, since currentUser is forced non-null.
            user.username = Settings.settings.currentUser!!.username
            item.creator = user
            val appCompatActivity = activity.get()
            if (appCompatActivity != null) {
                val mapHandler = appCompatActivity.mapHandler
                if (mapHandler != null) {
                    val asBuiltObjectRepo = mapHandler.asBuiltObjectRepo
                    if (asBuiltObjectRepo != null) {
                        val currentAsBuiltObject = asBuiltObjectRepo.currentAsBuiltObject
                        currentAsBuiltObject?.addLogpoint(item)
                    }
                }
            }
        }
    }

    override fun removeFromDatabase(item: UserLogpoint) {
        DataSource.removeLogpoint(item)
    }

    override fun uploadItem(item: UserLogpoint) {
        super.uploadItem(item)
        val appCompatActivity = activity.get()
        if (appCompatActivity != null) {
            if (appCompatActivity.areProjectPreferencesLoaded()) {
                WebController.postLogpoint(item, this)
            } else {
                // Each requeue uses one of the shared retry attempts, so logpoints waiting on
                // preferences can use up the budget.
                requeue(item)
            }
        }
    }
}
