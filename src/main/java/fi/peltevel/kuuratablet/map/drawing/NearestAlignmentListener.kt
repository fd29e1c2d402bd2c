/*
 * Callback telling whether a nearest alignment drawing was found.
 */
package fi.peltevel.kuuratablet.map.drawing

interface NearestAlignmentListener {

    fun onNearestAlignmentNotFound()
    fun onNearestAlignmentFound(alignmentDrawing: AlignmentDrawing)
}
