package fi.peltevel.kuuratablet.identity

import fi.peltevel.kuuratablet.R

/**
 * A wrapper Enum to map text ids to helper constants
 *
 * @param value a reference to the string resource
 */
internal enum class Errors constructor(val value: Int) {
    /**
     * Each entry holds a string resource id, not the text itself.
     */
    PROJ_UUID(R.string.error_project_uuid),
    PROJ_INSTANCE(R.string.error_project_instances),
    PROJ_INFO(R.string.error_project_info)
}
