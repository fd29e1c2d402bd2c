/*
 * Says which of a logpoint's three codes a codelist pick fills.
 */
package fi.peltevel.kuuratablet.presenter.logpoint

enum class CodeType {
    POINT_CODE,
    LINE_CODE,
    SURFACE_CODE
}
