/*
 * Controls the strip that shows the distance to a selected map line. updateDistanceInfo sets the
 * text, getCurrentText reads it back, and show and hide toggle the strip. Taps on deselect and
 * stakeout go straight to the presenter that is passed in.
 */
package fi.peltevel.kuuratablet.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.map.drawing.LineClickReference
import fi.peltevel.kuuratablet.presenter.DistanceToLinePresenter

class DistanceToLineView(activity: MainActivity, presenter: DistanceToLinePresenter) {
    private val llDistanceToLine: LinearLayout = activity.findViewById(R.id.llDistanceToLine)
    private val tvDistanceToLine: TextView = llDistanceToLine.findViewById(R.id.tvDistanceToLine)

    init {
        llDistanceToLine.findViewById<TextView>(R.id.tvLineDeselect)
            .setOnClickListener { presenter.deselectLine() }
        llDistanceToLine.findViewById<TextView>(R.id.tvStakeout)
            .setOnClickListener { presenter.openStakeoutDialog() }
    }

    fun show() {
        llDistanceToLine.visibility = View.VISIBLE
    }

    fun hide() {
        llDistanceToLine.visibility = View.GONE
    }

    fun updateDistanceInfo(distanceStr: String) {
        tvDistanceToLine.text = distanceStr
    }

    /**
     * Unselect the currently clicked line and hide the bottom line that tells selected line
     */
    fun deSelectCurrentLine() {
        // The selection lives in the shared LineClickReference state, not in this view. When no
        // line is selected nothing happens, so a second call changes nothing.
        val lineClickReference = LineClickReference.selectedMapLine
        if (lineClickReference != null) {
            LineClickReference.deselectLine(lineClickReference.drawnLine)
            // Cleared before hiding, so the shared reference and the strip agree that nothing is
            // selected.
            LineClickReference.selectedMapLine = null
            hide()
        }
    }

    fun getCurrentText(): String {
        return tvDistanceToLine.text.toString()
    }
}
