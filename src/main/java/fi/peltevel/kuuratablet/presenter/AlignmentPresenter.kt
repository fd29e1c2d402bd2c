/*
 * Loads the project file tree and collects, per folder, the models that have at least one
 * alignment, then hands the resulting message to the main activity. The walk starts at the root's
 * direct children and recurses into subfolders. As it goes, it renames each nested folder to its
 * full slash-joined path.
 */
package fi.peltevel.kuuratablet.presenter

import android.content.Context
import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.json.model.Folder
import fi.peltevel.kuuratablet.json.model.Model
import fi.peltevel.kuuratablet.message.FoldersMessage
import fi.peltevel.kuuratablet.presenter.files.FileTreePresenter

class AlignmentPresenter : FileTreePresenter<MainActivity>() {
  fun loadAlignments() {
    loadFileTree()
  }

  override fun onFileTreeLoaded(folder: Folder) {
    val alignmentsFrom =
      getAlignmentsFrom(folder, context)
    // If the view is no longer bound, the result is dropped.
    getView()?.handleAlignmentFoldersMessage(alignmentsFrom)
  }

  companion object {
    private fun addAlignments(foldersMessage: FoldersMessage, folder: Folder) {
      if (folder.models != null) {
        val alignments: MutableList<Model> = ArrayList()
        for (model in folder.models) {
          if (model.layerCounts != null && model.layerCounts.alignments > 0) alignments.add(model)
        }
        // Folders without alignment models get no entry in the map at all.
        if (alignments.size > 0) {
          foldersMessage.alignments[folder] = alignments
        }
      }
    }

    private fun addAlignmentsFromSubFolder(
      foldersMessage: FoldersMessage,
      parentFolder: Folder
    ) {
      for (folder in parentFolder.folders) {
        // Renaming happens in place before recursing, so children see the already joined name: A
        // with sub B and sub-sub C yields A/B, then A/B/C. This mutates the loaded tree.
        folder.setName(parentFolder.name + '/'.toString() + folder.name)
        addAlignments(foldersMessage, folder)
        if (subFoldersExist(folder)) {
          addAlignmentsFromSubFolder(foldersMessage, folder)
        }
      }
    }

    private fun getAlignmentTree(folderTree: Folder): FoldersMessage {
      val foldersMessage = FoldersMessage()
      // The root folder's own models are not examined, only those of its descendants.
      for (parentFolder in folderTree.folders) {
        addAlignments(foldersMessage, parentFolder)
        if (subFoldersExist(parentFolder)) {
          addAlignmentsFromSubFolder(foldersMessage, parentFolder)
        }
      }
      return foldersMessage
    }

    fun getAlignmentsFrom(folder: Folder, context: Context): FoldersMessage {
      // Conversion to view models runs once the whole tree is collected and uses the bound
      // context.
      return getAlignmentTree(folder).apply {
        convertAlignmentsToViewModels(context)
      }
    }
  }
}
