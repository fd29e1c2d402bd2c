/*
 * Callback for loading a user position: success passes the result, failure passes nothing.
 */
package fi.peltevel.kuuratablet.json.model

interface OnUserPositionLoadedListener {
    fun onUserPositionLoaded(position: UserPosition)
    fun onUserPositionLoadingFailed()
}
