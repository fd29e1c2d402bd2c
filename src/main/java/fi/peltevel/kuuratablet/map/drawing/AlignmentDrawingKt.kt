/*
 * Removes every polyline in the list from the map, then empties the list.
 */
package fi.peltevel.kuuratablet.map.drawing

import com.google.android.gms.maps.model.Polyline

fun MutableList<Polyline>.clearAndRemove() {
    for (line in this) {
        line.remove()
    }
    this.clear()
}
