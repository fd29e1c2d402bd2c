package fi.peltevel.kuuratablet.dialog;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.activity.MainActivity;
import fi.peltevel.kuuratablet.data.Settings;

import timber.log.Timber;

/**
 * Saving step of the application settings form, run by AppSettingsClickListener when the form is
 * confirmed.
 * <p>
 * Stored values: host and port give the backend domain ("host" or "host:port"), url is the Wi-Fi
 * NMEA server ("host:port"), the gps box is "location in WGS84", the geoid box is "use the Space
 * app's geoid", and the spinner's selected item is the minimum fix. The user, password, timeout,
 * secure, auto-start and debug inputs have no counterpart in Settings: the user and password are
 * set by logging in, and are not changed here.
 */
public final class AppSettingsDialog {

    private static final String TAG = AppSettingsDialog.class.getSimpleName();

    private AppSettingsDialog() {
    }

    /**
     * Only the positive button saves; any other button leaves the settings unchanged. Empty host
     * and url inputs keep the current values.
     */
    public static void saveSettings(EditText hostInput, EditText portInput,
                                    EditText userInput, EditText passwordInput,
                                    EditText timeoutInput, CheckBox secureCheckBox,
                                    CheckBox autoStartCheckBox, CheckBox debugCheckBox,
                                    CheckBox gpsCheckBox, Spinner unitSpinner,
                                    EditText urlInput, Settings settings, MainActivity activity,
                                    CheckBox geoidCheckBox, DialogInterface dialog, int which) {
        // Cancel, neutral or any other button value returns here without saving or dismissing.
        if (which != DialogInterface.BUTTON_POSITIVE) return;

        String host = hostInput.getText().toString().trim();
        String port = portInput.getText().toString().trim();
        if (!host.isEmpty()) {
            // Host "srv" and port "8443" give "srv:8443". An empty port gives just "srv". A port
            // without a host is ignored.
            boolean serverChanged = settings.changeServerSettings(port.isEmpty() ? host : host + ":" + port);
            Timber.tag(TAG).d("server changed: %s", serverChanged);
        }

        String wifiNmeaServer = urlInput.getText().toString().trim();
        if (wifiNmeaServer.isEmpty()) {
            // The stored value is rebuilt, e.g. server "srv" and port 5000 give "srv:5000", so
            // changeAppSettings gets the current server.
            wifiNmeaServer = settings.getWifiNmeaServer() + ":" + settings.getWifiNmeaPort();
        }
        Object selectedFix = unitSpinner.getSelectedItem();
        // getSelectedItem is null when the spinner has no items; the stored minimum fix is then
        // kept.
        String minFix = selectedFix != null ? selectedFix.toString() : settings.getMinFix();

        settings.setSpectraSpaceAppGeoid(geoidCheckBox.isChecked());
        // Saves the settings file, including the values set above.
        settings.changeAppSettings(
                settings.getBtDeviceAntennaheight(),
                settings.getCoordSystemZoffset(),
                gpsCheckBox.isChecked(),
                settings.getLogpointConfirmDisabled(),
                wifiNmeaServer,
                minFix,
                activity);

        Toast.makeText(activity, R.string.setting_saved, Toast.LENGTH_SHORT).show();
        // The dialog is dismissed only after a save; the toast uses the activity, so it outlives
        // the dialog.
        dialog.dismiss();
    }
}
