package fi.peltevel.kuuratablet.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.google.android.gms.maps.model.LatLng
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.map.drawing.LineClickReference
import fi.peltevel.kuuratablet.presenter.DistanceToLinePresenter
import fi.peltevel.kuuratablet.util.Utils

/**
 * Asks for a stake-out point on the selected line: an offset in metres measured from the start
 * of the line or from the start of the segment closest to the user. Choosing the nearest point
 * instead returns the distance display to following the point of the line nearest to the user.
 */
class StakeoutDialog : ObjectReferenceDialog() {
    /**
     * Must be set before the dialog is shown. The nearest-point choice and every accepted offset
     * call it.
     */
    lateinit var presenter: DistanceToLinePresenter

    /**
     * The segment nearest to the user: start, end and the distance along the line to its start.
     */
    lateinit var closestSegment: Utils.Result3<LatLng, LatLng, Double>

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        val context = requireContext()
        // 16 dp in pixels, e.g. 32 px at density 2.0.
        val padding = (16 * resources.displayMetrics.density).toInt()

        val etOffset = EditText(context).apply {
            // The signed flag lets a negative offset be typed.
            inputType = InputType.TYPE_CLASS_NUMBER or
                    InputType.TYPE_NUMBER_FLAG_DECIMAL or
                    InputType.TYPE_NUMBER_FLAG_SIGNED
            setHint(R.string.stakeout_offset_hint)
        }
        val measureFromButtons = mapOf(
            MeasureFrom.LINE_START to R.string.measure_from_line_start,
            MeasureFrom.SEG_START to R.string.measure_from_segment_start,
            MeasureFrom.NEAREST_POINT to R.string.measure_from_nearest_point
        ).mapValues { (_, text) ->
            RadioButton(context).apply {
                // The RadioGroup tells its buttons apart by id. Without distinct ids, check() and
                // checkedRadioButtonId could not pick out the chosen button.
                id = android.view.View.generateViewId()
                setText(text)
            }
        }
        val rgMeasureFrom = RadioGroup(context).apply {
            orientation = RadioGroup.VERTICAL
            measureFromButtons.values.forEach { addView(it) }
            check(measureFromButtons.getValue(MeasureFrom.LINE_START).id)
            // The offset has no meaning for the nearest point.
            setOnCheckedChangeListener { _, checkedId ->
                etOffset.isEnabled =
                    checkedId != measureFromButtons.getValue(MeasureFrom.NEAREST_POINT).id
            }
        }
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, 0)
            addView(rgMeasureFrom)
            addView(etOffset)
        }

        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.stakeout)
            .setView(layout)
            .setPositiveButton(R.string.ok, null)
            .setNegativeButton(R.string.cancel) { _, _ -> }
            .create()

        // The positive button is wired after showing, so an invalid offset keeps the dialog open.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                // first throws if no button has the checked id. The group starts with LINE_START
                // checked.
                val measureFrom = measureFromButtons.entries
                    .first { it.value.id == rgMeasureFrom.checkedRadioButtonId }.key
                if (applyStakeout(measureFrom, etOffset.text.toString())) {
                    dismiss()
                } else {
                    etOffset.error = getString(R.string.invalid_input)
                }
            }
        }
        return dialog
    }

    /**
     * Returns false only when the offset is needed and is not a number. Both "," and "." are
     * accepted as the decimal separator.
     */
    private fun applyStakeout(measureFrom: MeasureFrom, offsetText: String): Boolean {
        if (measureFrom == MeasureFrom.NEAREST_POINT) {
            presenter.updateLineDistanceInfo()
            return true
        }
        // "12,5" becomes 12.5. Empty or non-numeric text gives null, so the dialog stays open with
        // an error.
        val offset = offsetText.trim().replace(',', '.').toDoubleOrNull() ?: return false
        // Without a drawn selected line there is nothing to stake out; the dialog just closes.
        val line = LineClickReference.selectedMapLine?.drawnLine?.points ?: return true
        val offsetFromLineStart = when (measureFrom) {
            // Turns a segment offset into a distance from the line start, e.g. 120.0 to the
            // segment start plus an offset of 5.5 gives 125.5.
            MeasureFrom.SEG_START -> closestSegment.param3 + offset
            else -> offset
        }
        // Narrowed to Float for the presenter, so very long distances lose precision.
        presenter.updateLineDistanceInfo(offsetFromLineStart.toFloat(), line)
        return true
    }
}
