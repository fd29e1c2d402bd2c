/*
 * Turns each fix from the Android location service into a LocationMessage built with argument 1
 * and hands it to the shared Ctx with code 12. The status, enable and disable callbacks are empty,
 * so provider changes produce no messages.
 */
package fi.peltevel.kuuratablet.gps;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import fi.peltevel.kuuratablet.Ctx;
import fi.peltevel.kuuratablet.message.LocationMessage;

public class AndroidDeviceGpsLocationListener implements LocationListener {
    private static final String TAG = AndroidDeviceGpsLocationListener.class.getSimpleName();

    private final Ctx ctx;

    public AndroidDeviceGpsLocationListener(Ctx ctx) {
        this.ctx = ctx;
    }

    @Override
    public void onLocationChanged(Location location) {
        LocationMessage msg = new LocationMessage(1);
        // Only the Location is set here; the lat/lon strings, quality and DOP fields keep whatever
        // LocationMessage starts with.
        msg.setLocation(location);
        ctx.sendMessage(12, msg);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
