package fi.peltevel.kuuratablet.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.os.Messenger;

import fi.peltevel.kuuratablet.activity.MainActivity;
import fi.peltevel.kuuratablet.greis.JavadNpParser;
import fi.peltevel.kuuratablet.listener.BtLocationListener;
import fi.peltevel.kuuratablet.nmea.NmeaParser;

import io.reactivex.subjects.BehaviorSubject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Reads the connected Bluetooth GNSS receiver line by line. NMEA sentences go to the NMEA parser
 * and Javad GREIS NP lines (ending in "@hh") to the NP parser; both post the resulting location
 * to the activity's handler, like the Wi-Fi listen threads do.
 * <p>
 * The connection state is published on btConnectObservable. While connected, the thread is the
 * receiver's output too: corrections (e.g. RTCM from the NTRIP client) are written to it with
 * write(), and the latest GGA sentence is kept for the NTRIP caster.
 */
public class ConnectedThread extends Thread {
    private static final String TAG = ConnectedThread.class.getSimpleName();

    /**
     * True while a receiver is connected; replays the latest state to new subscribers.
     */
    public static final BehaviorSubject<Boolean> btConnectObservable = BehaviorSubject.createDefault(false);

    /**
     * The connection that writeToReceiver writes to. It is set when run starts and cleared in
     * run's finally only if it still points at this thread, so an older thread ending late does
     * not clear a newer one.
     */
    private static volatile ConnectedThread activeThread;
    /**
     * Never cleared when a connection ends, so the last GGA sentence outlives its connection until
     * the next receiver sends one.
     */
    private static volatile String lastGgaSentence;

    private final BluetoothSocket socket;
    private final InputStream inputStream;
    private final OutputStream outputStream;
    private final NmeaParser nmeaParser = new NmeaParser();
    private final JavadNpParser javadNpParser = new JavadNpParser();
    private final List<Messenger> messengers;
    private volatile boolean cancelled = false;

    public ConnectedThread(MainActivity activity, BluetoothSocket socket) throws IOException {
        this.socket = socket;
        this.inputStream = socket.getInputStream();
        this.outputStream = socket.getOutputStream();
        this.messengers = Collections.singletonList(new Messenger(activity.getHandler()));
    }

    /**
     * Sends bytes to the connected receiver. Returns false when no receiver is connected or the
     * write fails.
     */
    public static boolean writeToReceiver(byte[] bytes, int length) {
        // The volatile field is read once, so a clear from run's finally cannot null it between
        // the check and the write.
        ConnectedThread thread = activeThread;
        if (thread == null) return false;
        try {
            thread.outputStream.write(bytes, 0, length);
            thread.outputStream.flush();
            return true;
        } catch (IOException e) {
            Timber.tag(TAG).w(e);
            return false;
        }
    }

    /**
     * The latest GGA sentence the receiver sent, without line end; null before the first one.
     */
    public static String getLastGgaSentence() {
        return lastGgaSentence;
    }

    /**
     * GREIS NP lines start with "NP" and end in "@" and two hex digits.
     */
    static boolean isGreisLine(String line) {
        // The cheap prefix test runs first. matches() must match the whole line, so "NP...@1F"
        // passes but "NP...@1F x" does not.
        return line.startsWith("NP") && line.matches(".*@[0-9a-fA-F]{2}$");
    }

    @Override
    public void run() {
        activeThread = this;
        btConnectObservable.onNext(true);
        BtLocationListener.logBluetooth("Connected to " + socket.getRemoteDevice().getAddress());
        try {
            // readLine splits on "\n", "\r" or "\r\n" and strips the line end, so the parsers get
            // it back below.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.US_ASCII));
            String line;
            while (!cancelled && (line = reader.readLine()) != null) {
                // Trimming drops stray spaces and any leftover line-end characters around a
                // sentence.
                line = line.trim();
                if (line.isEmpty()) continue;
                if (isGreisLine(line)) {
                    // The line end is appended again because readLine removed it.
                    javadNpParser.parseMessage(line + "\r\n", messengers);
                } else {
                    // Accepts any talker, e.g. "$GPGGA,..." or "$GNGGA,...": "GGA" sits at index 3
                    // after "$" and two talker letters. A length over 6 rules out a bare header.
                    if (line.startsWith("$") && line.length() > 6 && line.startsWith("GGA", 3)) {
                        lastGgaSentence = line;
                    }
                    // A line end makes the parser see a complete sentence ending in "*hh".
                    nmeaParser.parseNmea(line + "\r\n", messengers);
                }
            }
            // readLine returning null means the receiver ended the stream. After cancel() the
            // "Disconnected" message has already been logged.
            if (!cancelled) BtLocationListener.logBluetooth("Receiver closed the connection");
        } catch (IOException e) {
            // Closing the socket in cancel() also ends a blocked read with an IOException.
            if (!cancelled) {
                Timber.tag(TAG).w(e);
                BtLocationListener.logBluetooth("Connection lost: " + e.getLocalizedMessage());
            }
        } finally {
            if (activeThread == this) activeThread = null;
            closeSocket();
            // False is published only after the socket is closed and activeThread is cleared, so
            // subscribers never see false while writes could still reach this socket.
            btConnectObservable.onNext(false);
        }
    }

    private void closeSocket() {
        try {
            socket.close();
        } catch (IOException e) {
            Timber.tag(TAG).w(e);
        }
    }

    /**
     * Can be called from another thread. The flag is set before the socket closes so run treats
     * the resulting IOException as a cancel, not a lost connection.
     */
    public void cancel() {
        cancelled = true;
        closeSocket();
        BtLocationListener.logBluetooth("Disconnected");
    }
}
