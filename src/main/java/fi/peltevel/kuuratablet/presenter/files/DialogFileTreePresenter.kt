/*
 * Keeps track of which folder is chosen from a loaded folder tree and offers that tree in a
 * folder-picking dialog. When the tree arrives, onFileTreeLoaded builds a Section from it and
 * calls selectFirstItem unless a restore has already matched an item. Clicks and restores both go
 * through selectItem, which marks the item, passes its folder to setFolder, records its id and
 * uuid, and closes any open dialog. setDefaultFolderId must run before restorePreviousState for a
 * restore to match.
 */
package fi.peltevel.kuuratablet.presenter.files

import android.widget.Toast

import androidx.fragment.app.FragmentManager

import com.xwray.groupie.Section

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.adapter.filestab.ShowAllItem
import fi.peltevel.kuuratablet.dialog.FolderSelectDialog
import fi.peltevel.kuuratablet.json.model.Folder

import me.drakeet.support.toast.ToastCompat

abstract class DialogFileTreePresenter<V>() : FolderFileTreePresenter<V>() {

    private var folderDialog: FolderSelectDialog? = null
    private lateinit var fileTreeSection: Section
    var currentFolderId: Int = -1
        private set
    var currentFolderUuid: String = ""
        private set
    private var selectedItem: ShowAllItem? = null
    /**
     * Set once a restored item has matched, so a later onFileTreeLoaded keeps that choice instead
     * of replacing it with the first item.
     */
    private var restored = false

    override fun onFileTreeLoaded(folder: Folder) {
        fileTreeSection = getFolderTree(folder, R.string.select)
        if (!restored) selectFirstItem(folder)
    }

    override fun onShowAllItemClicked(item: ShowAllItem) {
        // Clears the earlier highlight so that only one item stays marked as selected.
        selectedItem?.let { it.selected = false }
        selectItem(item)
    }

    fun openFolderSelectDialog() {
        try {
            val dialog = FolderSelectDialog()
            dialog.fileTreeSection = fileTreeSection
            // A null fragment manager makes !! throw, and a tree that has not loaded yet leaves
            // fileTreeSection uninitialized; both end in the catch and show a toast.
            dialog.show(supportFragmentManager!!, FolderSelectDialog::class.java.simpleName)
            folderDialog = dialog
        } catch (e: Exception) {
            ToastCompat.makeText(context, R.string.file_tree_not_available, Toast.LENGTH_SHORT).show()
        }
    }

    override fun restorePreviousState(item: ShowAllItem) {
        // Only the item whose folderId equals the stored id is taken: after setDefaultFolderId(7),
        // an item with folderId 7 matches and one with 3 is ignored.
        if (currentFolderId == item.folderId) {
            selectItem(item)
            restored = true
        }
    }

    override fun selectItem(item: ShowAllItem) {
        selectedItem = item
        selectedItem?.let { it.selected = true }
        setFolder(item.folderId, item.folderUuid, item.folderName)
        currentFolderId = item.folderId
        currentFolderUuid = item.folderUuid
        // Closes the dialog after a pick; does nothing when no dialog was opened.
        folderDialog?.dismiss()
    }

    abstract val supportFragmentManager: FragmentManager?

    abstract fun setFolder(folderId: Int, folderUuid: String, folderName: String)

    /**
     * Sets the folder ID that is selected when the file tree state is restored.
     *
     * @param folderId The default folder ID.
     */
    fun setDefaultFolderId(folderId: Int) {
        currentFolderId = folderId
    }
}
