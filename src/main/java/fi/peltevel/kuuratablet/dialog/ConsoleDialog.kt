/*
 * Shows live console text in a scrolling view, taken from the Bluetooth output stream when
 * bluetoothSource is true and from the NTRIP service otherwise. bluetoothSource must be set before
 * onCreateDialog, because the stream is picked only once. Each emission replaces consoleLog.log,
 * which the layout displays through binding. The view then jumps to the bottom unless the user has
 * dragged it. The feedback button emails the current log. Back presses and outside touches cannot
 * close the dialog, so only its buttons can.
 */
package fi.peltevel.kuuratablet.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ScrollView

import androidx.databinding.DataBindingUtil

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.data.Settings
import fi.peltevel.kuuratablet.databinding.DialogConsoleBinding
import fi.peltevel.kuuratablet.listener.BtLocationListener
import fi.peltevel.kuuratablet.model.ConsoleLog
import fi.peltevel.kuuratablet.service.NtripService

import io.reactivex.android.schedulers.AndroidSchedulers

private const val FEEDBACK_EMAIL = "support@vendor.example"

class ConsoleDialog : StableDialogFragment() {

    private val consoleLog = ConsoleLog()
    var bluetoothSource: Boolean = false

    private fun sendFeedbackEmail() {
        val intent = Intent(Intent.ACTION_SENDTO)
        // The mailto: URI with ACTION_SENDTO limits the chooser to apps that handle email.
        intent.data = Uri.parse("mailto:")
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(FEEDBACK_EMAIL))
        // Requires a logged-in user, since the !! throws NullPointerException when currentUser is
        // null.
        intent.putExtra(Intent.EXTRA_SUBJECT, "Console output for ${Settings.settings
                .currentUser!!.username}")
        intent.putExtra(Intent.EXTRA_TEXT, consoleLog.log)
        startActivity(Intent.createChooser(intent, getString(R.string.send_feedback)))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val binding = DataBindingUtil.inflate<DialogConsoleBinding>(
                LayoutInflater.from(context), R.layout.dialog_console, null, false)
        val view = binding.root.findViewById<ScrollView>(R.id.svConsole)

        // Captured by both lambdas below. Once set it is never reset, so auto-scrolling stays off
        // for the rest of this dialog.
        var scrolledUp = false
        binding.consoleLog = consoleLog

        view.setOnTouchListener { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_MOVE) {
                scrolledUp = true
            }
            // Returning false lets the ScrollView still handle the touch and scroll normally.
            false
        }

        val observable = if (bluetoothSource)
            BtLocationListener.btOutputObservable else NtripService.consoleObservable
        observable.serialize()
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe {output ->
                    consoleLog.log = output
                    if (!scrolledUp) {
                        // Runs the scroll 10 ms later rather than inside the callback, so
                        // fullScroll measures the content after the new text has had a chance to
                        // lay out.
                        view.postDelayed({
                            view.fullScroll(View.FOCUS_DOWN)
                        }, 10)
                    }
                }

        val i = if (bluetoothSource) R.string.bluetooth_output else R.string.ntrip_output
        val dialog = AlertDialog.Builder(activity)
                .setView(binding.root)
                .setTitle(i)
                .setCancelable(false)
                .setNegativeButton(R.string.close) { _, _ -> }
                .setPositiveButton(R.string.settings_send_feedback) {_, _ -> sendFeedbackEmail()}
                .create()

        // Together with setCancelable(false), this means only the Close and feedback buttons can
        // close the dialog.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }
}
