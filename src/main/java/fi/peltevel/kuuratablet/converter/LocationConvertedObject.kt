package fi.peltevel.kuuratablet.converter

/**
 * Converted location represented with lat, lon and altitude
 */
data class LocationConvertedObject(val latitude: Double, val longitude: Double, val altitude: Double, val accuracy: Float)
