/*
 * Asks the REST service for the station at a given location, combining it with the current
 * project, the selected model and the last alignment from stored preferences. It then reports the
 * result through the listener. Success is delivered on the main dispatcher. Any exception is
 * printed and reported as a failure, including one thrown by the success callback itself.
 */
package fi.peltevel.kuuratablet.network

import fi.peltevel.kuuratablet.data.DataSource
import fi.peltevel.kuuratablet.data.Settings
import fi.peltevel.kuuratablet.json.model.OnUserPositionLoadedListener
import fi.peltevel.kuuratablet.message.LocationMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getStationForLocation(
    locMessage: LocationMessage,
    callback: OnUserPositionLoadedListener,
) {
    try {
        val lastAlignmentId = DataSource.projectPreferences.lastAlignmentId
        val restClient = RestClient.getInstance().service
        // A stored id of -1 is sent as null, so -1 becomes null while 7 stays 7.
        val useBid = when (lastAlignmentId) {
            -1 -> null
            else -> lastAlignmentId
        }
        val userPosition = restClient.getStationForLocation(
            locMessage.location.latitude,
            locMessage.location.longitude,
            locMessage.location.altitude - locMessage.altitudeModifiers,
            Settings.settings.currentProjectId,
            DataSource.projectPreferences.currentSelectedModelId,
            useBid
        )
        userPosition.addUserPositionDetails(locMessage)

        withContext(Dispatchers.Main) {
            callback.onUserPositionLoaded(userPosition)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // The failure callback runs on the caller's dispatcher, not switched to Main.
        callback.onUserPositionLoadingFailed()
    }
}
