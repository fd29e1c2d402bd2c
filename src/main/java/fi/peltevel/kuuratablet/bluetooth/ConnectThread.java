/*
 * Connects to a Bluetooth device on its own thread. It stops discovery, opens an RFCOMM socket on
 * SPP_UUID and, on success, starts a ConnectedThread over that socket. A failure is logged and
 * published as false on ConnectedThread.btConnectObservable; a failed connect is also shown as a
 * toast, unless cancel() caused it. cancel() may come from another thread at any moment, and the
 * lock on this object together with the volatile flag decide what it closes.
 */
package fi.peltevel.kuuratablet.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.widget.Toast;

import fi.peltevel.kuuratablet.activity.MainActivity;
import fi.peltevel.kuuratablet.listener.BtLocationListener;

import java.io.IOException;
import java.util.UUID;

import timber.log.Timber;

/**
 * Opens an RFCOMM (serial port profile) connection to the chosen GNSS receiver and, once
 * connected, hands the socket to a ConnectedThread that reads the receiver's output.
 */
@SuppressLint("MissingPermission")
public class ConnectThread extends Thread {
    private static final String TAG = ConnectThread.class.getSimpleName();
    /**
     * The well-known Serial Port Profile UUID used by Bluetooth GNSS receivers.
     */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final MainActivity activity;
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private BluetoothSocket socket;
    private ConnectedThread connectedThread;
    private volatile boolean cancelled = false;

    public ConnectThread(MainActivity activity, BluetoothAdapter adapter, BluetoothDevice device) {
        this.activity = activity;
        this.adapter = adapter;
        this.device = device;
    }

    @Override
    public void run() {
        // Discovery slows a connection down, so it is stopped first.
        adapter.cancelDiscovery();
        try {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            // This call blocks until the connection succeeds or fails. A close() from cancel()
            // makes it throw, which is how cancel() ends an attempt that is still in progress.
            socket.connect();
        } catch (IOException e) {
            Timber.tag(TAG).w(e);
            closeSocket();
            // A failure caused by cancel() is expected, so only a failure nobody asked for is
            // reported.
            if (!cancelled) {
                BtLocationListener.logBluetooth("Unable to connect to " + device.getAddress() + ": " + e.getLocalizedMessage());
                // showToast works on views, so it is posted to the UI thread.
                activity.runOnUiThread(() -> activity.showToast(e.getLocalizedMessage(), Toast.LENGTH_SHORT));
                ConnectedThread.btConnectObservable.onNext(false);
            }
            return;
        }
        // This holds the same lock as cancel(). If cancel() comes first, the flag is seen here and
        // the socket is closed. If it comes later, connectedThread is already set and started.
        synchronized (this) {
            if (cancelled) {
                closeSocket();
                return;
            }
            try {
                connectedThread = new ConnectedThread(activity, socket);
            } catch (IOException e) {
                Timber.tag(TAG).w(e);
                BtLocationListener.logBluetooth("Unable to open the connection: " + e.getLocalizedMessage());
                closeSocket();
                ConnectedThread.btConnectObservable.onNext(false);
                return;
            }
            connectedThread.start();
        }
    }

    private void closeSocket() {
        // The socket is null when cancel() runs before it is created, or when its creation threw.
        if (socket == null) return;
        try {
            socket.close();
        } catch (IOException e) {
            Timber.tag(TAG).w(e);
        }
    }

    /**
     * Ends a connection attempt in progress, or the established connection.
     */
    public void cancel() {
        synchronized (this) {
            cancelled = true;
            // Once a ConnectedThread holds the socket, that thread's cancel() is used instead of
            // closing the socket here.
            if (connectedThread != null) {
                connectedThread.cancel();
            } else {
                closeSocket();
            }
        }
    }
}
