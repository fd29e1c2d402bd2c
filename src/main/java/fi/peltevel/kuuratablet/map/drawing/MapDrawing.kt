/*
 * Contract for putting an item of type T on the map and removing it again.
 */
package fi.peltevel.kuuratablet.map.drawing

interface MapDrawing<T> {
    fun draw(item: T)
    fun clear()
}
