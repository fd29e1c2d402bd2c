/*
 * Passes the given center point directly to the listener's callback, on whatever thread the caller
 * runs in.
 */
package fi.peltevel.kuuratablet.network

import com.google.android.gms.maps.model.LatLng

import fi.peltevel.kuuratablet.map.location.ProjectCenter

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.getProjectCenterBlock(callback: ProjectCenter.OnProjectCenterLoadedListener, centerPoint: LatLng) {
    callback.onProjectCenterLoaded(centerPoint)
}
