/*
 * Maps each Point to a LatLng from its lat and lon, keeping order; an empty list gives an empty
 * list.
 */
package fi.peltevel.kuuratablet.map.objects

import com.google.android.gms.maps.model.LatLng

import fi.peltevel.kuuratablet.model.lines.Point

fun List<Point>.toLatLng(): List<LatLng> {
    val latLngPoints: MutableList<LatLng> = mutableListOf()

    this.forEach {
        val point: Point = it
        latLngPoints.add(LatLng(point.lat, point.lon))
    }

    return latLngPoints
}
