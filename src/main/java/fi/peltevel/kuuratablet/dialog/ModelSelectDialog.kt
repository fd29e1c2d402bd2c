/*
 * Lists the models in the presenter's containedMap by modelName. Picking one calls onSuccess and
 * passes that model object to the presenter.
 */
package fi.peltevel.kuuratablet.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.map.drawing.ModelObjectRepository.ModelObject

class ModelSelectDialog : FlowSuccessDialog() {

    private fun selectModel(texture: ModelObject) {
        onSuccess()
        presenter.onModelSelected(texture)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        // Copies the keys into an array once, so a tapped index points to the same object the name
        // list showed.
        val objectArray = presenter.containedMap.keys.toTypedArray() as Array<ModelObject>
        val textureNames = arrayOfNulls<String>(objectArray.size)
        // Fills the names in the same order, so which maps to objectArray[which].
        for (i in objectArray.indices) textureNames[i] = objectArray[i].modelName
        val dialog = AlertDialog.Builder(activity).setTitle(R.string.model_selection)
            .setNegativeButton(R.string.cancel) { _, _ -> dismiss() }
            .setItems(textureNames) { _, which -> selectModel(objectArray[which]) }.setCancelable(false).create()
        // With setCancelable(false), this leaves the Cancel button as the only way out besides
        // picking a model.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    companion object {
        val TAG = "fi.peltevel.kuuratablet.dialog.ModelSelectDialog"
    }
}
