package fi.peltevel.kuuratablet.presenter.files

import android.widget.Toast

import fi.peltevel.kuuratablet.CrashlyticsKeys
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.json.model.Folder
import fi.peltevel.kuuratablet.network.WebController
import fi.peltevel.kuuratablet.presenter.BasePresenter

import me.drakeet.support.toast.ToastCompat

abstract class FileTreePresenter<V> : BasePresenter<V>() {

    companion object {
        /**
         * Searches for a folder by its ID in a folder tree.
         *
         * @param root The folder tree to search in.
         * @param searchId The ID to search for.
         * @return The folder with the ID, or null if no such folder.
         */
        fun findFolderById(root: Folder, searchId: Int): Folder? {
            if (root.id == searchId) return root
            // Stops the search at leaf folders; any null child in a non-empty list throws through
            // the non-null assertion.
            if (root.folders == null || root.folders.isEmpty()) return null
            for (f in root.folders) {
                // Depth-first, so the first match in pre-order is returned if IDs repeat.
                val found = findFolderById(f!!, searchId)
                if (found != null) return found
            }
            return null
        }

        /**
         * Does the folder have any sub folders?
         *
         * @param folder The folder to check.
         * @return True if the folder has sub folders, false otherwise.
         */
        fun subFoldersExist(folder: Folder): Boolean {
            // Checks null as well, since folders may be null.
            return folder.folders != null && folder.folders.size > 0
        }
    }

    /**
     * Loads the file tree from the web API.
     */
    fun loadFileTree() {
        // The result arrives later through onFileTreeLoaded or onFileTreeLoadingFailed.
        WebController.loadFileTree(this)
    }

    /**
     * Called when the file tree has been loaded.
     *
     * @param fileTree The loaded (possibly root) folder, containing the file tree.
     */
    abstract fun onFileTreeLoaded(fileTree: Folder)

    /**
     * Called when the file tree loading has failed.
     */
    fun onFileTreeLoadingFailed() {
        ToastCompat.makeText(context, R.string.file_tree_not_available, Toast.LENGTH_LONG).show()
        // Records the failure as a crash-report key so that later reports show the tree was
        // missing.
        CrashlyticsKeys.set("File tree loaded", false)
    }
}
