/*
 * Edits an existing logpoint from an EditLogpointDialog. When the codelist file loads, it is
 * parsed into codelist and the view starts watching the typed code, so searchCode can fill in the
 * matching description. saveLogpoint sends the edit through WebController, and the result comes
 * back through logpointSaved or logpointFailed; both close the dialog. The folder-tree hooks do
 * nothing here.
 */
package fi.peltevel.kuuratablet.presenter.logpoint

import android.content.Context
import android.text.TextUtils
import android.widget.Toast

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.adapter.filestab.ShowAllItem
import fi.peltevel.kuuratablet.dialog.EditLogpointDialog
import fi.peltevel.kuuratablet.json.model.Folder
import fi.peltevel.kuuratablet.model.CodeListItem
import fi.peltevel.kuuratablet.model.UserLogpoint
import fi.peltevel.kuuratablet.network.WebController
import fi.peltevel.kuuratablet.view.PointGuidanceView

import me.drakeet.support.toast.ToastCompat

class EditLogpointPresenter : CodelistPresenter<EditLogpointDialog>() {
    /**
     * Stays unset until the file loads, so searchCode cannot use it before then.
     */
    private lateinit var codelist: List<CodeListItem>
    lateinit var logpoint: UserLogpoint

    override fun onNfclFileLoaded(file: String) {
        super.onNfclFileLoaded(file)
        codelist = CodeListItem.parseFileAndSort(file)
        view?.listenForTextChange()
    }

    override fun onFileTreeLoaded(folder: Folder) {
        // Not needed
    }

    override fun selectItem(item: ShowAllItem) {
        // Not needed
    }

    override fun onShowAllItemClicked(item: ShowAllItem) {
        // Not needed
    }

    override fun restorePreviousState(item: ShowAllItem) {
        // Not needed
    }

    override fun addCodelistItem(item: CodeListItem) {
        logpoint.setCode(item.code)
        logpoint.setCodeDescription(item.description)
    }

    fun searchCode(code: String) {
        // Cleared first, so an empty or unmatched code leaves the description blank.
        logpoint.setCodeDescription("")
        if (TextUtils.isEmpty(code)) return
        // A negative index means no match. For example, a code that is not in the list gives -1,
        // and the description stays "".
        val index = CodeListItem.searchList(codelist, code).takeIf { it >= 0 } ?: return
        logpoint.setCodeDescription(codelist[index].description)
    }

    fun saveLogpoint() {
        // The typed stick height is checked against the point's own one, which the dialog's
        // unedited logpoint holds, so z follows the difference; the typed one is then sent.
        val height = logpoint.stickHeight
        logpoint.stickHeight = view?.logpoint?.stickHeight
        if (!logpoint.checkStickHeight(height)) {
            ToastCompat.makeText(context, R.string.error_stick_height, Toast.LENGTH_SHORT).show()
        }
        // A failed check only shows the toast; the save still goes ahead.
        logpoint.stickHeight = height
        WebController.editLogpoint(this, logpoint)
    }

    fun logpointSaved() {
        ToastCompat.makeText(context, R.string.logpoint_saved, Toast.LENGTH_SHORT).show()
        view?.run {
            // Copies the saved values into the dialog's own logpoint.
            this.logpoint?.syncValuesWith(this@EditLogpointPresenter.logpoint)
        }
        // Hiding and then showing the marker's info window makes it show the new snippet.
        PointGuidanceView.selectedMarker?.apply {
            hideInfoWindow()
            snippet = PointGuidanceView.selectedLogpoint!!.snippet
            showInfoWindow()
        }
        view?.dismiss()
    }

    fun logpointFailed() {
        ToastCompat.makeText(context, R.string.error_logpoint_edit, Toast.LENGTH_SHORT).show()
        view?.dismiss()
    }

    override fun retrieveContext(): Context {
        return view!!.requireContext()
    }
}
