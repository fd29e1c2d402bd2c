/*
 * A dialog for changing a picture's name. The field is prefilled with currentPictureName, and
 * either the keyboard's Done action or the submit button passes the text to the listener. If the
 * listener returns normally, the dialog is dismissed. A NumberFormatException from the listener
 * keeps the dialog open and shows an error on the field, and any other exception keeps it open
 * with no message.
 */
package fi.peltevel.kuuratablet.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import fi.peltevel.kuuratablet.R

class ImageNameChangeDialog(
    private val listener: OnImageNameChangeListener,
    private val currentPictureName: String
) : ObjectReferenceDialog() {

    companion object {
        const val TAG = "ImageNameDialog"
    }

    private fun submitImageName(etImageName: EditText) {
        try {
            // dismiss is reached only if setImageName returns without throwing.
            listener.setImageName(etImageName.text.toString())
            dismiss()
        } catch (ex: NumberFormatException) {
            etImageName.error = getString(R.string.error_station)
        } catch (ex: Exception) {
            // Any other exception is swallowed and the dialog stays open.
            return
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val v = inflater.inflate(R.layout.dialog_image_name, container, false)

        val etImageName = v.findViewById<EditText>(R.id.etImageName).apply {
            setText(currentPictureName)
            // Returning true consumes the Done action; any other action returns false and gets the
            // default handling.
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitImageName(this)
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }
        }

        v.findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            submitImageName(etImageName)
        }
        return v
    }

    override fun onResume() {
        super.onResume()
        // The window is available only once the dialog exists, so the full-width layout is set
        // here on every resume.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                                  WindowManager.LayoutParams.WRAP_CONTENT)
    }

}
