package fi.peltevel.kuuratablet.map.drawing

/**
 * Lets callers check that a drawing exists before using it.
 */
interface DrawingInterface {
    /**
     * Whether the drawing of this object has been initialized.
     */
    val isDrawingInitialized: Boolean
}
