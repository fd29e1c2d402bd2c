/*
 * A list dialog that offers each polygon in presenter.currentPolygonList by its tag. Picking one
 * calls onSuccess and asks the inherited presenter to open model options for that polygon, and
 * Cancel only dismisses.
 */
package fi.peltevel.kuuratablet.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import com.google.android.gms.maps.model.Polygon
import fi.peltevel.kuuratablet.R

class LayerSelectDialog : FlowSuccessDialog() {

    companion object {
        val TAG = "fi.peltevel.kuuratablet.dialog.LayerSelectDialog"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The superclass result is discarded; only the dialog built below is returned.
        super.onCreateDialog(savedInstanceState)

        val list = presenter.currentPolygonList
        // Every polygon tag must be a non-null String or this cast throws. Item i maps to list[i],
        // which the item click handler relies on.
        val items = list.map { it.tag as String }.toTypedArray()

        val dialog = AlertDialog.Builder(activity)
                .setTitle(R.string.layer_selection)
                .setNegativeButton(R.string.cancel) { _, _ -> dismiss() }
                .setItems(items) { _, index ->
                    selectLayer(list[index])
                }
                .setCancelable(false)
                .create()
        // A touch outside the dialog does not dismiss it.
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    private fun selectLayer(polygon: Polygon) {
        // onSuccess runs before the options dialog opens.
        onSuccess()
        presenter.openModelOptionsDialog(polygon)
    }


}
