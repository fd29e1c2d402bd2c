/*
 * Enumerates three cap choices: none, at start, at end.
 */
package fi.peltevel.kuuratablet.map.objects

import androidx.annotation.Keep

@Keep
enum class ElevationMark {
    NO_CAP,
    START_CAP,
    END_CAP
}
