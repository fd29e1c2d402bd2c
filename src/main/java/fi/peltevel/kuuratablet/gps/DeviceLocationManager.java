/*
 * Static helpers around the Android LocationManager obtained from an Activity.
 * requestInternalLocationUpdates registers a LocationListener for GPS fixes and an NMEA listener
 * on the same manager, and removeInternalLocationUpdates unregisters both. Callers must pass the
 * same listener instances to both methods so that removal matches. getLastKnownLocation reads a
 * cached fix without starting updates. Permission lint is suppressed, so location permission must
 * already be granted, because these methods do not check it.
 */
package fi.peltevel.kuuratablet.gps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import java.util.List;

import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.util.Utils;

public class DeviceLocationManager {
    private static final String TAG = "DeviceLocationManager";

    public static LocationManager getDeviceLocationManager(Activity activity) {
        return (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public static Location getLastKnownLocation(Activity activity){
        LocationManager locationManager = getDeviceLocationManager(activity);

        Location loc;

        // Prefers the GPS cache when that provider is on and otherwise falls back to the network
        // provider; either lookup can return null when no fix has been cached.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } else {
            loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        return loc;
    }

    @SuppressLint("MissingPermission")
    private static LocationManager getLocationManager(Activity activity, LocationListener locationListener) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        // Updates come from GPS only, at most every 500 ms, with no minimum distance between them.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, locationListener);

        return locationManager;
    }

    public static void logLocationProviderAndAccuracy(Activity activity) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        List<String> providers = locationManager.getProviders(true);

        for (String provider : providers) {
            LocationProvider locationProvider = locationManager.getProvider(provider);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static void removeInternalLocationUpdates(Activity activity, LocationListener locationListener, OnNmeaMessageListener nmeaMessageListener) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Both removals share one try: an IllegalArgumentException from removeUpdates skips the
        // NMEA removal and is ignored.
        try {
            locationManager.removeUpdates(locationListener);
            locationManager.removeNmeaListener(nmeaMessageListener);
        } catch (IllegalArgumentException e) {}
    }

    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static void requestInternalLocationUpdates(Activity activity, LocationListener locationListener, OnNmeaMessageListener nmeaMessageListener) {

        try {
            // The NMEA listener is attached only after GPS updates were requested successfully.
            // Any exception from either step, such as a missing GPS provider, shows a short toast
            // instead of propagating.
            getLocationManager(activity, locationListener).addNmeaListener(nmeaMessageListener);
        } catch (Exception e) {
            Utils.View.Companion.showToast(activity, R.string.location_source_not_found, Toast.LENGTH_SHORT);
        }
    }
}
