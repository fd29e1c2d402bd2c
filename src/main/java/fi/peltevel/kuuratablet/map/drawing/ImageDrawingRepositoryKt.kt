/*
 * Turns each ImageDrawing into its toString() text, keeping the list order and size.
 */
@file:JvmName("ImageDrawingRepositoryKt")

package fi.peltevel.kuuratablet.map.drawing

internal fun MutableList<ImageDrawingRepository.ImageDrawing>.toStringArray(): Array<String?> {
    val arr = arrayOfNulls<String>(this.size)
    for (i in this.indices) arr[i] = this[i].toString()
    return arr
}
