/*
 * Polyline widths in screen pixels for plain, clicked and selected lines.
 */
package fi.peltevel.kuuratablet.map.drawing

const val CLICKED_LINE_WIDTH = 3f
const val SELECTED_LINE_WIDTH = 5f
const val LINE_WIDTH = 1.5f
