// Stands in for com.google.android.gms.location.FusedLocationProviderClient of play-services-location 20.0.0. The
// served one asks the Google Play services app for every fix, so under Robolectric its tasks never give a location.
// This one answers from Android's own LocationManager (which Robolectric's ShadowLocationManager can feed), and
// returns the served com.google.android.gms.tasks.Task type (play-services-tasks), completed on the main looper.
package com.google.android.gms.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FusedLocationProviderClient {

    /** The providers whose last fixes are compared, best source first. */
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER,
            LocationManager.PASSIVE_PROVIDER
    };

    private final Context context;

    public FusedLocationProviderClient(Activity activity) {
        this((Context) activity);
    }

    public FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The newest last-known fix of the device's providers, or null when there is none. Fails with a
     * SecurityException when neither location permission is granted, as the real client does.
     */
    @SuppressLint("MissingPermission")
    public Task<Location> getLastLocation() {
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!hasPermission()) {
                source.setException(new SecurityException(
                        "Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission to perform any location operations."));
                return;
            }
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location newest = null;
            if (manager != null) {
                for (String provider : PROVIDERS) {
                    Location location;
                    try {
                        location = manager.getLastKnownLocation(provider);
                    } catch (IllegalArgumentException | SecurityException e) {
                        // A provider this device lacks
                        continue;
                    }
                    // Keeps the newest of the GPS, network and passive fixes, whereas the real
                    // client returns the fused provider's own last fix.
                    if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                        newest = location;
                    }
                }
            }
            source.setResult(newest);
        });
        return source.getTask();
    }

    private boolean hasPermission() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
