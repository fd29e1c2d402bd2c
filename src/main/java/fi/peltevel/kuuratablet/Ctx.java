/*
 * Gathers the app-wide state that other code reaches through one object: the owning MainActivity,
 * a Settings object, an NtripService holding NTRIP caster and Bluetooth values, the default
 * SharedPreferences and a Handler. Getters mostly forward to Settings or the NtripService, while
 * setters either write through with Settings.save or only change memory until a matching save
 * method copies values into SharedPreferences. Messages and status codes go through the Handler to
 * MainActivity, and toasts are shown on the activity unless it is finishing. The constructor must
 * run on a thread with a Looper, because it creates the Handler there.
 */
package fi.peltevel.kuuratablet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import fi.peltevel.kuuratablet.activity.MainActivity;
import fi.peltevel.kuuratablet.data.Settings;
import fi.peltevel.kuuratablet.service.NtripService;

import java.io.File;
import java.io.Serializable;
import java.util.Calendar;

import me.drakeet.support.toast.ToastCompat;

public class Ctx implements Serializable {
    private static final long serialVersionUID = -7910796456557865034L;
    public static final String TAG = Ctx.class.getSimpleName();

    public static final String PROJECT_FILES_FOLDER = "projectFiles";
    public static final String OFFLINEMAP_FOLDER = "/OfflineMaps";

    // Request codes.
    public static final int REQUEST_ENABLE_BT = 1000;

    // Message codes.
    public static final int MESSAGE_LOCATION = 12;
    public static final int MESSAGE_EXTERNAL_GPS_LOCATION = 13;
    public static final int MESSAGE_CONVERTED_LOCATIONMESSAGE = 37;
    public static final int MESSAGE_NTRIP_MESSAGE = 38;
    public static final int MESSAGE_POST_USER_VEHICLE_LOCATION = 39;
    public static final int MESSAGE_IMAGE_RESULT = 47;

    // Status codes.
    public static final int STATUS_SUCCESS = 101;
    /**
     * Status codes travel in arg1 of a message from sendStatusMessage, never as its what field.
     */
    public static final int STATUS_FAILURE = 102;
    public static final int STATUS_NOT_AVAILABLE = 103;

    private MainActivity mainActivity;
    /**
     * Starts as a new Settings, but the constructor replaces it through initializeContent, so this
     * default is seen only until the constructor finishes.
     */
    private Settings settings = new Settings();
    /**
     * Created empty here and never loaded from storage by this class; its values come only from
     * setTriumph2Settings.
     */
    private NtripService ntripSettings = new NtripService();
    private SharedPreferences sharedPreferences;
    private Handler handler;
    private String selectedBtdeviceMac = "";
    private boolean login;
    private boolean paused;
    private boolean network;

    public Ctx(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mainActivity.getBaseContext());
        // The activity is the Handler's callback, so each message from sendMessage or
        // sendStatusMessage reaches MainActivity on the thread that built this object, later
        // rather than during the send call.
        this.handler = new Handler(mainActivity);

        initializeContent();
    }

    /**
     * Every toast from this class is centered with zero offset before it is shown.
     */
    private void showToast(Toast toast) {
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public MainActivity getActivity() {
        return mainActivity;
    }

    /**
     * The empty Criteria with enabledOnly false lets getBestProvider pick a disabled provider, and
     * getLastKnownLocation returns null when that provider has no cached fix; the suppressed check
     * means callers must already hold location permission.
     */
    @SuppressLint("MissingPermission")
    public Location getLastKnowLocation() {
        LocationManager locationManager = (LocationManager) mainActivity.getSystemService(Context.LOCATION_SERVICE);
        String provider = locationManager.getBestProvider(new Criteria(), false);

        return locationManager.getLastKnownLocation(provider);
    }

    public Context getMainContext() {
        return mainActivity.getBaseContext();
    }

    public File getMainFilesDir() {
        return mainActivity.getBaseContext().getFilesDir();
    }

    public Resources getResources() {
        return mainActivity.getResources();
    }

    public double getStickHeight() {
        return settings.getStickHeight();
    }

    public double getTopconGr3AntennaHeight() {
        return settings.getTopconGr3AntennaHeight();
    }

    public double getTriumph1AntennaHeight() {
        return settings.getTriumph1AntennaHeight();
    }

    public double getTriumph2AntennaHeight() {
        return settings.getTriumph2AntennaHeight();
    }

    public String getTriumphDataStream() {
        return ntripSettings.getMOUNTPOINT();
    }

    public String getTriumphMacAddress() {
        return ntripSettings.getMACAddress();
    }

    public String getTriumphPassword() {
        return ntripSettings.getPASSWORD();
    }

    public String getTriumphServerIp() {
        return ntripSettings.getSERVERIP();
    }

    public int getTriumphServerPort() {
        return ntripSettings.getSERVERPORT();
    }

    public String getTriumphUsername() {
        return ntripSettings.getUSERNAME();
    }

    public WindowManager getWindowManager() {
        return mainActivity.getWindowManager();
    }

    /**
     * Swaps in the object from Settings.Companion.getSettings; values given to setTriumph1Freq or
     * setTriumph1CmrSelected on the old object are not carried over by this method.
     */
    public void initializeContent() {
        settings = Settings.Companion.getSettings();
    }

    public boolean isLogin() {
        return login;
    }

    public boolean isNetwork() {
        return network;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isSpectraSpaceGeoidEnabled() {
        return settings.getSpectraSpaceAppGeoid();
    }

    /**
     * Reads freq and cmr from settings, so call setTriumph1Freq and setTriumph1CmrSelected first;
     * apply updates the preferences in memory at once and writes to disk in the background.
     */
    public void saveTriumph1Settings() {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("triumph1_freq", settings.getTriumph1Freq());
        edit.putBoolean("triumph1_cmr", settings.getTriumph1CmrSelected());
        edit.apply();
    }

    /**
     * Persists whatever setTriumph2Settings last put into ntripSettings under fixed keys; if it
     * was never called, the values the NtripService started with are written.
     */
    public void saveTriumph2settingsToSharedPreferences() {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("ntripcasterip", getTriumphServerIp());
        edit.putInt("ntripcasterport", getTriumphServerPort());
        edit.putString("ntripusername", getTriumphUsername());
        edit.putString("ntrippassword", getTriumphPassword());
        edit.putString("bluetooth_mac", getTriumphMacAddress());
        edit.putString("ntripstream", getTriumphDataStream());
        edit.apply();
    }

    public void sendMessage(int message, Object obj) {
        handler.obtainMessage(message, obj).sendToTarget();
    }

    /**
     * The status goes in arg1 with arg2 0 and no object, so
     * sendStatusMessage(MESSAGE_NTRIP_MESSAGE, STATUS_FAILURE) delivers what 38 and arg1 102.
     */
    public void sendStatusMessage(int messageCode, int statusCode) {
        handler.obtainMessage(messageCode, statusCode, 0, null).sendToTarget();
    }

    public void setLastUserVehiclePostTime() {
        Calendar calendar = Calendar.getInstance();
        // MONTH counts from 0, hence the +1; HOUR is the 12-hour field and minutes are not
        // zero-padded, so 14:05 gives the time part 2:5.
        String datetime = calendar.get(Calendar.DAY_OF_MONTH) + "." + (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.YEAR)
                + " " + calendar.get(Calendar.HOUR) + ":" + calendar.get(Calendar.MINUTE);
        // Unlike the antenna setters, this does not call settings.save.
        settings.setLastUserVehiclePost(datetime);
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public void setNetwork(boolean network) {
        this.network = network;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setSelectedBtdeviceMac(String selectedBtdeviceMac) {
        this.selectedBtdeviceMac = selectedBtdeviceMac;
    }

    public void setSpectraSpaceGeoid(boolean appGeoid) {
        // Saves through Settings.save right after the change, unlike setTriumph1Freq and
        // setTriumph1CmrSelected.
        settings.setSpectraSpaceAppGeoid(appGeoid);
        settings.save(getMainContext());
    }

    public void setTopconGr3Settings(double stickheight) {
        settings.setTopconGr3AntennaHeight(stickheight);
        settings.save(getMainContext());
    }

    public void setTriumph1CmrSelected(boolean selection) {
        settings.setTriumph1CmrSelected(selection);
    }

    public void setTriumph1Freq(String freq) {
        // Pads on the right with zeros to nine characters, so "4305" becomes "430500000"; nine or
        // more characters pass unchanged. The value stays in memory until saveTriumph1Settings.
        if (freq.length() < 9) {
            int charsToAdd = 9 - freq.length();
            for (int i = 0; i < charsToAdd; i++) {
                freq = freq + "0";
            }
        }
        settings.setTriumph1Freq(freq);
    }

    public void setTriumph1Settings(double stickHeight) {
        settings.setTriumph1AntennaHeight(stickHeight);
        settings.save(getMainContext());
    }

    public void setTriumph2Setting(double stickHeight) {
        settings.setTriumph2AntennaHeight(stickHeight);
        settings.save(getMainContext());
    }

    /**
     * Changes only ntripSettings in memory; saveTriumph2settingsToSharedPreferences stores them.
     */
    public void setTriumph2Settings(String ntripcasterip, int ntripcasterport, String ntripusername, String ntrippassword,
                                    String bluetoothMac, String ntripstream) {
        ntripSettings.setSERVERIP(ntripcasterip);
        ntripSettings.setSERVERPORT(ntripcasterport);
        ntripSettings.setUSERNAME(ntripusername);
        ntripSettings.setPASSWORD(ntrippassword);
        ntripSettings.setMACAddress(bluetoothMac);
        ntripSettings.setMOUNTPOINT(ntripstream);
    }

    public void showNtripLogDialog() {
        mainActivity.showNtripLogDialog();
    }

    public void showToastOnMainActivity(String message, int length) {
        // A finishing activity gets no toast; the message is logged through CrashlyticsKeys with
        // the tag ViewImplRoot instead.
        if (!mainActivity.isFinishing()) {
            showToast(ToastCompat.makeText(mainActivity, message, length));
        } else {
            CrashlyticsKeys.Companion.logException("ViewImplRoot", message);
        }
    }

    /**
     * Same as the two-argument form but carries obj to the receiver.
     */
    public void sendStatusMessage(int messageCode, int statusCode, Object obj) {
        handler.obtainMessage(messageCode, statusCode, 0, obj).sendToTarget();
    }

    public void showToastOnMainActivity(int resource, int length) {
        if (!mainActivity.isFinishing()) {
            showToast(ToastCompat.makeText(mainActivity, resource, length));
        } else {
            // Only the numeric resource id is logged, not the resolved text.
            CrashlyticsKeys.Companion.logException("ViewImplRoot", String.valueOf(resource));
        }
    }
}
