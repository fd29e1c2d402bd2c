/*
 * Feeds external positions over WiFi by starting a TcpListenThread when listening begins and
 * cancelling it when it ends, using the map held by the activity's MapHandler.
 */
package fi.peltevel.kuuratablet.listener;

import com.google.android.gms.maps.LocationSource;

import fi.peltevel.kuuratablet.activity.MainActivity;
import fi.peltevel.kuuratablet.wifi.IpListenThread;
import fi.peltevel.kuuratablet.wifi.TcpListenThread;

/**
 * Listens to WiFi TCP traffic
 */
public class WifiLocationListener extends ExternalLocationListener {

    private MainActivity activity;

    // Thread that listens to WiFi traffic
    private IpListenThread wifiListenThread;

    public WifiLocationListener(MainActivity activity, LocationSource locationSource) {
        super(activity.mapHandler.getGMap(), locationSource);
        this.activity = activity;
    }

    @Override
    public boolean startListening() {
        wifiListenThread = new TcpListenThread(activity);
        wifiListenThread.start();

        // Reports success at once without waiting on the thread, so the base class always installs
        // the location source.
        return true;
    }

    @Override
    public void stopListening() {

        // Null until the first start; each later start replaces the thread.
        if (wifiListenThread != null) {
            wifiListenThread.cancel();
        }
    }
}
