/*
 * Shows progress while a logpoint location is averaged: it starts a new averaging epoch on the
 * LocationAverager, shows the running count of averaged locations, and fills a progress bar once
 * per second until the configured averaging time has passed, then closes itself.
 */
package fi.peltevel.kuuratablet.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.data.Settings
import fi.peltevel.kuuratablet.model.UserLogpoint
import fi.peltevel.kuuratablet.util.LocationAverager
import java.util.Timer
import java.util.TimerTask

class LogpointCatchingDialog(
    private val locationAverager: LocationAverager,
    private val logpoint: UserLogpoint
) : ObjectReferenceDialog() {

    companion object {
        const val TAG = "fi.peltevel.kuuratablet.dialog.LogpointCatchingDialog"
    }

    @SuppressLint("CheckResult")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val myView = inflater.inflate(R.layout.dialog_logpoint_catching, container, false)
        val progressBar = myView.findViewById<ProgressBar>(R.id.pbLogpointCatching)
        val tvCounter = myView.findViewById<TextView>(R.id.tvCounter)
        val filterSeconds = Settings.settings.locationAveragingFilter
        progressBar.max = filterSeconds
        val locCountString = requireContext().getString(R.string.location_averaged_count)
        // The returned subscription is not kept, hence the CheckResult suppression.
        locationAverager.startLogpointEpoch()
            .subscribe { locCount: Int? -> tvCounter.text = "$locCountString $locCount" }

        // For the progress bar
        val timer = Timer()
        var secondsPassed = 1
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                progressBar.setProgress(secondsPassed++, true)
                // With a 3 s filter the ticks at 0, 1, 2 and 3 s set progress 1, 2, 3 and 4 (shown
                // as the max 3); after the fourth, secondsPassed is 5, so the dialog closes about
                // 3 s in and the timer stops.
                if (secondsPassed == filterSeconds + 2) {
                    dismiss()
                    timer.cancel()
                }
            }
        }, 0, 1000)
        return myView
    }
}
