/*
 * Lists the three choices for where a measurement is taken from.
 */
package fi.peltevel.kuuratablet.dialog

enum class MeasureFrom {
    LINE_START,
    SEG_START,
    NEAREST_POINT,
}
