/*
 * Base thread that receives NMEA text over the network. Subclasses supply listen(), which blocks
 * and reads, and cancel(), which closes what listen opened. run calls listen once. A
 * StringIndexOutOfBoundsException is logged as a warning, and an IOException is printed and shown
 * as a short toast. Received text goes to nmeaParser along with the messenger.
 */
package fi.peltevel.kuuratablet.wifi;

import android.os.Messenger;
import android.widget.Toast;

import fi.peltevel.kuuratablet.activity.MainActivity;
import fi.peltevel.kuuratablet.nmea.NmeaParser;

import java.io.IOException;

import timber.log.Timber;

public abstract class IpListenThread extends Thread {
    public final NmeaParser nmeaParser = new NmeaParser();
    private static final String TAG = IpListenThread.class.getSimpleName();
    public final MainActivity activity;

    public Messenger messenger;

    public IpListenThread(MainActivity context) {
        this.activity = context;
        // The messenger wraps the activity's handler, and every parse call receives it as its only
        // target.
        messenger = new Messenger(context.getHandler());
    }

    @Override
    public void run() {
        try {
            // The thread ends when listen returns or throws.
            listen();
        } catch (final StringIndexOutOfBoundsException e) {
            Timber.tag(TAG).w(e);
        } catch (final IOException e) {
            e.printStackTrace();
            activity.showToast(e.getLocalizedMessage(), Toast.LENGTH_SHORT);
        }
    }

    public abstract void cancel();

    public abstract void listen() throws IOException;
}
