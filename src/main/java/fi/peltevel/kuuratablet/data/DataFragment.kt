/*
 * Keeps MainActivity state alive across activity recreation by living in a retained fragment.
 * saveState copies three things from the activity: its active location listener, any comment in
 * progress and six menu check flags. restoreState, onRestoreAfterProjectPreferences and
 * restoreMenuCheckStates then push those values back into the new activity. All values live only
 * in this instance's fields.
 */
package fi.peltevel.kuuratablet.data

import android.os.Bundle
import android.view.Menu

import androidx.fragment.app.Fragment

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.model.comment.Comment

class DataFragment : Fragment() {

    /**
     * Set to true by restoreState and never reset in this class.
     */
    var stateRestored = false
        get() = field
        set(value) { field = value }

    private var activeLocationListener: Int = 0
    private var commentInProcess: Comment? = null
    private var isCustomInfoChecked = false
    private var isMapToolsChecked: Boolean = false
    private var isShowImagesChecked: Boolean = false
    private var isLockToLocationChecked: Boolean = false
    private var isChangeToLandscapeChecked: Boolean = false
    private var isShowReportsChecked: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps this instance, and so its saved fields, across activity recreation; without it
        // every value below would return to its default.
        retainInstance = true
    }

    /**
     * Does nothing unless a comment was in progress at the last saveState.
     */
    fun onRestoreAfterProjectPreferences(activity: MainActivity) {
        if (commentInProcess != null) {
            activity.onCommentRestored(commentInProcess!!)
        }
    }

    // Replays the selection of every menu item that was checked when the state was saved
    fun restoreMenuCheckStates(menu: Menu) {
        if (isCustomInfoChecked) {
            // Routing through the activity's handler, rather than setting isChecked, runs whatever
            // the item triggers. requireActivity throws if the fragment is not attached.
            requireActivity().onOptionsItemSelected(menu.findItem(R.id.menu_custom_info))
        }

        if (isShowImagesChecked) {
            requireActivity().onOptionsItemSelected(menu.findItem(R.id.menu_images))
        }

        if (isMapToolsChecked) {
            requireActivity().onOptionsItemSelected(menu.findItem(R.id.menu_maptools))
        }

        if (isLockToLocationChecked) {
            requireActivity().onOptionsItemSelected(menu.findItem(R.id.menu_lock_to_location))
        }

        if (isChangeToLandscapeChecked) {
            requireActivity().onOptionsItemSelected(menu.findItem(R.id.menu_change_to_landscape))
        }

        if (isShowReportsChecked) {
            requireActivity().onOptionsItemSelected(menu.findItem(R.id.menu_show_pdfs))
        }
    }

    fun restoreState(activity: MainActivity) {
        stateRestored = true

        // Hands back 0 if saveState has not run yet.
        activity.activeLocationListener = activeLocationListener
    }

    fun saveState(activity: MainActivity) {
        activeLocationListener = activity.activeLocationListener
        commentInProcess = activity.getCommentInProcessOrNull()

        // With no menu, the six check flags keep their earlier values, while the listener and
        // comment above are still updated.
        val menu = activity.menu ?: return

        isCustomInfoChecked = menu.findItem(R.id.menu_custom_info).isChecked
        isMapToolsChecked = menu.findItem(R.id.menu_maptools).isChecked
        isShowImagesChecked = menu.findItem(R.id.menu_images).isChecked
        isLockToLocationChecked = menu.findItem(R.id.menu_lock_to_location).isChecked
        isChangeToLandscapeChecked = menu.findItem(R.id.menu_change_to_landscape).isChecked
        isShowReportsChecked = menu.findItem(R.id.menu_show_pdfs).isChecked
    }
}
