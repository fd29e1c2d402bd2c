/*
 * A dialog fragment with a text field for a new discovery URL. On submit, a valid URL goes to
 * DiscoveryService.setDefaultUrlTo, a toast confirms the change and the dialog closes. An invalid
 * URL leaves the dialog open and shows an error on the field.
 */
package fi.peltevel.kuuratablet.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.Button
import android.widget.EditText

import androidx.fragment.app.DialogFragment

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.identity.DiscoveryService
import fi.peltevel.kuuratablet.util.Utils

class ChangeDiscoveryDialog : DialogFragment() {
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return super.onCreateDialog(savedInstanceState)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(R.layout.dialog_change_discovery, container, false)
      .apply {
        // Inside apply, findViewById runs on the newly inflated view. The click handler later
        // calls requireView(), which returns that same view once onCreateView has returned it.
        findViewById<Button>(R.id.btnSubmit).setOnClickListener {
          val discoveryUrl = requireView().findViewById<EditText>(R.id.etDiscoveryUrl).text.toString()
          if (URLUtil.isValidUrl(discoveryUrl)) {
            this@ChangeDiscoveryDialog.context?.let { Utils.View.showToast(it, "Url changed") }
            DiscoveryService.setDefaultUrlTo(discoveryUrl)
            dismiss()
          } else {
            requireView().findViewById<EditText>(R.id.etDiscoveryUrl).error = "Provided url is not valid"
          }
        }
      }
    return view
  }

  companion object {
    const val TAG = "ChangeDiscovery"
  }
}
