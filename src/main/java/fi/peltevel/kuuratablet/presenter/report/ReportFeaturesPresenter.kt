/*
 * Walks the user through enabling report editing: granting storage write permission, installing
 * the external PDF reader, and confirming the reader's permission after opening a bundled sample
 * PDF in it. Button handlers record progress in the shared State flags, then start the permission
 * request or the reader. When the activity resumes, onResume reads those flags to show the
 * confirmation dialog for the pending step. Once all three verified flags are set, checkFeatures
 * saves reportFeaturesEnabled and notifies the view after a short delay.
 */
package fi.peltevel.kuuratablet.presenter.report

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.activity.ReportFeaturesActivity
import fi.peltevel.kuuratablet.adapter.filestab.ShowAllItem
import fi.peltevel.kuuratablet.data.Settings
import fi.peltevel.kuuratablet.json.model.Folder
import fi.peltevel.kuuratablet.presenter.files.FilePresenter

import me.drakeet.support.toast.ToastCompat

class ReportFeaturesPresenter : FilePresenter<ReportFeaturesActivity>() {

    override fun onShowAllItemClicked(item: ShowAllItem) {
    }

    override fun onFileTreeLoaded(folder: Folder) {
    }

    override fun selectItem(item: ShowAllItem) {
    }

    override fun restorePreviousState(item: ShowAllItem) {
    }

    /**
     * Held in an object, so the flags outlive any one presenter instance but are not written to
     * disk. Only the three *Verified flags feed checkFeatures; the others tell onResume which
     * dialog is due.
     */
    object State {
        var goXodoClicked = false
        var xodoPermissionClicked = false
        var appPermissionVerified = false
        var xodoInstallationVerified = false
        var xodoDorradorImageLoaded = false
        var xodoPermissionVerified = false
    }

    private fun showDorradorPdf() {
        // getOrCreateFile turns the asset stream into a file that getEditIntent can hand to the
        // reader.
        val stream = view?.assets?.open(ASSET_FILE_NAME)!!
        val file = getOrCreateFile(stream, ASSET_FILE_NAME)
        // The long toast is queued four times, so the hint stays up for several toast durations
        // while the reader opens.
        for (i in 1..4) {
            ToastCompat.makeText(context, R.string.dorrador_pdf_toast, Toast.LENGTH_LONG).show()
        }
        view?.startActivity(getEditIntent(file))
    }

    private fun showXodoVerificationDialog() {
        AlertDialog.Builder(context)
                .setTitle(R.string.xodo_installation)
                .setMessage(R.string.xodo_dialog_message)
                .setNeutralButton(R.string.verify) { _, _ ->
                    val packageManager = view?.packageManager!!
                    // If the reader is still missing, onResume runs again and shows this dialog
                    // anew, because goXodoClicked stays set and installation stays unverified.
                    if (!isXodoInstalled(packageManager)) {
                        ToastCompat.makeText(context, R.string.xodo_not_yet_installed, Toast.LENGTH_SHORT).show()
                        onResume()
                    } else {
                        xodoIsInstalled()
                    }
                }
                .create()
                .apply { setCanceledOnTouchOutside(false) }
                .show()
    }

    private fun showXodoDorradorPdfVerificationDialog() {
        AlertDialog.Builder(context)
                .setTitle(R.string.xodo_permission)
                .setMessage(R.string.xodo_dorrador_pdf_dialog_message)
                .setNeutralButton(R.string.load_dorrador_pdf) { _, _ ->
                    State.xodoDorradorImageLoaded = true
                    // The flag is set before the PDF opens, so on return onResume asks the
                    // permission question instead of repeating this dialog.
                    showDorradorPdf()
                }
                .create()
                .apply { setCanceledOnTouchOutside(false) }
                .show()
    }

    private fun showXodoPermissionVerificationDialog() {
        AlertDialog.Builder(context)
                .setTitle(R.string.xodo_permission)
                .setMessage(R.string.xodo_permission_dialog_message)
                .setPositiveButton(R.string.yes) { _, _ ->
                    State.xodoPermissionVerified = true
                    // No reopens the PDF without changing any flag, so onResume asks again on
                    // return.
                    view?.xodoPermissionGranted()
                }
                .setNegativeButton(R.string.no_retry) { _, _ ->
                    showDorradorPdf()
                }
                .create()
                .apply { setCanceledOnTouchOutside(false) }
                .show()
    }

    private fun xodoIsInstalled() {
        State.xodoInstallationVerified = true
        view?.xodoInstalled()
    }

    fun checkFeatures() {
        // The setting is saved first; the view hears about it ANIMATION_DURATION (300 ms) later,
        // through a Handler on the calling thread's looper.
        if (State.appPermissionVerified && State.xodoPermissionVerified && State.xodoInstallationVerified) {
            Settings.settings.reportFeaturesEnabled = true
            Settings.settings.save(context)

            Handler().postDelayed({
                view?.onAllFeaturesLoaded()
            }, ANIMATION_DURATION)
        }
    }


    fun onGoAppPermissionClicked() {
        //if no permission
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // This branch sets no flag, so appPermissionVerified becomes true only on a later call
            // once the permission is held.
            ActivityCompat.requestPermissions(
                    view as Activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    37
            )
        } else {
            State.appPermissionVerified = true
            view?.appPermissionGranted()
        }
    }

    fun onGoXodoClicked() {
        val packageManager = view?.packageManager!!

        // goXodoClicked is set before leaving for the install page, so onResume can show the
        // verification dialog on return.
        if (!isXodoInstalled(packageManager)) {
            State.goXodoClicked = true
            for (i in 1..5) {
                ToastCompat.makeText(context, R.string.xodo_installation_toast, Toast.LENGTH_LONG).show()
            }
            view?.startActivity(readerInstallIntent)
        } else xodoIsInstalled()
    }

    fun onGoXodoPermissionClicked() {
        // The reader is launched only when installation and app permission are both verified,
        // checked in that order.
        if (!State.xodoInstallationVerified) {
            ToastCompat.makeText(context, R.string.xodo_installation_needed, Toast.LENGTH_SHORT).show()
        } else if (!State.appPermissionVerified) {
            ToastCompat.makeText(context, R.string.app_permission_neede, Toast.LENGTH_SHORT).show()
        } else {
            for (i in 1..4) {
                ToastCompat.makeText(context, R.string.xodo_permission_toast, Toast.LENGTH_LONG).show()
            }
            State.xodoPermissionClicked = true
            val intent = view?.packageManager?.getLaunchIntentForPackage(READER_PACKAGE_NAME)
            // Assigning flags replaces the launch intent's flags, so the reader's screen is not
            // kept in the back stack once left.
            intent?.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
            intent?.action = Intent.ACTION_MAIN

            view?.startActivity(intent)
        }
    }

    /**
     * The checks run in step order. Example: after the reader was launched for permission
     * (xodoPermissionClicked true, xodoDorradorImageLoaded false), only the sample PDF dialog
     * appears.
     */
    fun onResume() {
        if (State.goXodoClicked && !State.xodoInstallationVerified) showXodoVerificationDialog()
        if (State.xodoPermissionClicked && !State.xodoDorradorImageLoaded) showXodoDorradorPdfVerificationDialog()
        if (State.xodoDorradorImageLoaded && !State.xodoPermissionVerified) showXodoPermissionVerificationDialog()
    }
}
