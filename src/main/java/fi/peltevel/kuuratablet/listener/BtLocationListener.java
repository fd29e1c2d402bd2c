/*
 * Connects the map's external location feed to a Bluetooth device the user picks. On Android 12
 * and later, startListening first makes sure the runtime Bluetooth permissions are granted. It
 * then does one of three things: lists bonded devices in a selection dialog, asks the user to
 * enable Bluetooth, or reports that Bluetooth is not supported. scanNewDevices runs a five-second
 * discovery, merges the devices it finds into the same list and shows the dialog again.
 * onBtDeviceSelected starts a ConnectThread for the chosen device.
 */
package fi.peltevel.kuuratablet.listener;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.LocationSource;

import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.activity.MainActivity;
import fi.peltevel.kuuratablet.bluetooth.ConnectThread;
import fi.peltevel.kuuratablet.bluetooth.OnBtPermissionListener;
import fi.peltevel.kuuratablet.dialog.BtDeviceListDialog;
import fi.peltevel.kuuratablet.dialog.ProgressDialogWithText;
import fi.peltevel.kuuratablet.model.ConsoleLog;

import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@SuppressLint("MissingPermission")
public class BtLocationListener extends ExternalLocationListener implements OnBtPermissionListener {

    public static final int REQUEST_BT_PERMISSION = 1779;
    private static final String TAG = "BtLocationListener";
    private static final long SCAN_TIME_MILLIS = 5000;
    /**
     * Being a BehaviorSubject, it replays the latest log text to each new subscriber, so a view
     * opened later still sees the log so far.
     */
    public final static BehaviorSubject<String> btOutputObservable = BehaviorSubject.create();
    /**
     * Static, so all instances share one log; the constructor empties it.
     */
    private static String btOutput = "";
    private final MainActivity activity;
    private final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private final List<BluetoothDevice> btDeviceList = new ArrayList<>();
    /**
     * Records whether the pending permission request came from startListening or stopListening, so
     * permissionGranted can repeat the right call.
     */
    private boolean startListening = false;
    private ConnectThread btConnectThread;
    private ProgressDialogWithText scanProgress;

    /**
     * Runs turnOffScanner on the looper of the thread that built this object once the scan time
     * has passed.
     */
    private final Handler turnOffScannerTimer = new Handler();
    /**
     * The same Runnable instance is kept so onPause can cancel the pending call with
     * removeCallbacks.
     */
    private final Runnable turnOffScannerRunnable = this::turnOffScanner;


    public BtLocationListener(MainActivity activity,
                              LocationSource locationSource) {
        super(activity.mapHandler.gMap, locationSource);
        this.activity = activity;
        btOutput = "";
    }

    public static void logBluetooth(String message) {
        // A newline is added only between entries. The first entry after a reset therefore starts
        // the text with its timestamp.
        String eol = btOutput.length() == 0 ? "" : "\n";
        btOutput += eol + ConsoleLog.Companion.currentTime() + message.trim();
        trimBtOutput();
        btOutputObservable.onNext(btOutput);
    }

    private static void trimBtOutput() {
        // Keeps only the last 2000 characters. At 2150 characters, for example, the first 150 are
        // dropped, which can cut an entry in the middle.
        if (btOutput.length() > 2000) {
            btOutput = btOutput.substring(btOutput.length() - 2000);
        }
    }

    private final BroadcastReceiver btReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A device found more than once is kept only once, matched by hardware address.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice newDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                boolean addDevice = true;
                for (BluetoothDevice device : btDeviceList) {
                    if (device.getAddress().equals(newDevice.getAddress())) {
                        addDevice = false;
                    }
                }
                if (addDevice) {
                    btDeviceList.add(newDevice);
                }
            }
        }
    };

    private void showBtDeviceListDialog() {
        logBluetooth("Waiting on device selection");
        Timber.d(btDeviceList.size() + " btAdapter.bondedDevices\n");
        BtDeviceListDialog diag = new BtDeviceListDialog();
        diag.setBtLocationListener(this);
        diag.show(activity.getSupportFragmentManager(), TAG);
    }

    private void turnOffScanner() {
        //Forces the receiver to stop
        activity.unregisterReceiver(btReceiver);
        // The receiver is unregistered and discovery cancelled before the dialog appears, so the
        // list no longer changes while the user chooses.
        bluetoothAdapter.cancelDiscovery();
        scanProgress.dismiss();
        showBtDeviceListDialog();
    }

    @SuppressLint("MissingPermission")
    private void turnOnScanner() {
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // The receiver is registered before discovery starts, so no ACTION_FOUND broadcast is
        // missed.
        activity.registerReceiver(btReceiver, filter);
        bluetoothAdapter.startDiscovery();
        turnOffScannerTimer.postDelayed(turnOffScannerRunnable, SCAN_TIME_MILLIS);
    }

    public List<BluetoothDevice> getBtDeviceList() {
        return btDeviceList;
    }

    public void onBtDeviceSelected(BluetoothDevice device) {
        if (device != null) {
            Timber.d("trying to connect to " + device);
            logBluetooth("Device " + device.getName() + " selected. Connecting...");
            // Any earlier connection attempt is cancelled, so only one ConnectThread is active
            // through this listener.
            if (btConnectThread != null)
                btConnectThread.cancel();
            btConnectThread = new ConnectThread(activity, bluetoothAdapter, device);
            btConnectThread.start();
        }
    }

    public void onPause() {
        // Acts only while a scan is in progress. Removing the pending callback means
        // turnOffScanner, and so the device dialog, does not run later.
        if(scanProgress != null && scanProgress.isShowing()){
            turnOffScannerTimer.removeCallbacks(turnOffScannerRunnable);
            bluetoothAdapter.cancelDiscovery();
            scanProgress.dismiss();
        }
    }

    @Override
    public void permissionGranted(boolean permissionGranted) {
        // On denial nothing happens. On a grant, whichever of startListening or stopListening
        // asked is repeated, and that call may request the next missing permission.
        if (!permissionGranted)
            return;

        if (startListening)
            startListening();
        else
            stopListening();
    }

    public void scanNewDevices() {
        scanProgress = new ProgressDialogWithText(activity, R.string.scanning_for_new_devices);
        scanProgress.show();
        turnOnScanner();
    }

    @Override
    public boolean startListening() {
        // Android 12 and later need BLUETOOTH_SCAN and BLUETOOTH_CONNECT at runtime. SCAN is
        // checked first, and only one permission is requested per round, each round returning
        // early.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_SCAN)
                    != PackageManager.PERMISSION_GRANTED) {
                activity.btPermissionCallback = this;
                activity.btRequestPermissionLauncher.launch(
                        Manifest.permission.BLUETOOTH_SCAN);
                startListening = true;
                return false;
            } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT)
                    != PackageManager.PERMISSION_GRANTED) {
                activity.btPermissionCallback = this;
                activity.btRequestPermissionLauncher.launch(
                        Manifest.permission.BLUETOOTH_CONNECT);
                startListening = true;
                return false;
            }
        }
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            // Bonded devices listed by an earlier call are taken out first, so each is listed once.
            btDeviceList.removeAll(bluetoothAdapter.getBondedDevices());
            btDeviceList.addAll(bluetoothAdapter.getBondedDevices());
            showBtDeviceListDialog();
            return true;
        } else if (bluetoothAdapter != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
            boolean sendCommand = pref.getBoolean("send-command", false);
            Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The request code the activity gets back depends on the send-command preference,
            // which defaults to false and then gives 1000.
            activity.startActivityForResult(enableBluetooth, sendCommand ? 1137 : 1000);
            logBluetooth("Bluetooth not enabled\nEnabling bluetooth...");
        } else {
            activity.showToast("Bluetooth not supported", Toast.LENGTH_SHORT);
            logBluetooth("Bluetooth not supported");
        }
        // false means no device dialog was shown, whether because Bluetooth is off or because it
        // is not supported.
        return false;
    }

    @Override
    public void stopListening() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_SCAN)
                    != PackageManager.PERMISSION_GRANTED) {
                activity.btPermissionCallback = this;
                activity.btRequestPermissionLauncher.launch(
                        Manifest.permission.BLUETOOTH_SCAN);
                startListening = false;
                return;
            } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT)
                    != PackageManager.PERMISSION_GRANTED) {
                activity.btPermissionCallback = this;
                activity.btRequestPermissionLauncher.launch(
                        Manifest.permission.BLUETOOTH_CONNECT);
                startListening = false;
                return;
            }
        }
        // Once the permissions are present, stopping only cancels the connection thread, if one
        // exists.
        if (btConnectThread != null)
            btConnectThread.cancel();
    }
}
