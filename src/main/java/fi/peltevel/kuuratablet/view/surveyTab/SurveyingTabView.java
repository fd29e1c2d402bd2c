/*
 * Drives the surveying bottom tab. It binds the tab's widgets and renders each incoming location
 * message as coordinates, height, satellites, DOP, fix quality and receiver link info. It also
 * turns a tap on the take-point button into a UserLogpoint. updateLocationInfo stores the message
 * in lastLocationMessage, and validateLogpointOptionsAndLocation later builds the point from that
 * same stored message. updateLogpointOptions copies the saved logpoint preferences into fields
 * that are both shown in the tab and passed into the new point. The Bluetooth connection state and
 * the logpoint badge count arrive through RxJava observables and are applied on the Android main
 * thread.
 */
package fi.peltevel.kuuratablet.view.surveyTab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.activity.MainActivity;
import fi.peltevel.kuuratablet.bluetooth.ConnectedThread;
import fi.peltevel.kuuratablet.data.DataSource;
import fi.peltevel.kuuratablet.data.Settings;
import fi.peltevel.kuuratablet.dialog.ConsoleDialog;
import fi.peltevel.kuuratablet.map.MapHandler;
import fi.peltevel.kuuratablet.map.drawing.ModelObjectRepository;
import fi.peltevel.kuuratablet.message.LocationMessage;
import fi.peltevel.kuuratablet.model.FixType;
import fi.peltevel.kuuratablet.model.Folder;
import fi.peltevel.kuuratablet.model.UserLogpoint;
import fi.peltevel.kuuratablet.util.Utils;
import fi.peltevel.kuuratablet.view.BottomTab;
import fi.peltevel.kuuratablet.view.FooterTabsView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Bottom tab for surveying, shown and hidden through the footer button and the close button; the
 * BottomTab overrides expose its root view, visibility and latest location message to the rest of
 * the app.
 */
public class SurveyingTabView extends FooterTabsView implements BottomTab {

    public static final String TAG = SurveyingTabView.class.getSimpleName();

    private String selectedFolder;
    /**
     * Wall-clock milliseconds of the last message that carried satellite data. It stays 0 until
     * one arrives, so setSatellites shows the count as not available until then.
     */
    private long lastSatelliteInUseUpdate = 0;
    /**
     * Null until the first updateLocationInfo call. The private set* helpers it calls read this
     * field without a null check, so they must only run after it has been assigned.
     */
    private LocationMessage lastLocationMessage;

    private TextView locationSource;
    private TextView locationSourceParam;
    private TextView coordSystem;
    private TextView heightSystem;
    private TextView lat;
    private TextView lon;
    private TextView alt;
    private TextView accuracy;
    private TextView dop;
    private TextView quality;
    private TextView satellites;
    private TextView javadNpDataLInkQuality;
    private TextView javadNpTimeElapsed;
    private TextView stickHeight;
    private View view; // this view
    private ImageButton surveyingTabClose;

    // bottom footer button to control surveying tab visibility
    private ImageButton bottomTabButton;
    private ImageButton ibConsole;
    /**
     * Defaults shown before updateLogpointOptions runs: an empty surface code, code and
     * description, and line code "0". The point number and name stay null until then.
     */
    private String lastLogpointsOptionsSurfaceCode = "";
    private String lastLogpointsOptionsLineCode = "0";
    private String lastLogpointOptionsCode = "";
    private String lastLogpointOptionsCodeDescription = "";
    private String lastlogpointNumber;
    private String lastlogpointName;
    /**
     * Set only by updateSurveyTabConsoleButton and read when the console dialog is opened.
     */
    private boolean bluetoothSource;
    private int logpointBadgeCount = 0;
    /**
     * Subscription to the Bluetooth connection state, created when the source is "Bluetooth" and
     * disposed when another source is set.
     */
    private Disposable listener = null;

    private View take_point_btn;
    private ImageButton logpointOptions_btn;
    private TextView tvBadges;

    private TextView surfaceCode, lineCode, code, codeDescription, pointNumber, pointName, folder;

    /**
     * Looks every widget up by id before any location arrives. The console button is searched
     * within the tab's root view, and all other widgets across the whole activity.
     */
    public SurveyingTabView(Context context, MainActivity activity, MapHandler mapHandler, ImageButton bottomTabButton) {
        super(context, activity, mapHandler);

        this.view = activity.findViewById(R.id.bottom_content_surveying);
        this.surveyingTabClose = activity.findViewById(R.id.surveying_close_btn);
        this.ibConsole = view.findViewById(R.id.ibConsole);
        this.bottomTabButton = bottomTabButton;
        this.locationSource = activity.findViewById(R.id.location_source);
        this.locationSourceParam = activity.findViewById(R.id.location_source_param);
        this.coordSystem = activity.findViewById(R.id.coord_system);
        this.heightSystem = activity.findViewById(R.id.height_system);
        this.lat = activity.findViewById(R.id.fix_info_lat);
        this.lon = activity.findViewById(R.id.fix_info_lon);
        this.alt = activity.findViewById(R.id.fix_info_z);
        this.accuracy = activity.findViewById(R.id.fix_info_accuracy);
        this.dop = activity.findViewById(R.id.fix_info_dop);
        this.quality = activity.findViewById(R.id.fix_info_quality);
        this.satellites = activity.findViewById(R.id.satellites);
        this.javadNpDataLInkQuality = activity.findViewById(R.id.fix_info_dataLinkQuality);
        this.javadNpTimeElapsed = activity.findViewById(R.id.fix_info_time_elapsed);
        this.stickHeight = activity.findViewById(R.id.fix_info_stick_height);

        this.surfaceCode = activity.findViewById(R.id.surveying_surfacecode);
        this.lineCode = activity.findViewById(R.id.surveying_linecode);
        this.code = activity.findViewById(R.id.surveying_code);
        this.codeDescription = activity.findViewById(R.id.surveying_code_description);
        this.pointNumber = activity.findViewById(R.id.surveying_point_number);
        this.pointName = activity.findViewById(R.id.surveying_point_name);
        this.folder = activity.findViewById(R.id.surveying_folder);
        this.logpointOptions_btn = activity.findViewById(R.id.surveying_btn_logpoint_options);
        this.take_point_btn = activity.findViewById(R.id.surveying_btn_take_logpoint);
        this.tvBadges = activity.findViewById(R.id.surveying_take_logpoint_counter);

        // Listeners attach to the fields assigned above, so this call must stay after the lookups.
        setViewListeners();
        updateStickHeightLocationInfo();
    }

    /**
     * In WGS84 mode, clears both converted flags on the stored message. setLatLon then shows raw
     * latitude and longitude, and a logpoint built from this message records the altitude as not
     * converted. The message object itself is changed, and it needs lastLocationMessage to be
     * non-null.
     */
    private void IsWgs84SettingEnabled() {
        if (Settings.settings.getLocationInWgs84()) {
            lastLocationMessage.setLatLonConverted(false);
            lastLocationMessage.setAltConverted(false);
        }
    }

    /**
     * Checks the message's quality code against the chosen minimum. A null message or null quality
     * counts as 0, and an unmatched minFix string gives false. Example: quality 5 passes the RTK
     * float minimum but fails the RTK minimum, which accepts only 4 and 14.
     */
    private boolean isLocationQualityMinimum(LocationMessage lastLocationMessage, String minFix) {
        int lastLocationQuality = 0;
        if (lastLocationMessage != null && lastLocationMessage.getQuality() != null) {
            lastLocationQuality = lastLocationMessage.getQuality();
        }

        boolean isValid = false;
        // minFix is compared with the current text of each string resource, so the stored setting
        // must equal one of those texts exactly.
        if (getActivity().getString(R.string.min_fix_all).equals(minFix)) {
            isValid = true;
        } else if (getActivity().getString(R.string.min_fix_gps).equals(minFix)) {
            if (lastLocationQuality != 0) {
                isValid = true;
            }
        } else if (getActivity().getString(R.string.min_fix_dgps).equals(minFix)) {
            // For the DGPS minimum, codes 0, 1 and 10 are rejected and any other code passes; for
            // example, 2 passes.
            if (lastLocationQuality != 0 && lastLocationQuality != 1 && lastLocationQuality != 10) {
                isValid = true;
            }
        } else if (getActivity().getString(R.string.min_fix_rtk_float).equals(minFix)) {
            if (lastLocationQuality == 4 || lastLocationQuality == 5 ||
                    lastLocationQuality == 13 || lastLocationQuality == 14) {
                isValid = true;
            }
        } else if (getActivity().getString(R.string.min_fix_rtk).equals(minFix)) {
            if (lastLocationQuality == 4 || lastLocationQuality == 14) {
                isValid = true;
            }
        }

        return isValid;
    }

    /**
     * A message that has no Location is never valid, whatever its quality code.
     */
    private boolean isLocationQualityValid() {
        if (lastLocationMessage == null || lastLocationMessage.getLocation() == null) {
            return false;
        }

        return isLocationQualityMinimum(lastLocationMessage, Settings.settings.getMinFix());
    }

    /**
     * The literal "hide" hides the view. Otherwise the value is cut at the first dot with no
     * rounding: "87.9" shows "LQ:87%", and "100" shows "LQ:100%".
     */
    private void setDataLinkQuality(String quality) {
        if (quality.contentEquals("hide")) {
            javadNpDataLInkQuality.setVisibility(View.GONE);
        } else {
            if (quality.indexOf(".") != -1) {
                javadNpDataLInkQuality.setVisibility(View.VISIBLE);
                javadNpDataLInkQuality.setText("LQ:" + quality.substring(0, quality.indexOf(".")) + "%");
            } else {
                javadNpDataLInkQuality.setVisibility(View.VISIBLE);
                javadNpDataLInkQuality.setText("LQ:" + quality + "%");
            }
        }
    }

    /**
     * When PDOP is null, the previous DOP text stays on screen.
     */
    private void setDop() {
        if (lastLocationMessage.getPdop() != null) {
            dop.setText(getText(R.string.location_info_dop) + " " + Utils.Format.Companion.twoDecimals(lastLocationMessage.getPdop()));
        }
    }

    /**
     * Only the four fixed and RTK fix types are drawn green; every other code is drawn red,
     * including -1 for an unknown quality. The colour is resolved from resources on each call and
     * embedded as an HTML font colour.
     */
    private void setFixQuality(int fixQuality) {
        String preText = getString(R.string.location_info_quality);
        String fixQualityText = LocationMessage.getFixQualityText(fixQuality);
        String postText;

        if (fixQuality == FixType.getFixTypeId(FixType.RTK) ||
                fixQuality == FixType.getFixTypeId(FixType.RTK_fix) ||
                fixQuality == FixType.getFixTypeId(FixType.Fixed) ||
                fixQuality == FixType.getFixTypeId(FixType.Fixed_position)) {
            postText = "<b> <font color=" + ContextCompat.getColor(getBaseContext(), R.color.green_fix) + ">" + fixQualityText + "</font> </b>";
        } else {
            postText = "<b> <font color=" + ContextCompat.getColor(getBaseContext(), R.color.red_fix) + ">" + fixQualityText + "</font> </b>";
        }

        quality.setText(Html.fromHtml(preText + postText, Html.FROM_HTML_OPTION_USE_CSS_COLORS));
    }

    /**
     * A null link quality maps to the "hide" value, so the field disappears for messages without
     * it.
     */
    private void setJavadNpDataLInkQuality() {
        if (lastLocationMessage.getDataLinkQuality() != null) {
            setDataLinkQuality(lastLocationMessage.getDataLinkQuality());
        } else {
            setDataLinkQuality("hide");
        }
    }

    /**
     * A null elapsed time likewise maps to "hide".
     */
    private void setJavadNpTimeElapsed() {
        if (lastLocationMessage.getSecondsSinceLastMessage() != null) {
            setSecondsSinceLastMessage(lastLocationMessage.getSecondsSinceLastMessage());
        } else {
            setSecondsSinceLastMessage("hide");
        }
    }

    /**
     * Converted coordinates use N/E labels, three decimals and the message's coordinate-system
     * name. Raw ones use lat/lon labels, six decimals and WGS84. With no Location, nothing
     * changes, so the previous values stay visible.
     */
    private void setLatLon() {
        if (lastLocationMessage.getLocation() == null) {
            return;
        }

        if (lastLocationMessage.isLatLonConverted()) {
            lat.setText(getText(R.string.location_info_n) + " " + Utils.Format.Companion.threeDecimals(lastLocationMessage.getConvertedLat()));
            lon.setText(getText(R.string.location_info_e) + " " + Utils.Format.Companion.threeDecimals(lastLocationMessage.getConvertedLon()));
            setCoordSystem(lastLocationMessage.getCoordSystemName());
        } else {
            lat.setText(getText(R.string.location_info_lat) + " " + Utils.Format.Companion.sixDecimals(lastLocationMessage.getLocation().getLatitude()));
            lon.setText(getText(R.string.location_info_lon) + " " + Utils.Format.Companion.sixDecimals(lastLocationMessage.getLocation().getLongitude()));
            setCoordSystem(getString(R.string.location_info_wgs84));
        }
    }

    /**
     * A missing quality is rendered as code -1, which shows red.
     */
    private void setQuality() {
        if (lastLocationMessage.getQuality() != null) {
            setFixQuality(lastLocationMessage.getQuality());
        } else {
            setFixQuality(-1);
        }
    }

    private void setSatellites() {
        if (lastLocationMessage.isSatelliteData()) {
            // Only messages that carry satellite data refresh the timestamp. Messages without it
            // keep the last count shown until the timeout below.
            lastSatelliteInUseUpdate = System.currentTimeMillis();
            setSatellitesText(lastLocationMessage.getSatellites());
        }
        // Show the satellite count as not available when no satellite data has arrived for over 10 seconds
        if ((lastSatelliteInUseUpdate + TimeUnit.SECONDS.toMillis(10)) < System.currentTimeMillis()) {
            // Example: satellite data last came at T, and a message without satellite data arrives
            // at T+11 s, so the count becomes not available.
            setSatellitesText(-1);
        }
    }

    /**
     * Pads to two digits, so 7 shows "07" and 12 shows "12". Any negative value shows not
     * available.
     */
    private void setSatellitesText(int satellitesText) {
        CharSequence satelliteText;
        if (satellitesText < 0) {
            satelliteText = getText(R.string.not_available);
        } else {
            satelliteText = satellitesText >= 10 ? satellitesText + "" : "0" + satellitesText;
        }
        satellites.setText(getText(R.string.location_info_satellites) + " " + satelliteText);
    }

    /**
     * Any value other than "hide" is shown with a leading space and an "s" suffix; for example,
     * "3" gives " 3s".
     */
    private void setSecondsSinceLastMessage(String timeElapsedSeconds) {
        if (timeElapsedSeconds.contentEquals("hide")) {
            javadNpTimeElapsed.setVisibility(View.GONE);
        } else {
            javadNpTimeElapsed.setVisibility(View.VISIBLE);
            javadNpTimeElapsed.setText(" " + timeElapsedSeconds + "s");
        }
    }

    @Override
    public void addOnlayoutChangeListener() {
        view.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Layout passes that leave the top edge where it was skip the re-measure, so the map
            // padding only follows changes at the top of the tab.
            if (top != oldTop) {
                // Measure the tab with its padding and use its height as the bottom padding of the map
                view.measure(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                mapHandler.setGoogleMapPadding(0, 18, 0, view.getMeasuredHeight());
            }
        });
    }

    @Override
    public LocationMessage getLastLocationMessage() {
        return lastLocationMessage;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public int getVisibility() {
        return view.getVisibility();
    }

    /**
     * Restores the label-only texts and shows the DOP and satellites as not available, with a red
     * unknown fix. lastLocationMessage and the satellite timestamp are left unchanged, and
     * accuracy visibility is not touched.
     */
    public void resetLocationInfoTextsAndLocation() {
        lat.setText(getText(R.string.location_info_n));
        lon.setText(getText(R.string.location_info_e));
        alt.setText(getText(R.string.location_info_z));
        accuracy.setText(getText(R.string.location_info_accuracy));
        dop.setText(getText(R.string.location_info_dop) + " " + getText(R.string.not_available));
        setFixQuality(-1);
        setSatellitesText(-1);
    }

    /**
     * The value is formatted first but shown only when the Location reports an accuracy; otherwise
     * the row is hidden. A null location leaves the row as it was.
     */
    public void setAccuracy(Location location) {
        if (location == null) {
            return;
        }

        String accuracyValue = Utils.Format.Companion.twoDecimals(location.getAccuracy());
        if (location.hasAccuracy()) {
            accuracy.setText(getText(R.string.location_info_accuracy) + accuracyValue + "m");
            accuracy.setVisibility(TextView.VISIBLE);
        } else {
            accuracy.setVisibility(TextView.GONE);
        }
    }

    /**
     * The value is appended directly after the label text, with no separator added here.
     */
    public void setCoordSystem(String coordSystemValue) {
        coordSystem.setText(getText(R.string.location_info_cs) + coordSystemValue);
    }

    /**
     * Colours only the three coordinate rows; callers switch between black and red.
     */
    public void setCoordTextsToBlack() {
        int color = Color.BLACK;
        lat.setTextColor(color);
        lon.setTextColor(color);
        alt.setTextColor(color);
    }

    public void setCoordTextsToRed() {
        int color = Color.RED;
        lat.setTextColor(color);
        lon.setTextColor(color);
        alt.setTextColor(color);
    }

    /**
     * As with the coordinate system, the value follows the label directly.
     */
    public void setHeightSystem(String heightSystemValue) {
        heightSystem.setText(getText(R.string.location_info_hs) + heightSystemValue);
    }

    /**
     * Only the exact, case-sensitive string "Bluetooth" subscribes to the connection state. The
     * subscription runs on the IO scheduler and delivers on the main thread, so the colour changes
     * touch views safely. Any other source disposes the subscription and restores normal styling.
     */
    public void setLocationSource(String source) {
        if (source.equals("Bluetooth")) {
            listener = ConnectedThread.btConnectObservable.serialize()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(connected -> {
                        // Re-applies the current typeface with the bold style before the colour is
                        // chosen.
                        locationSourceParam.setTypeface(locationSourceParam.getTypeface(), Typeface.BOLD);
                        if (connected) {
                            // Set the green color to the text
                            locationSourceParam.setTextColor(Color.argb(255, 50, 205, 50));
                        } else {
                            // Set the red color to the text
                            locationSourceParam.setTextColor(Color.RED);
                        }
                    });
        } else {
            // The field is null until a Bluetooth source has been selected at least once.
            if (listener != null) {
                listener.dispose();
            }
            // Reset settings
            locationSourceParam.setTypeface(locationSourceParam.getTypeface(), Typeface.NORMAL);
            locationSourceParam.setTextColor(Color.DKGRAY);
        }

        // Runs in both branches, so the source name is always shown.
        locationSourceParam.setText(source);
    }

    /**
     * There is no subscribeOn here, so emissions start on the caller's thread and are moved to the
     * main thread before touching the badge. A count of 0 or less makes the badge INVISIBLE, which
     * keeps its layout space, rather than GONE.
     */
    public void setLogpointBadgeObservable(Observable<Integer> logpointBadgeObservable) {
        logpointBadgeObservable.serialize()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(badges -> {
                    if (badges > 0) {
                        tvBadges.setVisibility(View.VISIBLE);
                        tvBadges.setText(String.valueOf(badges));
                    } else {
                        tvBadges.setVisibility(View.INVISIBLE);
                    }
                });
    }

    @Override
    public void setViewListeners() {
        // hideTab receives both the tab view and the footer button so both can reflect the hidden
        // state.
        surveyingTabClose.setOnClickListener(v -> hideTab(view, bottomTabButton));

        stickHeight.setOnClickListener(ignored -> getActivity().showStickHeightDialog());

        logpointOptions_btn.setOnClickListener(v -> getActivity().drawLogpointOptionsDialog());

        take_point_btn.setOnClickListener(v -> validateLogpointOptionsAndLocation());

        // A new dialog is created on each tap, carrying the bluetoothSource value at tap time.
        ibConsole.setOnClickListener(v -> {
            ConsoleDialog console = new ConsoleDialog();
            console.setBluetoothSource(bluetoothSource);
            console.show(this.getActivity().getSupportFragmentManager(), ConsoleDialog.class.getSimpleName());
        });
    }

    /**
     * Order matters. The message is stored first because every helper reads the field, and the
     * WGS84 flag clearing must precede setLatLon and setAlt, which read the converted flags.
     */
    public void updateLocationInfo(LocationMessage lastLocationMessage) {
        this.lastLocationMessage = lastLocationMessage;

        IsWgs84SettingEnabled();

        /* Location data, LatLng */
        setLatLon();
        // setAlt writes the altitude row and returns the height-system name shown next.
        String locationHeightSystem = setAlt(lastLocationMessage, alt);
        setHeightSystem(locationHeightSystem);
        setSatellites();
        setDop();
        /* Fix quality */
        setQuality();
        /* Data link quality */
        setJavadNpDataLInkQuality();
        /* Javad time elapsed */
        setJavadNpTimeElapsed();
    }

    @Override
    public void updateLogpointOptions() {
        // Copies the saved logpoint preferences into fields. validateLogpointOptionsAndLocation
        // later passes them into the UserLogpoint, so the tab shows the options a new point will
        // get.
        Folder folder = DataSource.INSTANCE.getLogpointPreferences();
        lastLogpointsOptionsSurfaceCode = folder.getLastLogpointsOptionsSurfaceCode();
        lastLogpointsOptionsLineCode = folder.getLastLogpointsOptionsLineCode();
        lastLogpointOptionsCode = folder.getLastLogpointsOptionsCode();
        lastLogpointOptionsCodeDescription = folder.getLastLogpointsOptionsCodeDescription();
        lastlogpointNumber = folder.getLastLogpointNumber();
        lastlogpointName = folder.getLastLogpointName();
        selectedFolder = folder.getLastLogpointFolderName();

        surfaceCode.setText(Html.fromHtml(getText(R.string.logpoint_options_surfacecode) + ": <b> " + lastLogpointsOptionsSurfaceCode + "</b>"));
        lineCode.setText(Html.fromHtml(getText(R.string.logpoint_options_linecode) + ": <b> " + lastLogpointsOptionsLineCode + "</b>"));
        code.setText(Html.fromHtml(getText(R.string.logpoint_options_code) + ": <b> " + lastLogpointOptionsCode + "</b>"));
        codeDescription.setText(Html.fromHtml(getText(R.string.logpoint_options_code_description) + ": <b> " + lastLogpointOptionsCodeDescription + "</b>"));
        pointNumber.setText(Html.fromHtml(getText(R.string.logpoint_options_point_number) + ": <b> " + lastlogpointNumber + "</b>"));
        // For point name and folder, the colon is placed inside the bold tag, unlike the rows
        // above.
        pointName.setText(Html.fromHtml(getText(R.string.logpoint_options_point_name) + "<b> : " + lastlogpointName + "</b>"));
        this.folder.setText(Html.fromHtml(getText(R.string.logpoint_options_folder) + "<b> : " + selectedFolder + "</b>"));
    }

    public void updateStickHeightLocationInfo() {
        // The stick height is formatted into the string resource's placeholder as text.
        stickHeight.setText(getString(R.string.location_info_stick_height, "" + Settings.settings.getStickHeight()));
    }

    @Override
    public void updateSurveyTabConsoleButton(int locationSourceId) {
        // The console is available for location sources 1, 3, 4 and 5; source 3 is not Bluetooth
        if (locationSourceId == 1 || locationSourceId == 3 ||
                locationSourceId == 4 || locationSourceId == 5) {
            ibConsole.setVisibility(View.VISIBLE);

            // Ids 1, 4 and 5 set true and id 3 sets false. Other ids hide the button and leave the
            // previous value unchanged.
            bluetoothSource = locationSourceId != 3;
        } else {
            ibConsole.setVisibility(View.GONE);
        }
    }

    /**
     * Validate current location and logpoint related settings for logpoint. On invalid settings
     * give user options and/or displays the options.
     */
    public void validateLogpointOptionsAndLocation() {
        // Checks run in order: login, project preferences, then location quality. The first
        // failing check shows its message and stops.
        if (Settings.settings.getCurrentUser() == null) {
            // User is not authenticated
            getActivity().showToast(R.string.login_first, Toast.LENGTH_SHORT);
            return;
        }
        else if (!getActivity().areProjectPreferencesLoaded()) {
            getActivity().showToast(R.string.no_preferences, Toast.LENGTH_SHORT);
            return;
        }
        else if (isLocationQualityValid()) {
            // Values are read from the stored message at tap time, so the point uses the latest
            // rendered fix.
            boolean isAltConverted = lastLocationMessage.isAltConverted();
            Location location = lastLocationMessage.getLocation();
            Location convertedLocation = lastLocationMessage.getConvertedLocation();
            // The folder id comes from the project preferences, while the folder name was copied
            // from the logpoint preferences in updateLogpointOptions.
            int folderId = DataSource.INSTANCE.getProjectPreferences().getLastLogpointFolderId();
            // A missing quality code is recorded as "Internal".
            String locationQuality = lastLocationMessage.getQuality() != null ? LocationMessage.getFixQualityText(lastLocationMessage.getQuality()) : "Internal";
            UserLogpoint logpoint = new UserLogpoint(convertedLocation, location, lastlogpointNumber, lastlogpointName, lastLogpointOptionsCode, lastLogpointsOptionsLineCode, isAltConverted, folderId, selectedFolder, locationQuality, lastLocationMessage.getAltitudeWithModifiers());
            // When a model is selected on the map, the point is tagged with its id.
            ModelObjectRepository.ModelObject selectedModelObject = getActivity().mapHandler.modelObjectRepo.getCurrentSelectedModel();
            if (selectedModelObject != null) {
                logpoint.setModelId(selectedModelObject.getModelId());
            }
            // DOPs
            if (lastLocationMessage.getPdop() != null)
                logpoint.setPdop(Utils.Format.Companion.twoDecimals(lastLocationMessage.getPdop()));
            if (lastLocationMessage.getHdop() != null)
                logpoint.setHdop(Utils.Format.Companion.twoDecimals(lastLocationMessage.getHdop()));
            if (lastLocationMessage.getVdop() != null)
                logpoint.setVdop(Utils.Format.Companion.twoDecimals(lastLocationMessage.getVdop()));
            // A folder id of 0 or less means no folder is chosen. The user gets a toast and the
            // options dialog instead.
            if (folderId > 0) {
                // Logpoints are refused while coordinates are shown in WGS84.
                if (!Settings.settings.getLocationInWgs84()) {
                    // The Z value is adjusted before the point reaches confirmation or saving.
                    logpoint.adjustZValue();

                    // The confirm dialog is skipped when confirmation is disabled or the averager
                    // reports the point as averaged.
                    if (Settings.settings.getLogpointConfirmDisabled() ||
                            getActivity().locationAverager.isLogpointAveraged()) {
                        getActivity().confirmLogpointPressed(logpoint);
                    } else {
                        getActivity().drawLogpointConfirmDialog(logpoint);
                    }
                } else {
                    Utils.View.Companion.showToast(getActivity(), R.string.logpoint_options_error_wgs84, Toast.LENGTH_SHORT);
                }
            } else {
                Utils.View.Companion.showToast(getActivity(), R.string.logpoint_options_error_select_folder, Toast.LENGTH_SHORT);
                getActivity().drawLogpointOptionsDialog();
            }
        } else if (lastLocationMessage == null) {
            Utils.View.Companion.showToast(getActivity(), R.string.no_location_found, Toast.LENGTH_SHORT);
        } else if (lastLocationMessage != null && lastLocationMessage.getLocation() != null) {
            String fixQualityText = lastLocationMessage.getQuality() != null ? LocationMessage.getFixQualityText(lastLocationMessage.getQuality()) : "Internal";
            Utils.View.Companion.showToast(getActivity(), getString(R.string.logpoint_min_fix, fixQualityText, Settings.settings.getMinFix()), Toast.LENGTH_LONG);
        }
    }
}
