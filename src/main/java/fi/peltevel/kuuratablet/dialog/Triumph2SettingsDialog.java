/*
 * Edits the Triumph2 receiver's antenna height, caster server address, port, user name, password,
 * Bluetooth device and data stream. The form is filled from Ctx and default shared preferences,
 * and OK reads every field, hands them to Ctx and asks Ctx to save them to shared preferences. The
 * Bluetooth spinner is filled from bonded devices, but on newer Android versions only once scan
 * and connect permission are granted. Until then the request goes through the activity's launcher,
 * and permissionGranted either refills the spinner or dismisses the dialog. Each hint label opens
 * a SimpleHintDialog when its right edge is tapped.
 */
package fi.peltevel.kuuratablet.dialog;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import fi.peltevel.kuuratablet.Ctx;
import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.activity.MainActivity;
import fi.peltevel.kuuratablet.bluetooth.OnBtPermissionListener;
import fi.peltevel.kuuratablet.model.BtDevice;

import java.util.ArrayList;
import java.util.List;

public class Triumph2SettingsDialog extends OnDismissAwareBuilder implements OnBtPermissionListener {
    /**
     * Owner of the permission launcher and of the callback slot used when Bluetooth permission is
     * missing.
     */
    private MainActivity activity;
    /**
     * spinner and defaultDeviceMac hold the arguments of a deferred addBtDevicesOnSpinner call so
     * that permissionGranted can repeat it. Both stay null if no permission was ever requested.
     */
    private Spinner spinner = null;
    private String defaultDeviceMac = null;
    /**
     * Set by getDialog so that a denied permission can close the dialog; null until getDialog has
     * been called.
     */
    private Dialog dialogRef = null;

    public Triumph2SettingsDialog(MainActivity activity, Context context, Ctx ctx) {
        super(context);
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View form = inflater.inflate(R.layout.dialog_triumph2, null);

        final TextView hint1 = form.findViewById(R.id.settings_triumph2_offset_hint);
        final EditText offsetInput = form.findViewById(R.id.settings_triumph2_offset);
        final TextView hint2 = form.findViewById(R.id.settings_server_ip_hint);
        final EditText serverIpInput = form.findViewById(R.id.settings_server_ip);
        final TextView hint3 = form.findViewById(R.id.settings_server_port_hint);
        final EditText serverPortInput = form.findViewById(R.id.settings_server_port);
        final TextView hint4 = form.findViewById(R.id.settings_server_username_hint);
        final EditText serverUsernameInput = form.findViewById(R.id.settings_server_username);
        final TextView hint5 = form.findViewById(R.id.settings_server_password_hint);
        final EditText serverPasswordInput = form.findViewById(R.id.settings_server_password);
        final EditText macAdressInput = form.findViewById(R.id.settings_mac_adress);
        final TextView hint6 = form.findViewById(R.id.settings_mac_adress_spinner_hint);
        final Spinner macAdressSpinner = form.findViewById(R.id.settings_mac_adress_spinner);
        final TextView hint7 = form.findViewById(R.id.settings_data_stream_hint);
        final EditText dataStreamInput = form.findViewById(R.id.settings_data_stream);
        final View ntripLogBtn = form.findViewById(R.id.setting_show_ntriplog_btn);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        offsetInput.setText("" + ctx.getTriumph2AntennaHeight());
        serverIpInput.setText(prefs.getString("ntripcasterip", ""));
        // A missing port preference shows as 0.
        serverPortInput.setText(String.valueOf(prefs.getInt("ntripcasterport", 0)));
        serverUsernameInput.setText(prefs.getString("ntripusername", ""));
        serverPasswordInput.setText(prefs.getString("ntrippassword", ""));
        // The stored address picks the spinner entry. The call may instead start a permission
        // request and leave the spinner without an adapter until the result arrives.
        addBtDevicesOnSpinner(context, macAdressSpinner, prefs.getString("bluetooth_mac", ""));
        macAdressInput.setText(prefs.getString("bluetooth_mac", ""));
        dataStreamInput.setText(prefs.getString("ntripstream", ""));

        setView(form);

        setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // An empty field sets the height to 0.0 rather than keeping the old value.
                if (offsetInput.getText().length() != 0) {
                    try {
                        ctx.setTriumph2Setting(Double.valueOf(offsetInput.getText().toString()));
                    } catch (NumberFormatException e) {
                        // Unparsable text keeps the current antenna height.
                    }
                } else
                    ctx.setTriumph2Setting(0.0);
                String serverIp = serverIpInput.getText().toString().trim();
                // An empty port is stored as 0; text that is not an integer keeps the stored port.
                int serverPort;
                try {
                    // Integer.valueOf accepts a leading sign, so "-5" parses to -5 and is passed
                    // on.
                    serverPort = serverPortInput.getText().length() != 0 ? Integer.valueOf(serverPortInput.getText().toString()) : 0;
                } catch (NumberFormatException e) {
                    serverPort = prefs.getInt("ntripcasterport", 0);
                }
                String serverUsername = serverUsernameInput.getText().toString().trim();
                String serverPassword = serverPasswordInput.getText().toString().trim();
                // The address comes from the spinner's selected BtDevice; on the placeholder entry
                // it is empty.
                String  serverMac = ((BtDevice) macAdressSpinner.getSelectedItem()).getMacAddress();
                String serverDataStream = dataStreamInput.getText().toString().trim();

                // All text fields except the height and the port are trimmed, so surrounding
                // spaces in a password are dropped.
                ctx.setTriumph2Settings(serverIp, serverPort, serverUsername, serverPassword, serverMac, serverDataStream);
                // Saving runs on every OK, even when the height did not parse.
                ctx.saveTriumph2settingsToSharedPreferences();
            }
        });
        setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        ntripLogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to Ctx without closing this dialog.
                ctx.showNtripLogDialog();
            }
        });

        // Each hint listener consumes every touch by returning true. It reacts only when the
        // finger lifts at or beyond the view's right edge minus its total right padding. With
        // getRight() at 400 and a padding of 48, a release at x 352 or more opens the hint. The
        // six listeners below follow the same pattern with their own texts.
        hint1.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getX() >= (hint1.getRight() - hint1.getTotalPaddingRight())) {
                    SimpleHintDialog hintDialog = new SimpleHintDialog(context,
                        context.getString(R.string.settings_antenna_height), context.getString(R.string.settings_t2_antenna_height_hint));
                    // The hint dialog opens on top and this dialog stays open beneath it.
                    hintDialog.create().show();
                }
            }
            return true;
        });

        hint2.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getX() >= (hint2.getRight() - hint2.getTotalPaddingRight())) {
                    SimpleHintDialog hintDialog = new SimpleHintDialog(context,
                        context.getString(R.string.server_ip), context.getString(R.string.settings_server_ip_hint_box));
                    hintDialog.create().show();
                }
            }
            return true;
        });

        hint3.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getX() >= (hint3.getRight() - hint3.getTotalPaddingRight())) {
                    SimpleHintDialog hintDialog = new SimpleHintDialog(context,
                        context.getString(R.string.server_port), context.getString(R.string.settings_server_port_hint_box));
                    hintDialog.create().show();
                }
            }
            return true;
        });

        hint4.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getX() >= (hint4.getRight() - hint4.getTotalPaddingRight())) {
                    SimpleHintDialog hintDialog = new SimpleHintDialog(context,
                        context.getString(R.string.server_username), context.getString(R.string.settings_server_username_hint));
                    hintDialog.create().show();
                }
            }
            return true;
        });

        hint5.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getX() >= (hint5.getRight() - hint5.getTotalPaddingRight())) {
                    SimpleHintDialog hintDialog = new SimpleHintDialog(context,
                        context.getString(R.string.server_password),context.getString(R.string.settings_server_password_hint));
                    hintDialog.create().show();
                }
            }
            return true;
        });

        hint6.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getX() >= (hint6.getRight() - hint6.getTotalPaddingRight())) {
                    SimpleHintDialog hintDialog = new SimpleHintDialog(context,
                        context.getString(R.string.bluetooth_device), context.getString(R.string.settings_bt_device_hint));
                    hintDialog.create().show();
                }
            }
            return true;
        });

        hint7.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getX() >= (hint7.getRight() - hint7.getTotalPaddingRight())) {
                    SimpleHintDialog hintDialog = new SimpleHintDialog(context,
                        context.getString(R.string.data_stream), context.getString(R.string.settings_data_Stream_hint));
                    hintDialog.create().show();
                }
            }
            return true;
        });
    }

    /**
     * Fills the spinner with the bonded devices and selects the one whose address equals
     * defaultMac. On Android 12 and later, a missing permission makes it store the arguments,
     * register this object as the activity's permission callback, launch a request and return
     * without touching the spinner.
     */
    private void addBtDevicesOnSpinner(Context context, Spinner spinner, String defaultMac) {
        // Scan permission is checked before connect permission, and only one is requested per
        // call. When both are missing, the first grant reruns this method, which then requests the
        // second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Check if there is permission to Bluetooth scan
            if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                // Try request for permission
                this.spinner = spinner;
                this.defaultDeviceMac = defaultMac;
                // Registering before the launch means the result reaches permissionGranted on this
                // instance.
                activity.btPermissionCallback = this;
                activity.btRequestPermissionLauncher.launch(Manifest.permission.BLUETOOTH_SCAN);
                return;
            }
            if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                // Try request for permission
                this.spinner = spinner;
                this.defaultDeviceMac = defaultMac;
                activity.btPermissionCallback = this;
                activity.btRequestPermissionLauncher.launch(Manifest.permission.BLUETOOTH_CONNECT);
                return;
            }
        };

        // getDefaultAdapter returns null on a device without Bluetooth, which leaves the list
        // empty.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        List<BtDevice> pairedDevices = new ArrayList<>();

        if (mBluetoothAdapter != null) {
            for (BluetoothDevice bt : mBluetoothAdapter.getBondedDevices())
                pairedDevices.add(new BtDevice(bt.getName(), bt.getAddress()));
        }
        // A placeholder with an empty address keeps the spinner from being empty, so from here on
        // OK has a selected item to read.
        if (pairedDevices.size() == 0)
            pairedDevices.add(new BtDevice("No paired devices", ""));

        ArrayAdapter<BtDevice> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, pairedDevices);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

        // getCount is at least 1 here because of the placeholder. Every matching entry is selected
        // in turn, so with duplicate addresses the last one wins; with no match the first entry
        // stays selected.
        if (defaultMac != null && dataAdapter.getCount() > 0) {
            //select item by mac
            for(int i = 0; i < dataAdapter.getCount(); i++) {
                BtDevice d = dataAdapter.getItem(i);
                if(d != null && d.getMacAddress().contentEquals(defaultMac))
                    spinner.setSelection(dataAdapter.getPosition(d));
            }
        }
    }

    public AlertDialog getDialog(DialogInterface mainDialog) {
        AlertDialog dialog = create();
        // Unlike the other settings dialogs, an outside touch does not close this one, so back is
        // the only way to cancel it and re-show mainDialog. OK and Cancel dismiss without
        // re-showing it.
        dialog.setOnCancelListener(dialogInterface -> {
            ((AlertDialog)mainDialog).show();
        });
        dialog.setCanceledOnTouchOutside(false); //Prevent clicking outside
        // Kept so that permissionGranted can close this dialog on a denial; a denial that arrives
        // before getDialog runs closes nothing.
        dialogRef = dialog;
        return dialog;
    }

    /**
     * Callback for the Bluetooth permission request.
     * @param result true if the permission was granted
     */
    @Override
    public void permissionGranted(boolean result) {
        // A denial of either permission dismisses the dialog. Dismissing does not trigger the
        // cancel listener, so mainDialog is not re-shown.
        if (!result) // if denied bluetooth permission
        {
            if (dialogRef != null) { // if Triumph2 config dialog is shown
                dialogRef.dismiss(); // Dismiss dialog as it cannot work without bluetooth
            }
        }
        else
        {
            // A grant reruns addBtDevicesOnSpinner with the saved arguments, which either fills
            // the spinner or requests the next missing permission.
            if (spinner != null && defaultDeviceMac != null) {
                addBtDevicesOnSpinner(getContext(), spinner, defaultDeviceMac);
            }
        }
    }
}
