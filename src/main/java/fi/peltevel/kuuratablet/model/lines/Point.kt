/*
 * Represents one surveyed point parsed from the server's JSON, with geographic coordinates (lat,
 * lon, elevation) and grid coordinates (northing, easting). It can be turned into an Android
 * Location or a map LatLng for display. It can also be copied into a UserLogpoint, which is the
 * only place the private surface code is read.
 */
package fi.peltevel.kuuratablet.model.lines

import android.location.Location

import androidx.databinding.Bindable

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import fi.peltevel.kuuratablet.json.model.mapmodel.KuuraDrawableBase
import fi.peltevel.kuuratablet.model.UserLogpoint
import fi.peltevel.kuuratablet.util.Utils

class Point : KuuraDrawableBase() {

    @Expose @SerializedName("code") @get:Bindable
    var code: String? = null

    @Expose @SerializedName("easting") @get:Bindable
    var easting : Double = 0.0

    @Expose @SerializedName("elevation") @get:Bindable
    var elevation : Double = 0.0

    @Expose @SerializedName("filename")
    var fileName : String? = null

    @Expose @SerializedName("lat") @get:Bindable
    var lat : Double = 0.0

    @Expose @SerializedName("lon") @get:Bindable
    var lon : Double = 0.0


    @Expose @SerializedName("logpointResID")
    var logpointResID : Int = 0

    @Expose @SerializedName("northing") @get:Bindable
    var northing : Double = 0.0

    @Expose @SerializedName("pointNumber") @get:Bindable
    var pointNumber : String? = null

    @Expose @SerializedName("surfaceCode")
    private var surfaceCode : String? = null

    @Expose @SerializedName("valid")
    var isValid : Boolean = false

    /**
     * Builds a new Location on every read and never returns null, even though the type allows it;
     * the provider name is only a label.
     */
    val location: Location?
        get() {
            val location = Location("kuura")
            location.latitude = this.lat
            location.longitude = this.lon
            location.altitude = this.elevation
            return location
        }

    fun toLatLng(): LatLng {
        return LatLng(this.lat, this.lon)
    }


    /**
     * Leaves out fileName, surfaceCode, validity and logpointResID.
     */
    override fun toString(): String {
        return "Point{" +
                "code='" + code + '\''.toString() +
                ", pointNumber='" + pointNumber + '\''.toString() +
                ", lat=" + lat +
                ", lon=" + lon +
                ", elevation=" + elevation +
                ", northing=" + northing +
                ", easting=" + easting +
                '}'.toString()
    }

    fun toUserLogpoint(): UserLogpoint {
        val userLogpoint = UserLogpoint()
        userLogpoint.code = this.code
        userLogpoint.pointNumber = this.pointNumber
        userLogpoint.lat = this.lat.toString()
        userLogpoint.lon = this.lon.toString()
        userLogpoint.alt = this.elevation.toString()
        // x takes northing and y takes easting, each formatted to three decimals, while lat, lon
        // and alt keep the full toString form of Double.
        userLogpoint.x = Utils.Format.threeDecimals(this.northing)
        userLogpoint.y = Utils.Format.threeDecimals(this.easting)
        userLogpoint.z = Utils.Format.threeDecimals(this.elevation)
        userLogpoint.setFileName(this.fileName)
        userLogpoint.setSurfaceCode(this.surfaceCode)
        // Flattens props into one "key : value" line per entry in the map's iteration order, so
        // {a=1, b=2} gives "a : 1\nb : 2\n"; empty props give an empty string.
        val stringBuilder = StringBuilder()
        for ((key, value) in this.props) {
            stringBuilder.append(key)
            stringBuilder.append(" : ")
            stringBuilder.append(value)
            stringBuilder.append("\n")
        }
        userLogpoint.propsSnippet = stringBuilder.toString()

        return userLogpoint
    }
}
