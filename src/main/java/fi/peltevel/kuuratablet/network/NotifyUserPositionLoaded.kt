package fi.peltevel.kuuratablet.network

import fi.peltevel.kuuratablet.json.model.OnUserPositionLoadedListener
import fi.peltevel.kuuratablet.json.model.UserPosition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Notifies the callback about the loaded user position on the main thread.
 */
suspend fun notifyUserPositionLoaded(callback: OnUserPositionLoadedListener, userPosition: UserPosition) {
    // Notify callback on main thread
    withContext(Dispatchers.Main) {
        // UI listeners may only be touched on the main thread, so this call is switched to Main
        // whatever dispatcher the caller uses.
        callback.onUserPositionLoaded(userPosition)
    }
}
