/*
 * Stages a loaded result can be in, carried by Response's status.
 */
package fi.peltevel.kuuratablet.network

enum class Status {
    LOADING,
    ERROR,
    SUCCESS
}
