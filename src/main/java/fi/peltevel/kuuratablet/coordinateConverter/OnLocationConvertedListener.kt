package fi.peltevel.kuuratablet.coordinateConverter

import fi.peltevel.kuuratablet.message.LocationMessage

/**
 * Interface to the class calling Coordinate conversion
 */
interface OnLocationConvertedListener {
    /**
     * Called on the main thread, only after a conversion has run.
     */
    fun onLocationConverted(locMsg: LocationMessage)
}
