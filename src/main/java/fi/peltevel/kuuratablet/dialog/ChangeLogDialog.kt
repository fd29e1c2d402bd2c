/*
 * Shows a full-screen dialog that renders a changelog PDF from the app's assets page by page in a
 * vertical list, under a title that carries a version string. The asset is first copied into the
 * cache directory because PdfRenderer needs a seekable file descriptor, not a stream. However the
 * dialog is dismissed, by its button or otherwise, onDismiss then hands control to
 * LoginActivity.continueToMain.
 */
package fi.peltevel.kuuratablet.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.activity.LoginActivity
import fi.peltevel.kuuratablet.adapter.PdfAdapter
import fi.peltevel.kuuratablet.util.Utils

import java.io.File

class ChangeLogDialog : ObjectReferenceDialog() {

  @SuppressLint("SetTextI18n")
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_change_log, null)

    val dialog = AlertDialog.Builder(
      requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen
    )
      .setView(view)
      .create()

    val assetManager = requireActivity().assets
    // The asset name is built from a fixed version string, and AssetManager.open throws
    // IOException if no asset has that name.
    val istr = assetManager.open(
      String.format("changelog-%s.pdf", "2.7.3")
    )
    val internalFile = File(requireContext().cacheDir, "changelog.pdf")
    Utils.General.copyStreamToFile(istr, internalFile)

    val openFileDescriptor = ParcelFileDescriptor.open(internalFile, ParcelFileDescriptor.MODE_READ_ONLY)
    val renderer = PdfRenderer(openFileDescriptor)

    // Uses the system display width, not the dialog's own width, as the page width passed to the
    // adapter.
    val screenWidth = Resources.getSystem().displayMetrics.widthPixels

    val adapter = PdfAdapter(renderer, screenWidth)

    val rvPdf = view.findViewById<RecyclerView>(R.id.rvPdf)
    rvPdf.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
    rvPdf.adapter = adapter

    view.findViewById<TextView>(R.id.textView4).text =
      getString(R.string.change_log_title) + " " + CHANGELOG_VERSION

    view.findViewById<Button>(R.id.btnTakeMe).setOnClickListener {
      // Dismissing here triggers onDismiss below.
      if (dialog.isShowing) {
        dialog.dismiss()
      }
    }

    return dialog
  }

  override fun onDismiss(dialog: DialogInterface) {
    // Assumes the host context is a LoginActivity; any other host throws ClassCastException.
    context?.let {
      (it as LoginActivity).continueToMain()
    }
    super.onDismiss(dialog)
  }

  companion object {
    private const val CHANGELOG_VERSION = "2.7.4-2"
    const val VERSION_PUBLISH_DATE = "27/04/2022"
  }
}
