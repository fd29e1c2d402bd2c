/*
 * A callback that asks the implementer to refresh its logpoint options.
 */
package fi.peltevel.kuuratablet.model

interface OnLogpointPreferenceListener {
    fun updateLogpointOptions()
}
