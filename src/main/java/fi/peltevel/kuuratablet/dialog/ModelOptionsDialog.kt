/*
 * Shows the model's file name and layer name, plus three tappable rows. Each row is tied to one
 * Actions value. A tap calls onSuccess, passes the action to the presenter and closes the dialog.
 */
package fi.peltevel.kuuratablet.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.annotation.Keep
import androidx.annotation.StringRes

import fi.peltevel.kuuratablet.R

class ModelOptionsDialog : FlowSuccessDialog() {

    @Keep
    enum class Actions constructor(@StringRes val action: Int, val code: Int) {
        TRIANGLE_MESH(R.string.show_triangle_mesh, 1),
        MODEL_LINES(R.string.show_model_lines, 2),
        HIDE_EVERYTHING(R.string.hide_triangle_mesh_and_model_lines, 3)
    }

    private fun createView(context: Context): View {
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_model_options, null, false)

        val modelFileNameView: TextView = view.findViewById(R.id.tvModelFileName)
        val oneStringHere = context.getString(R.string.model_file_name)
        // The resource holds a format placeholder that the presenter's modelName fills in.
        val modelFileText = String.format(oneStringHere, presenter.modelName)
        modelFileNameView.text = modelFileText

        val modelLayerNameView = view.findViewById<TextView>(R.id.tvModelLayerName)
        val twoStringsHere = context.getString(R.string.model_layer_name)
        // Same for the layer name, using a second format resource.
        val modelLayerName = String.format(twoStringsHere, presenter.layerName)
        modelLayerNameView.text = modelLayerName

        view.findViewById<TextView>(R.id.tvModelLines).setOnClickListener { onItemClick(Actions.MODEL_LINES) }
        view.findViewById<TextView>(R.id.tvTriangleMesh).setOnClickListener { onItemClick(Actions.TRIANGLE_MESH) }
        view.findViewById<TextView>(R.id.tvHide).setOnClickListener { onItemClick(Actions.HIDE_EVERYTHING) }

        return view
    }

    /**
     * Calls onSuccess before the presenter acts, then closes the dialog.
     */
    private fun onItemClick(action: Actions) {
        onSuccess()
        presenter.onActionSelected(action)
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val view = createView(context)
        // show() builds the dialog and shows it at once, then returns it.
        return AlertDialog.Builder(context).setView(view).show()
    }

    companion object {
        val TAG = "fi.peltevel.kuuratablet.dialog.ModelOptionsDialog"
    }
}
