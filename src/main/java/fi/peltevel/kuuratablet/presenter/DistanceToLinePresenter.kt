package fi.peltevel.kuuratablet.presenter

import android.location.Location
import com.google.android.gms.maps.model.LatLng

/**
 * Only latitude and longitude are kept. Altitude, accuracy and time are dropped.
 */
fun Location.toLatLng(): LatLng {
    return LatLng(latitude, longitude)
}
