/*
 * Base presenter that loads the current project's codelist file when its view is bound and opens a
 * CodelistDialog over it. The loader reports back through onNfclFileLoaded, which stores a
 * non-empty file and enables the view's select-from-list button. onSelectFromListClicked records
 * the CodeType the pick is for, and the chosen item comes back through the subclass's
 * addCodelistItem.
 */
package fi.peltevel.kuuratablet.presenter.logpoint

import androidx.fragment.app.FragmentManager

import fi.peltevel.kuuratablet.data.DataSource
import fi.peltevel.kuuratablet.data.Settings
import fi.peltevel.kuuratablet.dialog.CodelistDialog
import fi.peltevel.kuuratablet.dialog.SelectFromCodelistButtonViewDialog
import fi.peltevel.kuuratablet.model.CodeListItem
import fi.peltevel.kuuratablet.presenter.files.DialogFileTreePresenter

abstract class CodelistPresenter<V> : DialogFileTreePresenter<V>(), CodelistDialog.OnAddCodelistItemListener, CodeListItem.OnCodeListLoadedListener {
    lateinit var file: String

    var selectedCodeType = CodeType.POINT_CODE

    /**
     * Read once, when the presenter is built, while loadNfclFile reads the setting again at bind
     * time.
     */
    val currentProjectId: Int = Settings.settings.currentProjectId

    override abstract fun addCodelistItem(item: CodeListItem)

    override fun bindView(view: V) {
        super.bindView(view)
        loadNfclFile()
    }

    private fun loadNfclFile() {
        DataSource.loadNfclForProject(this, Settings.settings.currentProjectId)
    }

    override val supportFragmentManager: FragmentManager? get() {
        return null
    }

    override fun onNfclFileLoaded(file: String) {
        // An empty file leaves file unset and the button disabled.
        if (file.isEmpty()) return
        (view as SelectFromCodelistButtonViewDialog?)?.enableSelectFromList()
        this.file = file
    }

    /**
     * Lets callers check before reading file, since reading an unset lateinit property throws.
     */
    fun isFileInitialized() = ::file.isInitialized

    override fun setFolder(folderId: Int, folderUuid: String, folderName: String) {}

    fun onSelectFromListClicked(type: CodeType) {
        selectedCodeType = type
        val dialog: CodelistDialog = CodelistDialog()

        // Needs file to be set by onNfclFileLoaded first.
        dialog.codelist = CodeListItem.parseFileAndSort(file)
        dialog.listener = this
        dialog.show((view as SelectFromCodelistButtonViewDialog).requireActivity().supportFragmentManager, CodelistDialog::class.java.simpleName)
    }

    override fun onNfclFileNotLoaded() {
        super.onNfclFileNotLoaded()
    }
}
