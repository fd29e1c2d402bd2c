/*
 * Creates three separate collections on the map's marker manager up front, so vehicles, model
 * points and comments can be managed independently of each other.
 */
package fi.peltevel.kuuratablet.map

import com.google.android.gms.maps.GoogleMap
import com.google.maps.android.collections.MarkerManager

/**
 * Contains the vehicle, modelpoint and photo comment collections
 */
class DorradorMarkerManager(map: GoogleMap) : MarkerManager(map) {
    val vehicleCollection: MarkerManager.Collection = this.newCollection()
    val modelPointCollection: MarkerManager.Collection = this.newCollection()
    val commentCollection: MarkerManager.Collection = this.newCollection()
}
