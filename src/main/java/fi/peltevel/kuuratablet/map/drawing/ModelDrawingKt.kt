@file:JvmName("ModelDrawingKt")

package fi.peltevel.kuuratablet.map.drawing

import android.content.Context

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline

import fi.peltevel.kuuratablet.map.objects.MapLine
import fi.peltevel.kuuratablet.map.objects.MapObject

/**
 * Removes the objects from the map only; the list is left unchanged.
 */
fun List<MapObject<*, *>>.clearAndRemove() {
    this.forEach {
        it.remove()
    }
}

/**
 * Remove all markers off the map and then clears the list.
 * An [IllegalArgumentException] thrown when removing a marker is ignored.
 */
fun MutableList<Marker>.clearMarkerList() {
    this.forEach {
        try {
            // A marker that is already removed may throw, and that must not stop the rest from
            // being removed.
            it.remove()
        } catch (e: IllegalArgumentException) {
        }
    }

    this.clear()
}

fun List<MapLine<*>>.contains(polyline: Polyline) : MapLine<*>? {
    this.forEach {
        // Returns the first line containing the polyline, or null if none does.
        if (it.contains(polyline))
            return it
    }
    return null
}

fun List<MapObject<*, *>>.drawAll(map: GoogleMap, context: Context) {
    forEach {
        it.draw(map, context)
    }
}
