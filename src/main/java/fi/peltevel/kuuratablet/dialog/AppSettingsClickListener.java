/*
 * Bridges a settings dialog button to AppSettingsDialog.saveSettings. The constructor captures
 * every input widget, the Settings object and MainActivity. onClick forwards all of them in one
 * call, together with the dialog and the pressed button code. Nothing is read or stored here: the
 * widget objects themselves are passed on, so saveSettings sees them as they are when the button
 * is pressed.
 */
package fi.peltevel.kuuratablet.dialog;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import fi.peltevel.kuuratablet.activity.MainActivity;
import fi.peltevel.kuuratablet.data.Settings;

public final class AppSettingsClickListener implements DialogInterface.OnClickListener {

    public final CheckBox autoStartCheckBox;
    public final CheckBox gpsCheckBox;
    public final CheckBox geoidCheckBox;
    public final CheckBox debugCheckBox;

    public final EditText hostInput;
    public final EditText portInput;
    public final EditText userInput;
    public final EditText passwordInput;
    public final EditText timeoutInput;
    public final CheckBox secureCheckBox;

    public final EditText urlInput;

    public final Spinner unitSpinner;
    public final Settings settings;
    public final MainActivity activity;

    /**
     * Argument order must match saveSettings, and geoidCheckBox comes last, after activity, not
     * with the other check boxes. Because all check boxes share one type, passing them in the
     * wrong order still compiles but binds the wrong widget.
     */
    public AppSettingsClickListener(
            EditText hostInput,
            EditText portInput,
            EditText userInput,
            EditText passwordInput,
            EditText timeoutInput,
            CheckBox secureCheckBox,
            CheckBox autoStartCheckBox,
            CheckBox debugCheckBox,
            CheckBox gpsCheckBox,
            Spinner unitSpinner,
            EditText urlInput,
            Settings settings,
            MainActivity activity,
            CheckBox geoidCheckBox) {
        this.hostInput = hostInput;
        this.portInput = portInput;
        this.userInput = userInput;
        this.passwordInput = passwordInput;
        this.timeoutInput = timeoutInput;
        this.secureCheckBox = secureCheckBox;
        this.autoStartCheckBox = autoStartCheckBox;
        this.debugCheckBox = debugCheckBox;
        this.gpsCheckBox = gpsCheckBox;
        this.unitSpinner = unitSpinner;
        this.urlInput = urlInput;
        this.settings = settings;
        this.activity = activity;
        this.geoidCheckBox = geoidCheckBox;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which code is passed through unchanged, so saveSettings can tell which dialog button
        // fired.
        AppSettingsDialog.saveSettings(hostInput, portInput,
                userInput, passwordInput,
                timeoutInput, secureCheckBox,
                autoStartCheckBox, debugCheckBox,
                gpsCheckBox, unitSpinner,
                urlInput, settings, activity, geoidCheckBox,
                dialog, which);
    }

}
