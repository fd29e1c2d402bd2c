package fi.peltevel.kuuratablet.presenter

import android.location.Location
import com.google.android.gms.maps.model.Marker
import fi.peltevel.kuuratablet.message.LocationMessage

/**
 * Builds a Location from the marker position under the provider name "marker". Only latitude and
 * longitude are set, so time and accuracy keep their defaults.
 */
internal fun Marker.extractLocation(): Location {
    val loc = Location("marker")
    loc.latitude = position.latitude
    loc.longitude = position.longitude
    return loc
}

/**
 * Create a [LocationMessage] carrying this location.
 */
internal fun Location.toLocationMessage(): LocationMessage {
    // The constructor argument is passed as is. The location property is the only field set here.
    return LocationMessage(1).apply {
        this.location = this@toLocationMessage
    }
}
