/*
 * Drives the info panel at the bottom of the main screen, which shows the active project, model
 * and alignment, the user's station, offset and elevation deltas, and the heading. All widgets are
 * looked up from the activity in the constructor, which also resets the position texts, wires
 * click handlers and starts the map-padding layout listener. Position updates come through
 * setUserPositionValues, and each field changes only when its value is present. The alignment
 * popup stays empty until updateAlignmentFolders gives it an adapter. Refresh clicks go to the
 * AlignmentInteractionListener, and that listener is also handed to the popup's item listener.
 */
package fi.peltevel.kuuratablet.view.infoTab;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.activity.MainActivity;
import fi.peltevel.kuuratablet.adapter.EntryAdapter;
import fi.peltevel.kuuratablet.json.model.UserPosition;
import fi.peltevel.kuuratablet.listener.AlignmentDropDListener;
import fi.peltevel.kuuratablet.map.MapHandler;
import fi.peltevel.kuuratablet.message.FoldersMessage;
import fi.peltevel.kuuratablet.util.Utils;
import fi.peltevel.kuuratablet.view.BottomTab;
import fi.peltevel.kuuratablet.view.FooterTabsView;

public class InfoTabView extends FooterTabsView implements BottomTab {

    private final static String TAG = "InfoTabView";

    /***
     * Reference to main view
     */
    private View view;

    /***
     * Close button on top right of info tab (X)
     */
    private ImageButton infoTabClose;

    /**
     * userkmStation is shown only while the station has a station equation.
     * alignmentElevationdelta is hidden while no alignment delta is known.
     */
    private TextView projectView, modelView, userStation, userBValue,
            elevationDeltaText,  userkmStation, hdtHeading, alignmentElevationdelta, alignmentRefresh;
    private Button alignment_popup_btn;

    /***
     * Reference to bottom tab open/close button, needed for toggling it's visibility
     */
    private ImageButton bottomTabButton;

    /**
     * Popup window listing the alignments
     */
    private ListPopupWindow listPopupWindow;


    /**
     * Stays "?" until a position with a station arrives, then holds that station formatted by
     * noDecimals. resetUserPositionValues does not clear it.
     */
    private String lastUserStationNumber = "?";

    /***
     * Feedback listener for interacting with the info tab.
     */
    private AlignmentInteractionListener alignmentInteractionListener;

    public InfoTabView(
            Context context,
            MainActivity mainActivity,
            MapHandler mapHandler,
            ImageButton bottomTabButton,
            AlignmentInteractionListener alignmentInteractionListener
    ) {
        super(context, mainActivity, mapHandler);
        this.view = mainActivity.findViewById(R.id.activityInfo);
        infoTabClose = mainActivity.findViewById(R.id.info_close_btn);
        this.bottomTabButton = bottomTabButton;
        this.alignmentInteractionListener = alignmentInteractionListener;
        projectView = mainActivity.findViewById(R.id.active_project);
        modelView = mainActivity.findViewById(R.id.active_model);
        alignment_popup_btn = mainActivity.findViewById(R.id.alignment_popup_btn);
        alignmentRefresh = mainActivity.findViewById(R.id.alignment_refresh);
        userStation = mainActivity.findViewById(R.id.user_station);
        userBValue = mainActivity.findViewById(R.id.user_b);
        userkmStation = mainActivity.findViewById(R.id.user_km_station);
        hdtHeading = mainActivity.findViewById(R.id.hdt_heading);
        alignmentElevationdelta = mainActivity.findViewById(R.id.elevation_delta_alignment);
        elevationDeltaText = mainActivity.findViewById(R.id.user_elevation_delta);

        // The popup is positioned against the alignment button. Modal mode makes it take input
        // focus while it is open.
        listPopupWindow = new ListPopupWindow(context);
        listPopupWindow.setAnchorView(alignment_popup_btn);
        listPopupWindow.setModal(true);

        // Fills the station and b texts with empty values and both deltas with "?" so no stale
        // text shows before the first position arrives.
        resetUserPositionValues();
        setViewListeners();

        // If the tab layout changes, update padding to mapHandler
        addOnlayoutChangeListener();
    }

    @Override
    public void addOnlayoutChangeListener() {
        this.view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Reacts only when the tab's top edge moves, for example while it opens or closes.
            // Changes to the other edges alone are ignored.
            if (top != oldTop) {
                // Updates map padding when the tab position changes
                this.view.measure(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

                // Uses the tab's measured height as the bottom padding so the map keeps its
                // content clear of the panel. The top padding is a fixed 18.
                mapHandler.setGoogleMapPadding(
                        0,
                        18,
                        0,
                        this.view.getMeasuredHeight()
                );
            }
        });
    }

    /**
     * Stays hidden until setHdtHeading is called again.
     */
    public void clearhdtHeading() {
        hdtHeading.setVisibility(View.GONE);
    }


    public String getLastUserStationNumber() {
        return lastUserStationNumber;
    }

    @Override
    public int getVisibility() {
        return view.getVisibility();
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * Only the texts are reset. Visibility is left alone, so an alignment delta row hidden by
     * setUserPositionValues stays hidden, and the km station and heading rows are untouched.
     */
    public void resetUserPositionValues() {
        userStation.setText(this.getString(R.string.station, ""));
        userBValue.setText(this.getString(R.string.b, ""));
        elevationDeltaText.setText(this.getString(R.string.user_elevation_delta, "?"));
        alignmentElevationdelta.setText(this.getString(R.string.elevation_delta_alignment, "?"));
    }

    /**
     * Intentionally empty. Resetting is done through resetUserPositionValues.
     */
    @Override
    public void resetInfoTabUserPositionValues() {
    }


    public void setActiveAlignmentName(String name) {
        this.alignment_popup_btn.setText(name);
    }


    /**
     * Makes the model row visible on the first call. The project row's visibility is never changed
     * here.
     */
    public void setActiveModelName(String name) {
        CharSequence charSequence = getText(R.string.active_model);
        modelView.setVisibility(View.VISIBLE);

        // Joins the localized label and the name with ": ". A label L and the name "Bridge" give
        // "L: Bridge".
        modelView.setText(charSequence + ": " + name);
    }

    public void setActiveProjectName(String name) {
        CharSequence charSequence = getText(R.string.active_project);

        projectView.setText(charSequence + ": " + name);
    }


    public void setHdtHeading(float heading) {
        // Shows the float as Java prints it, so 12.5 gives "Heading:12.5°".
        hdtHeading.setText("Heading:" + heading + "°");
        hdtHeading.setVisibility(View.VISIBLE);
    }

    /**
     * Format user position values to the GUI
     *
     * @param userPosition
     */
    public void setUserPositionValues(UserPosition userPosition) {
        // Without a station, the station, b, km station and lastUserStationNumber keep their
        // previous values.
        if (userPosition.getStation() != null) {
            lastUserStationNumber = String.valueOf(Utils.Format.Companion.noDecimals(userPosition.getStation().station));
            String station = Utils.Format.Companion.twoDecimals(userPosition.getStation().station);
            String b = Utils.Format.Companion.threeDecimals(userPosition.getStation().b);

            userStation.setText(this.getString(R.string.station, station));
            userBValue.setText(this.getString(R.string.b, b));
            // A null or empty equation hides the km station row instead of showing a blank value.
            if (userPosition.getStation().stationEquation != null && !userPosition.getStation().stationEquation.isEmpty()) {
                userkmStation.setText(this.getString(R.string.km_station, userPosition.getStation().stationEquation));
                userkmStation.setVisibility(View.VISIBLE);
            } else {
                userkmStation.setVisibility(View.GONE);
            }
        }

        // A missing height delta shows "?", while a missing alignment delta hides its row.
        if (userPosition.getHeightDelta() != null) {
            String heightDelta = Utils.Format.Companion.threeDecimals(userPosition.getHeightDelta());
            elevationDeltaText.setText(this.getString(R.string.user_elevation_delta, heightDelta));

        } else {
            elevationDeltaText.setText(this.getString(R.string.user_elevation_delta, "?"));
        }

        if (userPosition.getAlignmentDeltaZ() != null) {
            String alignmentElevationDel = Utils.Format.Companion.threeDecimals(userPosition.getAlignmentDeltaZ());
            alignmentElevationdelta.setText(this.getString(R.string.elevation_delta_alignment, alignmentElevationDel));
            // Restores the row if an earlier update without a delta hid it.
            alignmentElevationdelta.setVisibility(View.VISIBLE);
        } else {
            alignmentElevationdelta.setVisibility(View.GONE);
        }
    }

    @Override
    public void setViewListeners() {

        infoTabClose.setOnClickListener(v -> hideTab(view, bottomTabButton));
        alignment_popup_btn.setOnClickListener(v -> {
                    if (v.getId() == R.id.alignment_popup_btn && listPopupWindow != null) {
                        // Shows whatever list the last updateAlignmentFolders call set.
                        listPopupWindow.show();
                    };
                }
        );
        // Only forwards the request. The popup list changes only when updateAlignmentFolders is
        // called with a new message.
        alignmentRefresh.setOnClickListener(v -> { alignmentInteractionListener.refreshAlignmentsClicked(); });
    }


    /**
     * update names in alignment drop-down list
     * @param foldersMessage  message containing the alignments
     */
    public void updateAlignmentFolders(FoldersMessage foldersMessage) {
        // Create a new adapter with the updated data
        EntryAdapter newAdapter = new EntryAdapter(getBaseContext(), foldersMessage.getAlignmentsAsViewModels());
        // A new adapter replaces the old one on every call instead of updating the existing
        // adapter.
        listPopupWindow.setAdapter(newAdapter);
        // The item listener is rebuilt from the same message's alignment list as the adapter. It
        // gets the popup and the interaction listener so it can pass a selection on.
        listPopupWindow.setOnItemClickListener(new AlignmentDropDListener(foldersMessage.getAlignmentsAsViewModels(), listPopupWindow, alignmentInteractionListener));
    }

}
