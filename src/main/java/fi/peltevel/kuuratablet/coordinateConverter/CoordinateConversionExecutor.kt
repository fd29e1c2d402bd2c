/*
 * Converts the position in a LocationMessage from WGS84 to the configured project coordinate
 * system and a geoid-based height on an IO coroutine. It writes the results, flags and system
 * names back into the message, then passes the message to the listener on the main thread. Every
 * call shares one coordinateConverter, set by setCoordinateConversion, which must run first.
 * Unavailable values are marked with -1.0.
 */
package fi.peltevel.kuuratablet.coordinateConverter

import android.content.Context
import android.location.Location
import com.dorrador.geospatial.Coords
import fi.peltevel.coordinateutils.exception.CoordinateConversionException
import fi.peltevel.coordinateutils.heightconverter.exception.HeightConverterException
import fi.peltevel.kuuratablet.json.model.ProjectCs
import fi.peltevel.kuuratablet.message.LocationMessage
import fi.peltevel.kuuratablet.util.CoordinateConverter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.dorrador.geospatial.LatLon

/**
 * Executes coordinate conversion on IO thread and reports it to caller when the conversion is done through a listener
 */
class CoordinateConversionExecutor {
    companion object {
        /**
         * SupervisorJob keeps a failed conversion from cancelling the other launched conversions
         * that share this scope.
         */
        private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        /**
         * Reading converterName or heightConverterName before setCoordinateConversion throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var coordinateConverter: CoordinateConverter

        val converterName: String
            get() = coordinateConverter.converterName


        val heightConverterName: String
            get() = coordinateConverter.heightConverterName


        /**
         * Returns the launched Job. If the location is null or no converter is set, it returns
         * early and the listener is never called.
         */
        fun convertLocation(locMsg: LocationMessage, listener: OnLocationConvertedListener) = scope.launch {
            val location = locMsg.location ?: return@launch
            if (!isCoordinateConverterInitialized()) return@launch
            val wgs = coordinateConverter.wgs
            val heightConverter = coordinateConverter.heightConverter

            var n: Double
            var e: Double
            var h: Double

            val latLon = LatLon(location.latitude, location.longitude)

            var coords = Coords()
            // If conversion is not possible or throws, both northing and easting become -1.0 and
            // the coordinate system name is set to an empty string.
            if (wgs != null && coordinateConverter.isConverterInit) {
                try {
                    coords = wgs.convertFromWGS84(latLon)
                    locMsg.setLatLonConverted(true)
                    locMsg.setCoordSystemName(coordinateConverter.converterName)
                } catch (e: CoordinateConversionException) {
                    coords.n = -1.0
                    coords.e = -1.0
                    locMsg.setCoordSystemName("")
                }
            } else {
                coords.n = -1.0
                coords.e = -1.0
                locMsg.setCoordSystemName("")
            }

            val originalAltitude: Double = location.altitude

            if (heightConverter != null && coordinateConverter.isHeighConverterInit) {
                // A latitude or longitude of exactly 0.0 is treated as no fix, so the height
                // becomes -1.0.
                if (latLon.lat != 0.0 && latLon.lon != 0.0) {
                    try {
                        // For example, an altitude of 120.0 with a geoid height of 18.5 gives z =
                        // 101.5.
                        coords.z = originalAltitude - heightConverter.getGeoidHeight(latLon)
                        locMsg.setAltConverted(true)
                        locMsg.setHeightSystemName(coordinateConverter.heightConverterName)
                    } catch (e: NullPointerException) {
                        coords.z = 0.0
                        locMsg.setHeightSystemName("")
                    } catch (e: HeightConverterException) {
                        coords.z = 0.0
                    }
                } else {
                    coords.z = -1.0
                    locMsg.setHeightSystemName("")
                }
            } else {
                coords.z = -1.0
                locMsg.setHeightSystemName("")
            }

            n = coords.n
            e = coords.e
            h = coords.z

            // The latitude and longitude fields here hold the projected northing and easting, not
            // degrees.
            val convertedLocation = Location("converted_location").apply {
                latitude = n
                longitude = e
                altitude = h
            }

            locMsg.setConvertedLocation(convertedLocation)

            // Return on Main thread
            withContext(Dispatchers.Main) {
                listener.onLocationConverted(locMsg)
            }
        }

        /**
         * Checking this guard avoids the exception that reading the lateinit field would throw.
         */
        fun isCoordinateConverterInitialized() = ::coordinateConverter.isInitialized

        /**
         * Replaces the converter used by every later convertLocation call.
         */
        fun setCoordinateConversion(context: Context, projectCs: ProjectCs) {
            coordinateConverter = CoordinateConverter(context, projectCs)
        }
    }
}
