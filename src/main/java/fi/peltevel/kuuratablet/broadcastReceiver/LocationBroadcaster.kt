/*
 * Passes locations between components in the same process through LocalBroadcastManager.
 * broadcastNewLocation packs a location, converted to a string, and an integer source into an
 * intent. The receiver registered by startListeningToLocations converts the string back and hands
 * both values to the caller. The receiver field is set only by startListeningToLocations, so
 * dismiss must come after it or the unset lateinit field throws.
 */
package fi.peltevel.kuuratablet.broadcastReceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import fi.peltevel.kuuratablet.util.Utils

class LocationBroadcaster(context: Context) {

    private val localBroadcastManager = LocalBroadcastManager.getInstance(context)
    private lateinit var locationReceiver : BroadcastReceiver
    var broadcasting = false

    fun startListeningToLocations(caller : LocationBroadcastCaller){
        locationReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val locationFromString =
                    intent!!.getStringExtra("LOCATION_EXTRA") ?: ""
                val dataLocation: Location = Utils.App.stringToLocation(locationFromString)
                val intExtra = intent.getIntExtra("SOURCE_EXTRA", 0)
                caller.onLocationUpdate(
                    dataLocation,
                    intExtra
                )
            }
        }
        // Only broadcasts with the NEW_LOCATION_ACTION action reach this receiver.
        localBroadcastManager.registerReceiver(locationReceiver, IntentFilter(ACTION_NEW_LOCATION))

    }

    fun broadcastNewLocation(location : Location, source : Int) {
        val localIntent = Intent(ACTION_NEW_LOCATION)
        localIntent.putExtra(EXTRA_LOCATION, Utils.App.locationToString(location))
        localIntent.putExtra(EXTRA_SOURCE, source)
        localBroadcastManager.sendBroadcast(localIntent)
    }

    fun dismiss() {
        localBroadcastManager.unregisterReceiver(locationReceiver)
    }

    interface LocationBroadcastCaller {
        fun onLocationUpdate(location: Location, source: Int)
        fun dismissLocationListener()
    }

    companion object {
        private const val ACTION_NEW_LOCATION = "NEW_LOCATION_ACTION"
        private const val EXTRA_LOCATION = "LOCATION_EXTRA"
        private const val EXTRA_SOURCE = "SOURCE_EXTRA"
    }
}
