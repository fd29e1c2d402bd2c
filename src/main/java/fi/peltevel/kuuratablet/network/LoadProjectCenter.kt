package fi.peltevel.kuuratablet.network

import com.google.android.gms.maps.model.LatLng
import fi.peltevel.kuuratablet.data.Settings
import fi.peltevel.kuuratablet.map.location.ProjectCenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Attempts to asynchronously load a LatLng coordinates for project center from server and passes
 * the information to the provided callback.
 * @param callback The callback that should be called when the project center information is loaded
 * successfully, or when loading fails.
 */
suspend fun loadProjectCenter(callback: ProjectCenter.OnProjectCenterLoadedListener) {
    // attempt to load project center position
    try {
        // Any exception from the client, the settings read, the request or the coordinate parsing
        // lands in the catch below, so the callback always hears exactly one outcome.
        val service = RestClient.getInstance().service

        // The current project ID is sent as is; an unselected project is not checked for here and
        // is left to the server response or the catch.
        val currentProjectId = Settings.settings.currentProjectId

        // get project center coordinates for the current project
        val center = service.getProjectCenter(currentProjectId)
        // parse project center coordinates to LatLng object
        val centerPoint = LatLng(center.centerPoint.lat, center.centerPoint.lon)

        // notify callback on main thread
        withContext(Dispatchers.Main) {
            // Only the converted LatLng is passed on, so the callback never sees the server's
            // response object.
            callback.onProjectCenterLoaded(centerPoint)
        }
    } catch (e: Exception) {
        // inform callback about failure on main thread
        withContext(Dispatchers.Main) {
            // This call also runs on Main, so listeners may touch UI in either outcome.
            callback.onProjectCenterLoadingFailed()
        }
    }
}
