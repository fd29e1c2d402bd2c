/*
 * Receives fixes whose extras carry GNSS details, copies position, quality, satellite count and
 * PDOP into a LocationMessage built with argument 2, and forwards it to Ctx with code 12. Altitude
 * is optionally raised by the geoidal separation, depending on a Ctx setting read on every fix.
 * appendLog is a separate diagnostic that writes a fix's extras to a text file in the external
 * Downloads folder.
 */
package fi.peltevel.kuuratablet.gps;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Environment;

import fi.peltevel.kuuratablet.CrashlyticsKeys;
import fi.peltevel.kuuratablet.Ctx;
import fi.peltevel.kuuratablet.message.LocationMessage;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class SpectraSpaceAppLocationListener implements LocationListener {
    public final static String TAG = SpectraSpaceAppLocationListener.class.getSimpleName();

    private Ctx ctx;

    public SpectraSpaceAppLocationListener(Ctx ctx) {
        this.ctx = ctx;
    }

    /**
     * Writes one line per non-null extra, showing the key, the value and the value's class, then a
     * newline. Each call appends to spectraLog.txt, creating the file first if it is absent; IO
     * errors are printed and otherwise ignored.
     */
    public void appendLog(Bundle bundle) {
        String keys = "";
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value != null) {
                keys += "\n" + String.format("%s %s (%s)", key, value.toString(), value.getClass().getName());
            }
        }
        File logFile = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + "spectraLog.txt");
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // true to append to the file
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(keys);
            buf.newLine();

            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        LocationMessage message = new LocationMessage(2);
        Bundle extra = null;
        // isLatLon is set true only here, for a non-null location, and the send check at the end
        // requires it.
        if (location != null) {
            message.setLocation(location);
            message.setLatLon(true);
            message.setLat(String.valueOf(location.getLatitude()));
            message.setLon(String.valueOf(location.getLongitude()));
            extra = location.getExtras();
        }


        if (extra != null) {

            // getInt returns 0 for a missing status, which equals NONE_SOLUTION and fails the
            // quality check below, so such fixes are dropped.
            int status = extra.getInt(SpectraGPS.STATUS_KEY);
            message.setQuality(status);

            int satellites = extra.getInt(SpectraGPS.SATELLITES_KEY, 0);
            if (satellites >= 0) {
                message.setSatelliteData(true);
                message.setSatellites(satellites);
            }

            message.setPdop((double) extra.getFloat(SpectraGPS.PDOP_KEY));

            double geoidalSeparation = extra.getDouble(SpectraGPS.GEOIDAL_SEPARATION_KEY);
            double altitude = location.getAltitude();
            // For example, an altitude of 50.0 with a separation of 18.5 becomes 68.5 when the
            // setting is on. A missing separation reads as 0.0 and leaves the altitude unchanged.
            if(ctx.isSpectraSpaceGeoidEnabled()) {
                altitude += geoidalSeparation;
            }

            if(message.isLatLon()) {
                message.getLocation().setAltitude(altitude);
            }

            CrashlyticsKeys.Companion.logException("Spectra GPS", "quality: " + status + ",  geoidSeparation: " + geoidalSeparation);
        }
        // Forwarded only with a position and a quality above 0; status 4 (RTK_FIXED_SOLUTION) is
        // sent, but status 0 is not.
        if (message.isLatLon() && message.getQuality() > 0) {
            ctx.sendMessage(12, message);
        }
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
