/*
 * Edits a logpoint through EditLogpointPresenter, which is bound to the layout along with a clone
 * of the logpoint. Edits change only the clone, so the caller's logpoint object stays as it was.
 * logpoint must be set before onCreateDialog. listenForTextChange needs viewRoot, so it can only
 * run after that. In onResume the OK button's listener is replaced, so OK calls
 * presenter.saveLogpoint instead of closing the dialog.
 */
package fi.peltevel.kuuratablet.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText

import androidx.databinding.DataBindingUtil

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.databinding.DialogEditLogpointBinding
import fi.peltevel.kuuratablet.map.MapHandler
import fi.peltevel.kuuratablet.model.UserLogpoint
import fi.peltevel.kuuratablet.presenter.logpoint.EditLogpointPresenter

class EditLogpointDialog : SelectFromCodelistButtonViewDialog() {

    // Dependencies
    lateinit var presenter: EditLogpointPresenter
    lateinit var logpoint: UserLogpoint
    lateinit var mapHandler: MapHandler

    // Views
    private lateinit var viewRoot: View

    /**
     * Gives the parent class the inflated layout. Reading it before onCreateDialog throws
     * UninitializedPropertyAccessException.
     */
    override val root: View get() = viewRoot

    fun listenForTextChange() {
        val editText = viewRoot.findViewById<EditText>(R.id.etCode)
        // Runs one search on the text already in the field, so results match it before the user
        // types anything.
        presenter.searchCode(editText.text.toString())
        editText.addTextChangedListener(
                object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        presenter.searchCode(s.toString())
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                }
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val binding = DataBindingUtil.inflate<DialogEditLogpointBinding>(
                LayoutInflater.from(activity), R.layout.dialog_edit_logpoint, null, false)
        viewRoot = binding.root

        presenter = EditLogpointPresenter()
        // The clone is what the binding and presenter see; a Cancel leaves the original untouched.
        presenter.logpoint = logpoint.clone()
        binding.logpoint = presenter.logpoint
        binding.presenter = presenter
        presenter.bindView(this)

        // The OK button needs a handler here so that the button exists for getButton in onResume.
        // There the click behaviour is replaced.
        return AlertDialog.Builder(activity)
                .setView(binding.root)
                .setPositiveButton(R.string.ok) { _, _ -> }
                .setNegativeButton(R.string.cancel) { _, _ -> }
                .create()
    }

    override fun onResume() {
        super.onResume()
        // Add the listener here so we can prevent dismiss on positive button click
        val dialog = dialog as AlertDialog
        // getButton returns the button only once the dialog is shown, which is why this runs in
        // onResume and not onCreateDialog.
        val positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE)
        positiveButton.setOnClickListener {
            presenter.saveLogpoint()
        }
    }
}
