/*
 * Connects a TCP socket to the configured NMEA server and port. It reads chunks of up to 1024
 * bytes, decodes each as US-ASCII and passes the text to the parser. If the connection fails, it
 * shows a toast on the UI thread, logs the error and leaves inputStream null, so the read loop is
 * skipped. cancel closes the socket from another thread, which makes the blocked read throw and
 * ends the loop.
 */
package fi.peltevel.kuuratablet.wifi;

import android.widget.Toast;

import fi.peltevel.kuuratablet.CrashlyticsKeys;
import fi.peltevel.kuuratablet.activity.MainActivity;
import fi.peltevel.kuuratablet.data.Settings;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Collections;

import timber.log.Timber;

public class TcpListenThread extends IpListenThread {
    private static final String TAG = TcpListenThread.class.getSimpleName();
    private Socket socket;
    private InputStream inputStream;

    public TcpListenThread(MainActivity context) {
        super(context);
    }

    @Override
    public void cancel() {
        if (socket != null) {
            try {
                // Closing the socket unblocks a read that is waiting in listen, which then throws
                // an IOException.
                socket.close();
                inputStream.close();
            } catch (IOException e) {
                Timber.tag(TAG).w(e);
            }
        }
    }

    @Override
    public void listen() throws StringIndexOutOfBoundsException {
        try {
            // The Socket constructor resolves the host and connects before it returns, blocking
            // this thread.
            socket = new Socket(Settings.settings.getWifiNmeaServer(), Settings.settings.getWifiNmeaPort());
            inputStream = socket.getInputStream();
        } catch (IOException e) {
            activity.runOnUiThread(() -> activity.showToast(e.getLocalizedMessage(), Toast.LENGTH_SHORT));
            String prefix = "TcpListenThread";
            CrashlyticsKeys.Companion.logException(prefix, e.getLocalizedMessage());
            // A null stream tells the check below that no connection exists.
            inputStream = null;
        }

        int len;
        String s;
        // Chunks follow the TCP reads and not NMEA lines, so one chunk can hold part of a sentence
        // or several sentences.
        byte[] buffer = new byte[1024];

        // Read until the stream fails; end of stream ends the thread via StringIndexOutOfBoundsException.
        if (inputStream != null) {
            try {
                do {
                    len = inputStream.read(buffer);
                    s = new String(buffer, 0, len, "US-ASCII");
                    nmeaParser.parseNmea(s, Collections.singletonList(messenger));
                } while (true);

            } catch (IOException e) {
                // This also runs after cancel closes the socket during a read.
                activity.showToast(e.getLocalizedMessage(), Toast.LENGTH_SHORT);
                String prefix = "TcpListenThread IOException";
                String value = e.getLocalizedMessage();

            CrashlyticsKeys.Companion.logException(prefix, value);
            }
        }
    }
}
