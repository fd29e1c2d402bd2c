/*
 * Parses raw NMEA sentences from the device receiver and turns three kinds into LocationMessages
 * sent through Ctx with code 12. GSA yields the PDOP, HDOP and VDOP values, GGA yields position
 * strings, fix quality and satellite count, and GSV yields only a satellite count. Each sentence
 * gets its own fresh parser and message, so consecutive sentences are not merged here, and any
 * other sentence type is ignored.
 */
package fi.peltevel.kuuratablet.gps;

import android.location.OnNmeaMessageListener;
import android.os.Build;

import androidx.annotation.RequiresApi;

import fi.peltevel.kuuratablet.Ctx;
import fi.peltevel.kuuratablet.message.LocationMessage;
import fi.peltevel.kuuratablet.nmea.Gga;
import fi.peltevel.kuuratablet.nmea.Gsa;
import fi.peltevel.kuuratablet.nmea.Gsv;

@RequiresApi(api = Build.VERSION_CODES.N)
public class AndroidDeviceOnNmeaListener implements OnNmeaMessageListener {

    private Ctx ctx;

    public AndroidDeviceOnNmeaListener(Ctx ctx) {
        this.ctx = ctx;
    }

    @Override
    public void onNmeaMessage(String nmeaString, long timestamp) {
        // if GSA
        if (Gsa.isGsaSentence(nmeaString)) {
            LocationMessage msg = new LocationMessage(1);

            Gsa gsa = new Gsa();
            gsa.parseNmea(nmeaString);

            msg.setPdop(gsa.pdop);
            msg.setHdop(gsa.hdop);
            msg.setVdop(gsa.vdop);

            ctx.sendMessage(12, msg);
        }
        // if GGA
        else if (Gga.isGgaSentence(nmeaString)) {
            LocationMessage msg = new LocationMessage(1);

            Gga gga = new Gga();
            gga.parseNmea(nmeaString);

            msg.setLatLon(true);
            msg.setLat(gga.latitude + gga.latitudeUnit);
            msg.setLon(gga.longitude + gga.longitudeUnit);
            msg.setQuality(gga.quality);

            // A missing satellite count leaves satellite data unset rather than reporting zero.
            if (gga.satellites != null) {
                msg.setSatelliteData(true);
                msg.setSatellites(gga.satellites);
            }

            ctx.sendMessage(12, msg);
        }
        // if GSV
        else if (Gsv.isGsvSentence(nmeaString)) {
            LocationMessage msg = new LocationMessage(1);

            Gsv gsv = new Gsv();
            gsv.parseNmea(nmeaString);

            // Explicitly marked as having no position; only the satellite count, when one was
            // parsed, is filled in.
            msg.setLatLon(false);
            if (gsv.satellites != null) {
                msg.setSatelliteData(true);
                msg.setSatellites(gsv.satellites);
            }

            ctx.sendMessage(12, msg);
        }
    }

}
