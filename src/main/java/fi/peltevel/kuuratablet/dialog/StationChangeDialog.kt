package fi.peltevel.kuuratablet.dialog

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.presenter.ImagePresenter

/**
 * Asks for a station on the comment's active alignment; the comment is then moved to that
 * station on the alignment.
 */
class StationChangeDialog() : ObjectReferenceDialog() {

    // The no-argument constructor lets the fragment manager restore the dialog, which
    // ObjectReferenceDialog then dismisses.
    private lateinit var presenter: ImagePresenter

    constructor(presenter: ImagePresenter) : this() {
        this.presenter = presenter
    }

    /**
     * Both "," and "." are accepted as the decimal separator. A value that is not a number keeps
     * the dialog open with an error on the field.
     */
    private fun submitStation(etStation: EditText) {
        val station = etStation.text.toString().trim().replace(',', '.').toDoubleOrNull()
        if (station == null) {
            etStation.error = getString(R.string.error_station)
            return
        }
        presenter.setStation(station)
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val context = requireContext()
        val padding = (16 * resources.displayMetrics.density).toInt()

        val etStation = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            imeOptions = EditorInfo.IME_ACTION_DONE
            hint = getString(R.string.station, "")
            setSingleLine()
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitStation(this)
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }
        }
        val btnSubmit = Button(context).apply {
            setText(R.string.ok)
            setOnClickListener { submitStation(etStation) }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(etStation, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            addView(btnSubmit, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                                  WindowManager.LayoutParams.WRAP_CONTENT)
    }
}
