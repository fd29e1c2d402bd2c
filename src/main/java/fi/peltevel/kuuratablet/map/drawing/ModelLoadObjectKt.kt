@file:JvmName("ModelLoadObjectKt")

package fi.peltevel.kuuratablet.map.drawing

/**
 * Iterate [Iterable] and invoke [action] on all elements that are [DrawingInterface.isDrawingInitialized]
 */
inline fun<T : DrawingInterface> Iterable<T>.forEachInitialized(action: (T) -> Unit) {
    // Builds a filtered copy first, so action runs only on elements already initialized before
    // iteration starts.
    filter { it.isDrawingInitialized }
        .forEach(action)
}
