package fi.peltevel.kuuratablet.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Base64;

import fi.peltevel.kuuratablet.bluetooth.ConnectedThread;
import fi.peltevel.kuuratablet.model.ConsoleLog;

import io.reactivex.subjects.BehaviorSubject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import timber.log.Timber;

/**
 * NTRIP client for a Bluetooth GNSS receiver (Javad Triumph 2), and the holder of its settings:
 * caster address and port, user name, password, mount point and the receiver's MAC address.
 * <p>
 * As a started Service it reads the settings saved by Ctx (default shared preferences keys
 * ntripcasterip, ntripcasterport, ntripusername, ntrippassword, ntripstream, bluetooth_mac),
 * connects to the caster with NTRIP 1.0 ({@code GET /mountpoint} with basic authentication),
 * forwards the correction bytes to the connected receiver through ConnectedThread and sends the
 * receiver's latest GGA sentence back to the caster every 10 seconds (needed by network RTK
 * casters). A lost connection is retried after 5 seconds until the service is stopped; a
 * rejected login or an unknown mount point stops the client. Progress is logged to
 * consoleObservable, which the NTRIP console dialog shows.
 */
public class NtripService extends Service {
    private static final String TAG = NtripService.class.getSimpleName();

    private static final int CONNECT_TIMEOUT_MS = 10000;
    /**
     * Kept short so the stream loop wakes every second to send GGA and check cancellation.
     */
    private static final int READ_TIMEOUT_MS = 1000;
    private static final long GGA_INTERVAL_MS = 10000;
    /**
     * Thirty seconds without correction bytes ends the connection and triggers a reconnect.
     */
    private static final long NO_DATA_TIMEOUT_MS = 30000;
    private static final long RECONNECT_DELAY_MS = 5000;
    private static final int MAX_CONSOLE_LENGTH = 2000;

    /**
     * The console text; replays the latest text to new subscribers.
     */
    public static final BehaviorSubject<String> consoleObservable = BehaviorSubject.create();
    /**
     * Static, so the text is shared by all service instances and outlives a restart. It is guarded
     * by the synchronized log.
     */
    private static String consoleOutput = "";

    private String SERVERIP = "";
    /**
     * Overwritten in onStartCommand. An unset preference reads as 0 and stops the service.
     */
    private int SERVERPORT = 2101;
    private String USERNAME = "";
    private String PASSWORD = "";
    private String MOUNTPOINT = "";
    private String MACAddress = "";

    private NtripClientThread clientThread;

    public NtripService() {
    }

    public String getSERVERIP() {
        return SERVERIP;
    }

    public void setSERVERIP(String SERVERIP) {
        this.SERVERIP = SERVERIP;
    }

    public int getSERVERPORT() {
        return SERVERPORT;
    }

    public void setSERVERPORT(int SERVERPORT) {
        this.SERVERPORT = SERVERPORT;
    }

    public String getUSERNAME() {
        return USERNAME;
    }

    public void setUSERNAME(String USERNAME) {
        this.USERNAME = USERNAME;
    }

    public String getPASSWORD() {
        return PASSWORD;
    }

    public void setPASSWORD(String PASSWORD) {
        this.PASSWORD = PASSWORD;
    }

    public String getMOUNTPOINT() {
        return MOUNTPOINT;
    }

    public void setMOUNTPOINT(String MOUNTPOINT) {
        this.MOUNTPOINT = MOUNTPOINT;
    }

    public String getMACAddress() {
        return MACAddress;
    }

    public void setMACAddress(String MACAddress) {
        this.MACAddress = MACAddress;
    }

    /**
     * Adds a timestamped line to the console text, keeping the last 2000 characters.
     */
    public static synchronized void log(String message) {
        // The first line gets no leading newline.
        String eol = consoleOutput.length() == 0 ? "" : "\n";
        consoleOutput += eol + ConsoleLog.Companion.currentTime() + message.trim();
        if (consoleOutput.length() > MAX_CONSOLE_LENGTH) {
            // Keeps only the tail, e.g. 2050 characters drop the first 50. This can cut into the
            // middle of a line.
            consoleOutput = consoleOutput.substring(consoleOutput.length() - MAX_CONSOLE_LENGTH);
        }
        consoleObservable.onNext(consoleOutput);
    }

    /**
     * The request line and headers of an NTRIP 1.0 stream request; a blank user name sends no
     * authorization.
     */
    static String buildRequest(String mountPoint, String username, String password) {
        StringBuilder request = new StringBuilder()
                .append("GET /").append(mountPoint).append(" HTTP/1.0\r\n")
                .append("User-Agent: NTRIP KuuraTablet\r\n")
                .append("Accept: */*\r\n");
        if (username != null && !username.isEmpty()) {
            // A null password is sent as empty, e.g. "user:".
            String credentials = username + ":" + (password == null ? "" : password);
            request.append("Authorization: Basic ")
                    .append(Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP))
                    .append("\r\n");
        }
        // The blank line ends the headers. Without it, the caster waits for more.
        return request.append("\r\n").toString();
    }

    /**
     * "ICY 200 OK" (NTRIP 1.0) and "HTTP/1.x 200" (NTRIP 2.0 casters answering a 1.0 request)
     * start a correction stream; anything else, such as a source table or 401, does not.
     */
    static boolean isStreamResponse(String statusLine) {
        // matches() must cover the whole line, so ".*" allows a reason phrase. "HTTP/1.1 200 OK"
        // passes, "HTTP/1.1 401 Unauthorized" and "SOURCETABLE 200 OK" do not.
        return statusLine.startsWith("ICY 200") || statusLine.matches("HTTP/1\\.[01] 200.*");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        setSERVERIP(prefs.getString("ntripcasterip", ""));
        setSERVERPORT(prefs.getInt("ntripcasterport", 0));
        setUSERNAME(prefs.getString("ntripusername", ""));
        setPASSWORD(prefs.getString("ntrippassword", ""));
        setMOUNTPOINT(prefs.getString("ntripstream", ""));
        setMACAddress(prefs.getString("bluetooth_mac", ""));

        if (SERVERIP.isEmpty() || SERVERPORT <= 0 || MOUNTPOINT.isEmpty()) {
            log("NTRIP caster address, port or mount point not set");
            // Stops only if no newer start command has arrived since this one.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // A new start command restarts the client with the settings just read.
        if (clientThread != null) clientThread.cancel();
        clientThread = new NtripClientThread(SERVERIP, SERVERPORT, MOUNTPOINT, USERNAME, PASSWORD);
        clientThread.start();
        // Not restarted by the system after the process is killed. A new start command is needed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (clientThread != null) {
            clientThread.cancel();
            clientThread = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * One caster connection at a time, reconnecting until cancelled.
     */
    private class NtripClientThread extends Thread {
        private final String host;
        private final int port;
        private final String mountPoint;
        private final String username;
        private final String password;
        /**
         * Volatile because cancel() runs on another thread than run().
         */
        private volatile boolean cancelled = false;
        private volatile Socket socket;

        NtripClientThread(String host, int port, String mountPoint, String username, String password) {
            super("NtripClient");
            this.host = host;
            this.port = port;
            this.mountPoint = mountPoint;
            this.username = username;
            this.password = password;
        }

        void cancel() {
            cancelled = true;
            // The interrupt wakes the reconnect sleep. Closing the socket unblocks a pending
            // connect or read.
            interrupt();
            closeSocket();
        }

        private void closeSocket() {
            // A local copy, because the field can be replaced while this runs.
            Socket s = socket;
            if (s == null) return;
            try {
                s.close();
            } catch (IOException e) {
                Timber.tag(TAG).w(e);
            }
        }

        @Override
        public void run() {
            while (!cancelled) {
                boolean retry;
                try {
                    retry = streamCorrections();
                } catch (IOException e) {
                    // An exception after cancel comes from the socket being closed, not from a
                    // lost connection, so it is not logged.
                    if (cancelled) break;
                    Timber.tag(TAG).w(e);
                    log("Caster connection lost: " + e.getLocalizedMessage());
                    retry = true;
                } finally {
                    // Closes the socket on every path, including a refused request.
                    closeSocket();
                }
                if (!retry || cancelled) break;
                try {
                    Thread.sleep(RECONNECT_DELAY_MS);
                } catch (InterruptedException e) {
                    break;
                }
                log("Reconnecting to " + host + ":" + port);
            }
            log("NTRIP client stopped");
            // stopSelf only when the client ended on its own. A cancelled thread has been replaced
            // or the service is being destroyed, and stopSelf() here would stop its successor.
            if (!cancelled) stopSelf();
        }

        /**
         * Returns whether a new connection should be tried: true after the stream ended or went
         * silent, false when the caster refused the request.
         */
        private boolean streamCorrections() throws IOException {
            log("Connecting to " + host + ":" + port + "/" + mountPoint);
            // Assigned before connect() so that cancel() can close it while the connect is still
            // pending.
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            // The connect timeout also bounds reading the status and headers. A silent caster then
            // raises an IOException and the connection is retried.
            socket.setSoTimeout(CONNECT_TIMEOUT_MS);
            // The same buffered stream must be used for both the headers and the corrections. A
            // new stream would lose bytes already buffered.
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();

            out.write(buildRequest(mountPoint, username, password).getBytes(StandardCharsets.US_ASCII));
            out.flush();

            String statusLine = readLine(in);
            if (statusLine == null || !isStreamResponse(statusLine)) {
                log("Caster refused the request: " + (statusLine == null ? "no answer" : statusLine));
                // A refusal is not retried.
                return false;
            }
            if (statusLine.startsWith("HTTP")) {
                // HTTP headers end with an empty line; ICY answers have none.
                String header;
                do {
                    header = readLine(in);
                } while (header != null && !header.isEmpty());
            }
            log("Connected, mount point " + mountPoint);

            socket.setSoTimeout(READ_TIMEOUT_MS);
            byte[] buffer = new byte[4096];
            long received = 0;
            long lastLogged = 0;
            long lastData = System.currentTimeMillis();
            // Starting at 0 sends the first GGA on the first pass.
            long lastGga = 0;
            while (!cancelled) {
                long now = System.currentTimeMillis();
                if (now - lastGga >= GGA_INTERVAL_MS) {
                    String gga = ConnectedThread.getLastGgaSentence();
                    // Null until the receiver has produced a GGA. The next try still waits a full
                    // interval.
                    if (gga != null) {
                        out.write((gga + "\r\n").getBytes(StandardCharsets.US_ASCII));
                        out.flush();
                    }
                    lastGga = now;
                }
                int length;
                try {
                    length = in.read(buffer);
                } catch (SocketTimeoutException e) {
                    // Each read times out after one second. Thirty seconds without data end the
                    // stream with a retry.
                    if (System.currentTimeMillis() - lastData > NO_DATA_TIMEOUT_MS) {
                        log("No corrections for " + NO_DATA_TIMEOUT_MS / 1000 + " s");
                        return true;
                    }
                    continue;
                }
                if (length < 0) {
                    log("Caster closed the connection");
                    return true;
                }
                lastData = System.currentTimeMillis();
                // Without a receiver, the bytes are dropped, not buffered.
                if (!ConnectedThread.writeToReceiver(buffer, length)) {
                    Timber.tag(TAG).d("No receiver connected, %d correction bytes dropped", length);
                }
                received += length;
                // The console gets a progress line about every 10 kB.
                if (received - lastLogged >= 10240) {
                    // Integer division, e.g. 15000 bytes show as 14 kB.
                    log("Received " + received / 1024 + " kB of corrections");
                    lastLogged = received;
                }
            }
            // Reached only when cancelled, and run() stops then anyway.
            return false;
        }

        /**
         * Reads one CR/LF or LF terminated line; null at end of stream before any byte.
         */
        private String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;
            // Byte-by-byte reads are cheap here because the stream is buffered.
            while ((b = in.read()) != -1) {
                if (b == '\n') break;
                if (b != '\r') line.write(b);
            }
            // An empty line returns "", end of stream with nothing read returns null. The header
            // loop depends on this difference.
            if (b == -1 && line.size() == 0) return null;
            return line.toString("US-ASCII");
        }
    }
}
