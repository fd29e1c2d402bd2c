/*
 * Backs the logpoint options dialog, either for a new logpoint or for one passed in to edit.
 * Choosing a folder loads that folder's logpoint preferences, which arrive through
 * updateLogpointOptions and are copied into both logpoint and options together with the folder
 * name. onOkClicked writes the options back and tells MainActivity, and it also confirms the
 * logpoint when one was passed in. manualOkClicked saves a manually entered point once it passes
 * validation.
 */
package fi.peltevel.kuuratablet.presenter.logpoint

import androidx.fragment.app.FragmentManager

import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.data.DataSource
import fi.peltevel.kuuratablet.dialog.LogpointDialog
import fi.peltevel.kuuratablet.dialog.LogpointManualInputDialog
import fi.peltevel.kuuratablet.model.CodeListItem
import fi.peltevel.kuuratablet.model.LogpointOptions
import fi.peltevel.kuuratablet.model.OnLogpointPreferenceListener
import fi.peltevel.kuuratablet.model.UserLogpoint

import android.content.Context

class LogpointOptionsPresenter(editLogpoint: UserLogpoint? = null) : CodelistPresenter<LogpointDialog>(), OnLogpointPreferenceListener {
    val options: LogpointOptions = LogpointOptions()
    /**
     * True only when a logpoint was passed in, which decides whether OK confirms it.
     */
    private val isInitialized: Boolean = editLogpoint != null
    val logpoint = editLogpoint ?: UserLogpoint(true)

    private var currentFolderName: String = ""

    override fun addCodelistItem(item: CodeListItem) {
        // A manual-input view puts the pick into the logpoint field that matches selectedCodeType.
        // Any other view puts it into options.
        when (view) {
            is LogpointManualInputDialog -> {
                if (selectedCodeType == CodeType.POINT_CODE) {
                    logpoint.setCode(item.code)
                    logpoint.setCodeDescription(item.description)
                }
                if (selectedCodeType == CodeType.SURFACE_CODE) {
                    logpoint.setSurfaceCode(item.code)
                    logpoint.setSurfaceCodeDescription(item.description)
                }
                if (selectedCodeType == CodeType.LINE_CODE) {
                    logpoint.setLinecode(item.code)
                    logpoint.setLineCodeDescription(item.description)
                }
            }
            else -> {
                options.addCodelistItem(item, selectedCodeType)
            }
        }
    }

    override fun updateLogpointOptions() {
        logpoint.syncDataSourceWithThis()
        options.syncDataSourceWithThis()
        // setFolder stores the name before it starts the preference load, so the callback tags
        // both objects with the folder just chosen.
        options.folderName = currentFolderName
        logpoint.setFolderName(currentFolderName)
    }

    override val supportFragmentManager: FragmentManager? get() {
        return view!!.childFragmentManager
    }

    override fun bindView(view: LogpointDialog) {
        super.bindView(view)
        // Opens at the folder used for the last logpoint.
        setDefaultFolderId(DataSource.projectPreferences.lastLogpointFolderId)
    }

    override fun setFolder(folderId: Int, folderUuid: String, folderName: String) {
        currentFolderName = folderName
        DataSource.loadLogpointPreferences(folderId, this)
    }

    fun onManualLogpointClicked() {
        val dialog = LogpointManualInputDialog()
        // The file is passed on only if it has loaded; otherwise the manual dialog gets none.
        if (isFileInitialized()) {
            dialog.file = file
        }
        dialog.fileTree = view!!.fileTree
        dialog.show(view!!.requireActivity().supportFragmentManager, LogpointManualInputDialog::class.java.simpleName)
    }

    fun onOkClicked() {
        options.syncWithDataSource()
        (view?.activity as MainActivity).updateLogpointOptions()
        if (isInitialized) {
            // The point takes the options as edited here.
            logpoint.syncDataSourceWithThis()
            (view?.activity as MainActivity).confirmLogpointPressed(logpoint)
        }
    }

    fun manualOkClicked() {
        // Both checks must pass, and the folder check runs only after the location check passes.
        // Otherwise nothing is saved and the dialog stays open.
        if (logpoint.canCreateLocation(context) && logpoint.canSelectFolder(currentFolderId)) {
            DataSource.saveLogpoint(logpoint)
            view?.dismiss()
        }
    }

    override fun retrieveContext(): Context {
        return view!!.requireContext()
    }
}
