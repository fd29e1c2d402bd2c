/*
 * Shows a project picker for MainActivity: a caller hands in the list with setProjectList, and
 * onCreateDialog picks between a list of project names and an error dialog. Choosing a name passes
 * that Project to updateProjectInfo on the hosting activity, while the error dialog offers a
 * refresh button that calls refreshProjectList. The list lives only in a field, so setProjectList
 * must run before the dialog is created.
 */
package fi.peltevel.kuuratablet.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.json.model.Project

class ListProjectDialog : ObjectReferenceDialog() {
    private var projectList: List<Project>? = null

    /**
     * Items are shown by name in list order, so the tapped index i maps straight back to
     * projects[i].
     */
    private fun createDialogWithProjects(projectList: List<Project>): Dialog {
        val projects = projectList.toTypedArray()
        val alertBuilder = AlertDialog.Builder(activity)
                .setTitle(requireActivity().resources.getString(R.string.list_of_projects))
                .setItems(projects.map { it.name }.toTypedArray()) { _, i -> (activity as MainActivity?)!!.updateProjectInfo(projects[i]) }
        alertBuilder.setNegativeButton(R.string.cancel) { dialog: DialogInterface?, _ -> }
        return alertBuilder.create()
    }

    private fun createDialogWithoutProjects(noProjectsRetrieved: Boolean): Dialog {
        val alertBuilder = AlertDialog.Builder(activity)
                .setTitle(requireActivity().resources.getString(R.string.no_projects_loadded))
        if (noProjectsRetrieved) {
            alertBuilder.setMessage(R.string.error_no_projects)
        } else {
            alertBuilder.setMessage(R.string.error_cannot_retrieve_projects)
        }
        alertBuilder.setNegativeButton(R.string.refresh) { _: DialogInterface?, _ -> (activity as MainActivity).refreshProjectList() }
        return alertBuilder.create()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val projectList = projectList
        var dialog: Dialog? = null
        // An empty list gives true and the no-projects message; a null list gives false and the
        // cannot-retrieve message.
        if (projectList.isNullOrEmpty()) {
            dialog = createDialogWithoutProjects(projectList?.isEmpty() ?: false)
        } else {
            dialog = createDialogWithProjects(projectList!!)
        }
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    fun setProjectList(projectList: List<Project>?): ListProjectDialog {
        this.projectList = projectList
        return this
    }
}
