/*
 * Removes every marker in the list from the map, then empties the list.
 */
@file:JvmName("AsBuiltDrawingKt")

package fi.peltevel.kuuratablet.map.drawing

import com.google.android.gms.maps.model.Marker

fun MutableList<Marker>.clearAndRemove() {
    forEach { marker ->
        marker.remove()
    }

    clear()
}
