/*
 * Owns the five footer tabs (cross-section, info, files, surveying, chat) and their bottom
 * buttons, and forwards calls from the main activity to the matching tab view. The constructor
 * only looks up the buttons; initFooterTabs must run before any other method, because it creates
 * the tab views, registers them and their buttons in two lists of the same order, collapses them
 * and attaches the click listeners. Showing a tab slides it in relative to the visible one by list
 * position, marks only its button as selected and pads the bottom of the map by the tab's measured
 * height. Hiding a tab deselects its button and sets the bottom padding back to zero.
 */
package fi.peltevel.kuuratablet.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.location.Location;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.xwray.groupie.Section;

import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.activity.MainActivity;
import fi.peltevel.kuuratablet.animation.TabAnimation;
import fi.peltevel.kuuratablet.json.model.MobileStation;
import fi.peltevel.kuuratablet.json.model.ProjectCs;
import fi.peltevel.kuuratablet.json.model.UserPosition;
import fi.peltevel.kuuratablet.map.MapHandler;
import fi.peltevel.kuuratablet.message.FoldersMessage;
import fi.peltevel.kuuratablet.message.LocationMessage;
import fi.peltevel.kuuratablet.presenter.files.FilesTabPresenter;
import fi.peltevel.kuuratablet.util.Utils;
import fi.peltevel.kuuratablet.view.chatTab.ChatTabView;
import fi.peltevel.kuuratablet.view.crossSectionTab.CrossSectionTabView;
import fi.peltevel.kuuratablet.view.filesTab.FilesTabView;
import fi.peltevel.kuuratablet.view.infoTab.AlignmentInteractionListener;
import fi.peltevel.kuuratablet.view.infoTab.InfoTabView;
import fi.peltevel.kuuratablet.view.surveyTab.SurveyingTabView;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends ContextWrapper so that getText and getString, used in setAlt, resolve against the base
 * context given to the constructor. The activity is held separately for view lookups and toasts.
 */
public class FooterTabsView extends ContextWrapper {
    private static final String TAG = FooterTabsView.class.getSimpleName();

    /**
     * Tab views in left-to-right order, filled only by initFooterTabs; showTab compares positions
     * in this list to choose which way tabs slide.
     */
    private List<View> tabs = new ArrayList<>();
    /**
     * Footer buttons in the same order as tabs; setTabButtonSelected walks this list so that only
     * one button stays selected.
     */
    private List<ImageButton> bottomButtons = new ArrayList<>();
    private CrossSectionTabView crossSectionTabView;
    private InfoTabView infoTabView;
    public  FilesTabView filesTabView;
    private SurveyingTabView surveyingTabView;
    public  ChatTabView chatTabView;
    private ImageButton crossButton;
    private ImageButton infoTabButton;
    private ImageButton filesButton;
    private ImageButton surveyingButton;
    private ImageButton chatButton;
    private TabAnimation tabAnimation;
    public MapHandler mapHandler;
    private MainActivity activity;

    public FooterTabsView(Context base, MainActivity activity, MapHandler mapHandler) {
        super(base);

        this.activity = activity;
        this.mapHandler = mapHandler;

        tabAnimation = new TabAnimation(getBaseContext());

        crossButton = activity.findViewById(R.id.bbtn_cross_section);
        infoTabButton = activity.findViewById(R.id.bbtn_info);
        filesButton = activity.findViewById(R.id.bbtn_folder);
        surveyingButton = activity.findViewById(R.id.bbtn_surveying);
        chatButton = activity.findViewById(R.id.bbtn_chat);
        // A touch listener that returns false does not consume the event, so the click listener
        // attached later in setFooterTabButtonListeners still fires.
        chatButton.setOnTouchListener((view, motionEvent) -> false);
    }

    private void addGoogleMapBottomPadding(View view) {
        // The top padding stays at 18 and the bottom padding equals the open tab's natural height,
        // so the map's usable area ends above the tab.
        mapHandler.setGoogleMapPadding(0,18, 0, calculateActiveViewheight(view));
    }

    private int calculateActiveViewheight(View view) {
        int currentHeight;
        // UNSPECIFIED in both directions lets the view report the height its content asks for,
        // independent of the parent's current size.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        currentHeight = view.getMeasuredHeight();
        return currentHeight;
    }

    private void removeGoogleMapBottomPadding() {
        // Keeps the same top padding of 18 as addGoogleMapBottomPadding and only zeroes the
        // bottom.
        mapHandler.setGoogleMapPadding(0,18, 0, 0);
    }

    private void setFooterTabButtonListeners() {
        crossButton.setOnClickListener(v -> {
            // The cross-section button does nothing until the map is ready; a closed tab opens
            // only if a mobile station is drawn, otherwise the user gets a short click_first
            // toast.
            if (getActivity().mapHandler.isMapReady()) {
                if (crossButton.isSelected()) {
                    hideTab(crossSectionTabView.getView(), crossButton);
                } else if (mapHandler.isMobileStationDrawn()) {
                    showTab(crossSectionTabView.getView(), crossButton);
                } else activity.showToast(R.string.click_first, Toast.LENGTH_SHORT);
            }
        });
        infoTabButton.setOnClickListener(v -> {
            if (infoTabButton.isSelected()) {
                hideTab(infoTabView.getView(), infoTabButton);
            } else showTab(infoTabView.getView(), infoTabButton);
        });
        filesButton.setOnClickListener(v -> {
            if (filesButton.isSelected()) {
                hideTab(filesTabView.getView(), filesButton);
            } else showTab(filesTabView.getView(), filesButton);
        });
        surveyingButton.setOnClickListener(v -> {
            if (surveyingButton.isSelected()) {
                hideTab(surveyingTabView.getView(), surveyingButton);
            } else showTab(surveyingTabView.getView(), surveyingButton);
        });
        chatButton.setOnClickListener(v -> {
            if (chatButton.isSelected()) {
                hideTab(chatTabView.getView(), chatButton);
            } else {
                showTab(chatTabView.getView(), chatButton);
                // The chat counter is refreshed only when the chat tab is opened, not when it is
                // closed.
                chatTabView.updateCounter();
            }
        });
    }

    public void clearAlignmentInfo () {
        infoTabView.setActiveAlignmentName("");
    }

    public void clearFilesTab() {
        filesTabView.clearAdapterData();
    }

    public void clearInfotabHdtHeading() {
        infoTabView.clearhdtHeading();
    }

    public void clearSurveyTabLocationInfo() {
        surveyingTabView.resetLocationInfoTextsAndLocation();
    }

    public void closeFilesTab() {
        if (filesButton.isSelected()) {
            hideTab(filesTabView.getView(), filesButton);
        }
    }

    /**
     * Sets every tab to GONE at once, without animation and without changing button selection or
     * map padding.
     */
    public void collapseAllTabs() {
        for (View view : tabs) view.setVisibility(View.GONE);
    }

    public void dismissNoFileTreeMessage() {
        filesTabView.hideDataMessage();
        filesTabView.showFilesRelatedButtons();
    }

    public void drawCrossSectionForStation(MobileStation station) {
        crossSectionTabView.drawCrossSectionForStation(station);
    }

    public void enableFileTreeRefresh() {
        filesTabView.enableFileTreeRefresh();
    }

    public int getActiveTab() {
        // This is the files tab's own activeTab value, not an index of the open footer tab.
        return filesTabView.activeTab;
    }

    public MainActivity getActivity() {
        return activity;
    }

    public FilesTabPresenter getFilesTabPresenter() {
        return filesTabView.getPresenter();
    }

    public String getInfoTabLastUserStationNumber () {
        return infoTabView.getLastUserStationNumber();
    }

    public LocationMessage getLastLocationMessage () {
        return surveyingTabView.getLastLocationMessage();
    }

    public void handleNewAlignmentFoldersMessage (FoldersMessage message) {
        infoTabView.updateAlignmentFolders(message);
    }

    public void handleNewAsBuiltFoldersMessage (Section asBuiltSection) {
        filesTabView.updateAsBuiltFolders(asBuiltSection);
        activity.showToast(R.string.asbuilt_refreshed, Toast.LENGTH_SHORT);
    }

    public void handleNewMapFoldersMessage (Section mapsSection) {
        filesTabView.updateMapsFolders(mapsSection);
        activity.showToast(R.string.maps_refreshed, Toast.LENGTH_SHORT);
    }
    public void handleNewModelFoldersMessage (Section modelsSection) {
        filesTabView.updateModelFolders(modelsSection);
        activity.showToast(R.string.models_refreshed, Toast.LENGTH_SHORT);
    }
    public void handleNewPdfFoldersMessage (Section pdfSection) {
        filesTabView.updatePdfsFolders(pdfSection);
        activity.showToast(R.string.pdfs_refreshed, Toast.LENGTH_SHORT);
    }

    /**
     * Bottom map padding goes to zero whichever tab is hidden.
     */
    public void hideTab(View view, ImageButton button) {
        tabAnimation.hideTab(view);
        button.setSelected(false);
        removeGoogleMapBottomPadding();
    }

    /**
     * Must run once after construction: every other tab method uses the views created here, and
     * the click listeners are attached only at the end, after all five views exist. A second call
     * appends another set of entries to both lists.
     */
    public void initFooterTabs(AlignmentInteractionListener alignmentInteractionListener) {
        crossSectionTabView = new CrossSectionTabView(getBaseContext(), activity,
                mapHandler, crossButton);
        infoTabView = new InfoTabView(getBaseContext(), activity, mapHandler,
                infoTabButton, alignmentInteractionListener);
        filesTabView = new FilesTabView(getBaseContext(), activity, mapHandler, filesButton);
        surveyingTabView = new SurveyingTabView(getBaseContext(), activity, mapHandler,
                surveyingButton);
        chatTabView = new ChatTabView(getBaseContext(), activity, mapHandler, chatButton);

        // The add order here sets the left-to-right order that showTab relies on.
        tabs.add(crossSectionTabView.getView());
        tabs.add(infoTabView.getView());
        tabs.add(filesTabView.getView());
        tabs.add(surveyingTabView.getView());
        tabs.add(chatTabView.getView());

        bottomButtons.add(crossButton);
        bottomButtons.add(infoTabButton);
        bottomButtons.add(filesButton);
        bottomButtons.add(surveyingButton);
        bottomButtons.add(chatButton);

        // Every tab starts hidden, so the first showTab takes the path with no visible tab.
        collapseAllTabs();
        setFooterTabButtonListeners();
    }

    public boolean isFollowCrossSectionChecked() {
        return crossSectionTabView.followCrossSectionChecked;
    }

    public void logPoint() {
        surveyingTabView.validateLogpointOptionsAndLocation();
    }

    public void resetInfoTabClickedLocationValues() {
        infoTabView.resetInfoTabUserPositionValues();
    }

    public void resetInfoTabUserPositionValues() {
        infoTabView.resetUserPositionValues();
    }

    /**
     * Writes the altitude, formatted to three decimals, into textView and returns the name of the
     * height system it is in; with no location it returns null and leaves textView untouched. A
     * converted altitude gets the Z label and the project's height system name, an unconverted one
     * the Alt label and the WGS84 string.
     */
    public String setAlt(LocationMessage newLocationMessage, TextView textView) {
        if (newLocationMessage.getLocation() == null) return null;

        if (newLocationMessage.isAltConverted()) {
            textView.setText(getText(R.string.location_info_z) + " " + Utils.Format.Companion
                    .threeDecimals(newLocationMessage.getAltitudeWithModifiers()));
            return newLocationMessage.getHeightSystemName();
        } else {
            textView.setText(getText(R.string.location_info_alt) + " " + Utils.Format.Companion
                    .threeDecimals(newLocationMessage.getAltitudeWithModifiers()));
            return getString(R.string.location_info_wgs84);
        }
    }

    public void setCrossSectionViewListeners() {
        crossSectionTabView.setViewListeners();
    }

    public void setFilesTabDataMessage(@StringRes int stringId) {
        filesTabView.showDataMessage(stringId);
    }

    public void setSurveyTabAccuracy(Location loc) {
        surveyingTabView.setAccuracy(loc);
    }

    public void setSurveyTabCoordTextsToBlack() {
        surveyingTabView.setCoordTextsToBlack();
    }

    public void setSurveyTabCoordTextsToRed() {
        surveyingTabView.setCoordTextsToRed();
    }

    public void setSurveyTabCoordinateSystems(ProjectCs cs) {
        surveyingTabView.setCoordSystem(cs.getName());
        surveyingTabView.setHeightSystem(cs.getDorradorHeightSystemIdentifier());
    }

    public void setSurveyTabLogpointBadgeObservable(Observable<Integer> logpointCountSubject) {
        surveyingTabView.setLogpointBadgeObservable(logpointCountSubject);
    }

    /**
     * Clears all footer buttons before selecting one, so at most one listed button shows as
     * selected; selectedButton is selected even if it is not in the list.
     */
    public void setTabButtonSelected(ImageButton selectedButton) {
        for (ImageButton button : bottomButtons) button.setSelected(false);
        selectedButton.setSelected(true);
    }

    public void showInfoTab() {
        showTab(infoTabView.getView(), infoTabButton);
    }

    public void showInfoTabForSelectedPoint() {
        // Unlike showInfoTab, this only acts when the info tab is GONE, so an info tab that is
        // already open is left as it is.
        if (infoTabView.getVisibility() == View.GONE) {
            showTab(infoTabView.getView(), infoTabButton);
        }
    }

    /**
     * Example: with chat (index 4) open and info (index 1) requested, chat's index is higher, so
     * chat exits right while info enters left to right; with info open and chat requested, info
     * exits left. If the requested tab is the one already visible, the indices match, nothing
     * animates and it stays shown. A view not in tabs gets index -1, so any visible tab exits
     * right.
     */
    public void showTab(View view, ImageButton button) {
        int viewIndex = tabs.indexOf(view);
        boolean tabActive = false;

        for (View tab : tabs) {
            if (tab.getVisibility() == View.VISIBLE) {

                if (tabs.indexOf(tab) < viewIndex) {
                    tabAnimation.startTabChangeAnimation(tab, TabAnimation.exitLeft,
                            view, TabAnimation.rightToLeft);
                } else if (tabs.indexOf(tab) > viewIndex) {
                    tabAnimation.startTabChangeAnimation(tab, TabAnimation.exitRight,
                            view, TabAnimation.leftToRight);
                }

                // Chat status is saved whenever the chat tab is visible here, including when chat
                // itself is the tab requested again.
                if (tab == chatTabView.getView()) chatTabView.saveChatStatus();

                tabActive = true;
            }
        }
        // The plain show animation runs only when no tab was open; otherwise
        // startTabChangeAnimation has already brought the view in.
        if (!tabActive) tabAnimation.showTab(view);

        setTabButtonSelected(button);
        addGoogleMapBottomPadding(view);
    }

    public void updateInfoTabAlignmentName(String alignmentName) {
        infoTabView.setActiveAlignmentName(alignmentName);
    }

    public void updateInfoTabHdtHeading(float hdtHeading) {
        infoTabView.setHdtHeading(hdtHeading);
    }

    public void updateInfoTabModelName(String modelName) {
        infoTabView.setActiveModelName(modelName);
    }

    public void updateInfoTabProjectName(String projectName) {
        infoTabView.setActiveProjectName(projectName);
    }

    public void updateLogpointOptions() {
        surveyingTabView.updateLogpointOptions();
    }

    public void updateSurveyTabConsoleButton(int connectionStatus) {
        surveyingTabView.updateSurveyTabConsoleButton(connectionStatus);
    }

    /**
     * One location message updates both the surveying tab and the cross-section tab.
     */
    public void updateSurveyTabLocationInfo(LocationMessage newLocationMessage) {
        surveyingTabView.updateLocationInfo(newLocationMessage);
        crossSectionTabView.updateLocationInfo(newLocationMessage);
    }

    public void updateSurveyTabLocationSource(String source) {
        surveyingTabView.setLocationSource(source);
    }

    public void updateSurveyTabLogpointOptions() {
        surveyingTabView.updateLogpointOptions();
    }

    public void updateSurveyTabStickHeight() {
        surveyingTabView.updateStickHeightLocationInfo();
    }

    public void updatetInfoTabUserPositionValues(UserPosition userPosition) {
        infoTabView.setUserPositionValues(userPosition);
        // The cross-section b value is updated only when the position carries a station; otherwise
        // it keeps its previous value.
        if (userPosition.getStation() != null) {
            crossSectionTabView.setUserBValue(userPosition.getStation().b);
        }
    }
}
