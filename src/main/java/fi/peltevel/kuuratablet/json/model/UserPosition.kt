/*
 * Server response for a user's position, completed from a location message: addUserPositionDetails
 * sets the user height and the station midpoint, which getAlignmentDeltaZ and alignmentHelperPoint
 * then use.
 */
package fi.peltevel.kuuratablet.json.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.dorrador.geospatial.LatLon

import fi.peltevel.kuuratablet.message.LocationMessage
import fi.peltevel.kuuratablet.model.ServerResponse

class UserPosition : ServerResponse() {

    @Expose
    @SerializedName("station")
    var station: MobileStation? = null

    @Expose
    @SerializedName("heightDelta")
    var heightDelta: Double? = null

    @Expose
    @SerializedName("userConvertedZ")
    var userConvertedZ: Double? = null

    var alignmentHelperPoint: LatLon? = null

    /**
     * Great-circle midpoint of two points given in degrees; it works in radians and returns
     * degrees. Example: (0, 0) and (0, 90) give bX 0 and bY 1, so latitude 0 and longitude
     * atan2(1, 1), that is (0, 45).
     */
    private fun midPoint(lat1: Double, lon1: Double, lat2: Double, lon2: Double): LatLon {
        val dLon = Math.toRadians(lon2 - lon1)
        var lat1 = lat1
        var lat2 = lat2
        var lon1 = lon1

        //convert to radians
        lat1 = Math.toRadians(lat1)
        lat2 = Math.toRadians(lat2)
        lon1 = Math.toRadians(lon1)
        val bX = Math.cos(lat2) * Math.cos(dLon)
        val bY = Math.cos(lat2) * Math.sin(dLon)
        var lat3 = Math.atan2(
            Math.sin(lat1) + Math.sin(lat2), Math.sqrt((Math.cos(lat1) + bX) * (Math.cos(lat1) + bX) + bY * bY)
        )
        val lon3 = lon1 + Math.atan2(bY, Math.cos(lat1) + bX)
        lat3 = Math.toDegrees(lat3)
        return LatLon(lat3, Math.toDegrees(lon3))
    }

    fun addUserPositionDetails (locMessage: LocationMessage) {
        // When isAltConverted is true, convertedAlt must be non-null; the altitude modifiers are
        // subtracted to give the user height.
        if (locMessage.isAltConverted) userConvertedZ = locMessage.convertedAlt!! - locMessage.altitudeModifiers
        if (hasMobileStation()) {
            station?.let { midPoint(it.lat, it.lon, it.lat2, it.lon2) }?.let { alignmentHelperPoint = it }
        }
    }

    fun getAlignmentDeltaZ(): Double? {
        // Null if the station, its z or the user height is missing; otherwise user height minus
        // station z, e.g. 12.5 minus 10.0 gives 2.5.
        return if (station == null || station!!.z == null || userConvertedZ == null) null
        else userConvertedZ!! - station!!.z
    }

    fun hasMobileStation() = station != null
}
