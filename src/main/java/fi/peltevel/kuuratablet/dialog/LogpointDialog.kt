/*
 * Holds the presenter, folder-name view and folder tree that logpoint dialogs share.
 */
package fi.peltevel.kuuratablet.dialog

import android.widget.TextView
import fi.peltevel.kuuratablet.json.model.Folder
import fi.peltevel.kuuratablet.presenter.logpoint.LogpointOptionsPresenter

/** Useful things for a logpoint dialog */
abstract class LogpointDialog : SelectFromCodelistButtonViewDialog() {
    /**
     * Each must be assigned before use; reading one earlier throws.
     */
    lateinit var presenter: LogpointOptionsPresenter
    lateinit var tvFolderName: TextView
    lateinit var fileTree: Folder
}
