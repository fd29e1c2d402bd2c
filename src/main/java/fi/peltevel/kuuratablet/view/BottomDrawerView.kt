/*
 * Drives a bottom sheet that shows one comment's picture name, an editable description, three
 * coordinates, station and side measure, and the active alignment name. Each button tap is
 * forwarded to the single BottomDrawerViewEventListener given to registerForEventClicks. The sheet
 * starts hidden. show() half-expands it and reveals flCheck, and hide() reverses both. A state
 * callback also hides flCheck whenever the sheet reaches the hidden state by any route. Tapping
 * the alignment name opens a popup whose entries and item handling come from
 * initializeAlignmentPopup.
 */
package fi.peltevel.kuuratablet.view

import android.location.Location
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListPopupWindow
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.google.android.material.bottomsheet.BottomSheetBehavior

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.adapter.EntryAdapter
import fi.peltevel.kuuratablet.adapter.Item
import fi.peltevel.kuuratablet.listener.AlignmentDropDListener
import fi.peltevel.kuuratablet.model.comment.Comment
import fi.peltevel.kuuratablet.util.Utils
import fi.peltevel.kuuratablet.view.infoTab.AlignmentInteractionListener

class BottomDrawerView(activity: MainActivity) {
    private val activity: MainActivity = activity
    /**
     * The sheet root. Every other view here except flCheck is looked up inside it.
     */
    private val bottomDrawer = activity.findViewById<NestedScrollView>(R.id.llBottomDrawer)
    private val behavior = BottomSheetBehavior.from(bottomDrawer)

    private val listPopupWindow = ListPopupWindow(activity)

    private val tvImageName: TextView = bottomDrawer.findViewById(R.id.tvImageName)
    private val etDescription: EditText = bottomDrawer.findViewById(R.id.etDescription)

    private val tvX: TextView = bottomDrawer.findViewById(R.id.tvX)
    private val tvY: TextView = bottomDrawer.findViewById(R.id.tvY)
    private val tvZ: TextView = bottomDrawer.findViewById(R.id.tvZ)

    private val tvActiveAlignmentName: TextView = bottomDrawer.findViewById(R.id.tvActiveAlignment)

    private val tvStation: TextView = bottomDrawer.findViewById(R.id.tvStation)
    private val tvSideMeasure: TextView = bottomDrawer.findViewById(R.id.tvSideMeasure)
    private val btnDelete: Button = bottomDrawer.findViewById(R.id.btnDelete)
    /**
     * Looked up in the whole activity rather than in the sheet, so it sits outside the drawer.
     * show(), hide() and the state callback keep its visibility in step with the sheet.
     */
    private val flCheck: FrameLayout = activity.findViewById(R.id.flCheck)
    private val btnDone: Button = bottomDrawer.findViewById(R.id.btnDone)
    private val btnStation: Button = bottomDrawer.findViewById(R.id.btnStation)
    private val btnLocation: ImageButton = bottomDrawer.findViewById(R.id.ibLocation)
    private val ivEdit: ImageView = bottomDrawer.findViewById(R.id.ivEdit)

    /**
     * Null until registerForEventClicks is called, and each click handler uses a safe call, so
     * taps before then do nothing. Registering again replaces the previous listener.
     */
    private var eventListener: BottomDrawerViewEventListener? = null

    init {
        // Starts hidden, so the drawer appears only after show().
        behavior.state = BottomSheetBehavior.STATE_HIDDEN
        listPopupWindow.anchorView = tvActiveAlignmentName
        // A modal popup receives all touch and key input while it is open.
        listPopupWindow.isModal = true
        tvActiveAlignmentName.setOnClickListener {
            listPopupWindow.show()
        }

        btnDelete.setOnClickListener { eventListener?.onDeleteClicked() }
        flCheck.setOnClickListener { eventListener?.onCheckClicked() }
        // The Done button and the flCheck view both lead to onCheckClicked.
        btnDone.setOnClickListener { eventListener?.onCheckClicked() }
        btnStation.setOnClickListener { eventListener?.onSetStationClicked() }
        btnLocation.setOnClickListener { eventListener?.onLocationClicked() }
        ivEdit.setOnClickListener { eventListener?.onEditNameClicked() }

        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }

            // Also covers the sheet being dismissed by dragging rather than through hide().
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Hide the accept button when the bottom drawer is hidden
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    flCheck.visibility = View.GONE
                }
            }
        })
    }

    fun setTitle(comment: Comment) {
        tvImageName.text = comment.commentPictureName
    }

    fun setLocation(convertedLocation: Location) {
        tvX.text = getThreeDecimals(convertedLocation.latitude)
        tvY.text = getThreeDecimals(convertedLocation.longitude)
        tvZ.text = getThreeDecimals(convertedLocation.altitude)
    }

    /**
     * A null comment writes the localized N/A text into both fields instead of leaving the values
     * from an earlier comment.
     */
    fun setStation(comment: Comment?) {
        if (comment != null) {
            tvStation.text = comment.activeStation
            tvSideMeasure.text = comment.sideMeasure
        } else {
            val naString = activity.getString(R.string.na)
            tvStation.text = naString
            tvSideMeasure.text = naString
        }
    }

    fun setActiveAlignment(comment: Comment) {
        tvActiveAlignmentName.text = comment.activeAlignmentName
    }

    fun show() {
        // Turned back on here because hide() turns dragging off.
        behavior.isDraggable = true
        flCheck.visibility = View.VISIBLE
        behavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
    }

    fun hide() {
        // Don't allow any kind of dragging or anything etc. while the bottom drawer is hidden
        behavior.isDraggable = false
        flCheck.visibility = View.GONE
        behavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    fun registerForEventClicks(listener: BottomDrawerViewEventListener) {
        eventListener = listener
    }

    /**
     * Read from the field at call time. The drawer keeps no copy of the text.
     */
    fun getDescription(): String = etDescription.text.toString()

    /**
     * Replaces any earlier adapter and item handler. AlignmentDropDListener receives the item
     * list, the popup and the interaction listener.
     */
    fun initializeAlignmentPopup(
        adapter: EntryAdapter,
        alignmentViewModels: List<Item>,
        listener: AlignmentInteractionListener
    ) {
        listPopupWindow.setAdapter(adapter)
        listPopupWindow.setOnItemClickListener(
            AlignmentDropDListener(
                alignmentViewModels,
                listPopupWindow,
                listener
            )
        )
    }

    /**
     * A null number yields the literal "N/A", not the R.string.na resource used by setStation.
     */
    private fun getThreeDecimals(number: Double?): String {
        return if (number != null)
            Utils.Format.threeDecimals(number)
        else
            "N/A"
    }
}
