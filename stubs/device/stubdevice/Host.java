// The start runner's system and device parts for the position sources (host side only, used by DeviceRun): the
// network switch, the services and outside activities the app starts (and the list of every intent it started), the
// Bluetooth receiver (bonded devices, a device found by a scan, the SPP socket's two ends), a fix from the receiver
// app's location provider with its extras, and the accelerometer and magnetometer.
package stubdevice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;

import fi.peltevel.kuuratablet.bluetooth.ConnectedThread;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

public final class Host {
    private final Application app;
    /** Every intent the app started (activities, services, stops), in order, as printed by `intents`. */
    final List<String> intents = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /** The app's service starts (true) and stops (false), in the order it made them. */
    private final Queue<Boolean> serviceCalls = new ConcurrentLinkedQueue<>();
    private final Set<BluetoothDevice> bonded = new LinkedHashSet<>();
    private volatile BluetoothSocket socket;
    /** What the app wrote to the Bluetooth receiver since the last `btout`. */
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private long writtenTotal;

    Host(Application app) {
        this.app = app;
        // the tablet's accelerometer and magnetometer, there before the app looks for them
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        // the runner is the receiver at the other end of each SPP socket the app opens
        ShadowSppDevice.opened = s -> {
            socket = s;
            drain(s);
        };
        // Robolectric keeps the app's service starts and stops in a list each: each call's kind is noted as it comes
        ShadowInstrumentation system = shadowOf(ShadowInstrumentation.getInstrumentation());
        for (boolean start : new boolean[] {true, false}) {
            ReflectionHelpers.setField(system, start ? "startedServices" : "stoppedServices", new CopyOnWriteArrayList<Object>() {
                @Override
                public boolean add(Object call) {
                    return super.add(call) && serviceCalls.add(start);
                }
            });
        }
    }

    // ---------------------------------------------------------------- intents and services

    void started(String kind, Intent intent) {
        StringBuilder s = new StringBuilder(kind).append(' ');
        describe(intent, s, "\n    ");
        intents.add(s.toString());
    }

    /** The intent, its data and its extras (an intent among them, e.g. a chooser's, in full too). */
    @SuppressWarnings("deprecation")
    private static void describe(Intent intent, StringBuilder s, String indent) {
        s.append(intent);
        if (intent.getData() != null) s.append(indent).append("data = ").append(intent.getData());
        Bundle extras = intent.getExtras();
        if (extras == null) return;
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            s.append(indent).append(key).append(" = ");
            if (value instanceof Intent) describe((Intent) value, s, indent + "  ");
            else if (value instanceof String[]) s.append(java.util.Arrays.toString((String[]) value));
            else s.append(value);
        }
    }

    /** Runs the services the app starts, and stops those it stops, as the system would; true if any changed. */
    boolean services(java.io.PrintStream log) {
        boolean changed = false;
        Boolean start;
        while ((start = serviceCalls.poll()) != null) {
            Intent intent = start ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService();
            changed = true;
            if (!start) {
                started("stop service", intent);
                ServiceController<? extends Service> running = services.remove(intent.getComponent().getClassName());
                // The service is always destroyed on stop. Android keeps a stopped service alive
                // while clients are still bound to it.
                if (running != null) running.destroy();
                log.println("(stopped service " + intent.getComponent().getClassName() + ")");
                continue;
            }
            started("service", intent);
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> running = services.get(name);
            try {
                if (running == null) {
                    running = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                    services.put(name, running);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // The start ID handed to the service is the number of intents recorded so far, and the
            // flags are always 0. Android instead numbers each running service's starts from 1.
            running.withIntent(intent).startCommand(0, intents.size());
            log.println("(started service " + name + ")");
        }
        return changed;
    }

    private int casterSeen;

    /** The NTRIP caster's events since the last call (a run of "sent" lines as its last one). */
    List<String> news(List<String> events) {
        List<String> fresh = new ArrayList<>();
        synchronized (events) {
            for (int i = casterSeen; i < events.size(); i++) {
                String e = events.get(i);
                if (e.startsWith("sent ") && !fresh.isEmpty() && fresh.get(fresh.size() - 1).startsWith("sent ")) fresh.remove(fresh.size() - 1);
                fresh.add(e);
            }
            casterSeen = events.size();
        }
        return fresh;
    }

    // ---------------------------------------------------------------- network

    /** Switches the device's network: the connectivity state, the broadcast, and whether the server takes connections. */
    @SuppressWarnings("deprecation")
    void network(boolean on) throws IOException {
        NetworkInfo info = on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED) : null;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        StubServer.setReachable(on);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    // ---------------------------------------------------------------- sensors

    /** One reading of a sensor (accelerometer in m/s2 or magnetometer in uT) to the app's listeners. */
    void sensor(int type, float x, float y, float z) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensors.getDefaultSensor(type);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[] {x, y, z}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    // ---------------------------------------------------------------- the receiver app's location provider

    /** A fix as the receiver app delivers it: lat lon alt, then extras key=value (1 int, 1.5 double, 1.5f float). */
    public static Location receiverAppFix(String[] a) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(a[0]));
        fix.setLongitude(Double.parseDouble(a[1]));
        fix.setAltitude(Double.parseDouble(a[2]));
        fix.setAccuracy(0.02f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Bundle extras = new Bundle();
        for (int i = 3; i < a.length; i++) {
            String[] kv = a[i].split("=", 2);
            if (kv[1].endsWith("f")) extras.putFloat(kv[0], Float.parseFloat(kv[1]));
            else if (kv[1].contains(".")) extras.putDouble(kv[0], Double.parseDouble(kv[1]));
            else extras.putInt(kv[0], Integer.parseInt(kv[1]));
        }
        fix.setExtras(extras);
        return fix;
    }

    // ---------------------------------------------------------------- the Bluetooth receiver

    /** A device "name=AA:BB:CC:DD:EE:FF". */
    private static BluetoothDevice device(String spec) {
        String[] nameAddress = spec.split("=", 2);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(nameAddress[1]);
        shadowOf(device).setName(nameAddress[0]);
        return device;
    }

    private static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /** Bluetooth on, with these bonded devices. */
    String bonded(String[] specs) {
        bonded.clear();
        for (String spec : specs) bonded.add(device(spec));
        shadowOf(adapter()).setEnabled(true);
        shadowOf(adapter()).setBondedDevices(bonded);
        return "(Bluetooth on, " + bonded.size() + " bonded device(s))";
    }

    /** A device a scan finds: the ACTION_FOUND broadcast, if the app is discovering. */
    String found(String spec) {
        // A found device is only broadcast while the app's scan runs; no ACTION_DISCOVERY_STARTED
        // or ACTION_DISCOVERY_FINISHED broadcast is ever sent.
        if (!adapter().isDiscovering()) return "(no scan running: nothing found)";
        BluetoothDevice device = device(spec);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        return "(found " + device.getName() + " " + device.getAddress() + ")";
    }

    /** A line from the Bluetooth receiver, if the app has connected to it. */
    boolean send(String line) {
        if (socket == null || !Boolean.TRUE.equals(ConnectedThread.btConnectObservable.getValue())) return false;
        try {
            shadowOf(socket).getInputStreamFeeder().write(line.getBytes(StandardCharsets.US_ASCII));
            shadowOf(socket).getInputStreamFeeder().flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** What the app wrote to the receiver since the last call: text lines, binary as a count and its first bytes. */
    synchronized String written() {
        byte[] bytes = written.toByteArray();
        written.reset();
        StringBuilder s = new StringBuilder("(the app wrote " + bytes.length + " bytes to the Bluetooth receiver, " + writtenTotal + " in all)");
        boolean text = true;
        for (byte b : bytes) text &= b == '\r' || b == '\n' || (b >= 32 && b < 127);
        if (text && bytes.length > 0) s.append('\n').append(new String(bytes, StandardCharsets.US_ASCII).trim());
        else if (bytes.length > 0) {
            s.append("\n  ");
            for (int i = 0; i < Math.min(32, bytes.length); i++) s.append(String.format("%02x ", bytes[i] & 0xff));
            if (bytes.length > 32) s.append("...");
        }
        return s.toString();
    }

    /** Keeps what the app writes to the receiver (a pipe: unread, it would stop the app's writer). */
    private void drain(BluetoothSocket s) {
        InputStream sink = shadowOf(s).getOutputStreamSink();
        Thread reader = new Thread(() -> {
            byte[] buf = new byte[1024];
            while (socket == s) {
                try {
                    int n = sink.read(buf);
                    if (n < 0) return;
                    synchronized (this) {
                        written.write(buf, 0, n);
                        writtenTotal += n;
                    }
                } catch (IOException e) {
                    // the writing thread ended; another may write later
                    SystemClock.sleep(100);
                }
            }
        }, "bt-receiver");
        reader.setDaemon(true);
        reader.start();
    }
}
