/*
 * Builds a Groupie tree of expandable folder groups from a Folder hierarchy, and finds model names
 * by id. getFolderTree starts one group per top-level folder. traverseAndCreateFolders puts a
 * ShowAllItem for the folder first in its group, lets the subclass restore that item's state, then
 * nests one group per subfolder. The first ShowAllItem created is kept so that selectFirstItem can
 * pass it to selectItem; if no item was made, the tree is logged instead.
 */
package fi.peltevel.kuuratablet.presenter.files

import com.xwray.groupie.ExpandableGroup
import com.xwray.groupie.Section

import fi.peltevel.kuuratablet.CrashlyticsKeys
import fi.peltevel.kuuratablet.adapter.filestab.FolderItem
import fi.peltevel.kuuratablet.adapter.filestab.ShowAllItem
import fi.peltevel.kuuratablet.json.model.Folder
import fi.peltevel.kuuratablet.util.Utils

abstract class FolderFileTreePresenter<V> : FileTreePresenter<V>(), ShowAllItem.ShowAllItemWatcher {
    /**
     * Set only once and never cleared here, so a later getFolderTree call keeps the first item
     * from the earliest build.
     */
    private var firstItem: ShowAllItem? = null

    override abstract fun onShowAllItemClicked(item: ShowAllItem)

    abstract fun selectItem(item: ShowAllItem)

    abstract fun restorePreviousState(item: ShowAllItem)

    private fun findFolderName(folder: Folder, folderId: Int): String {
        for (subfolder in folder.folders.orEmpty()) {
            if (subfolder.id == folderId) {
                return subfolder.name
            }
            val result = findFolderName(subfolder, folderId)
            if (result.isNotBlank()) {
                return result
            }
        }
        return ""
    }

    /**
     * Depth-first: each subfolder's models are checked before the search goes into its subfolders.
     * The root's own models are not checked, and null means no match at any depth.
     */
    fun findModelName(folder: Folder, modelId: Int): String? {
        for (subfolder in folder.folders.orEmpty()) {
            for (model in subfolder.models) {
                if (model.id == modelId) {
                    return model.name
                }
            }
            if (subfolder.folders.isNotEmpty()) {
                val name = findModelName(subfolder, modelId)
                if (name != null) {
                    return name
                }
            }
        }
        return null
    }

    // Adds the "show all" item of the folder, then recurses into its subfolders
    private fun traverseAndCreateFolders(
        folderGroup: ExpandableGroup,
        parentFolder: Folder,
        level: Int,
        itemResId: Int
    ): ExpandableGroup {
        // The item gets the same level as its folder's header, so a top-level folder's "show all"
        // row is level 0 and its subfolders' headers are level 1.
        val item = ShowAllItem(parentFolder.name, parentFolder.id, parentFolder.uuid, parentFolder.numberOfAsBuiltPoints, itemResId, level, this)
        if (firstItem == null) {
            firstItem = item
        }
        folderGroup.add(item)
        // Runs as soon as the item is in the group, before any subfolder groups are added under
        // it.
        restorePreviousState(item)
        if (parentFolder.folders.isNullOrEmpty()) {
            return folderGroup
        }
        val folders = parentFolder.folders
        for (i in folders) {
            val newFolder = ExpandableGroup(FolderItem(i.name, i.id, level + 1))
            val group = traverseAndCreateFolders(newFolder, i, level + 1, itemResId)
            folderGroup.add(group)
        }
        return folderGroup
    }

    fun defaultExpandableGroup(): Section {
        // Placeholder header with a blank name, id -1 and level 0.
        return Section(FolderItem("", -1, 0))
    }

    fun getFolderTree(fileTree: Folder, itemResId: Int): Section {
        val folders = fileTree.folders
        // A null or empty folder list gives the placeholder and creates no ShowAllItem, so a later
        // selectFirstItem logs instead of selecting.
        if (folders.isNullOrEmpty()) return defaultExpandableGroup()
        val section = Section()
        for (i in folders) {
            val newFolder = ExpandableGroup(FolderItem(i.name, i.id, 0))
            val group = traverseAndCreateFolders(newFolder, i, 0, itemResId)
            section.add(group)
        }
        return section
    }

    fun selectFirstItem(folder: Folder) {
        if (firstItem != null) {
            selectItem(firstItem!!)
        } else {
            CrashlyticsKeys.logException("File tree loaded", Utils.General.serializeToJson(folder))
        }
    }
}
