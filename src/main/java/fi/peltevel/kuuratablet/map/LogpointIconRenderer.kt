/*
 * Renders user logpoint markers on a clustered map. Clusters are split apart from zoom 18 upward,
 * and each marker's icon and snippet are filled from its logpoint. A camera move listener
 * installed at construction keeps the zoom that shouldRenderAsCluster reads. Before a logpoint is
 * first rendered, its model and alignment names are looked up through the MapHandler and stored on
 * the logpoint before its snippet is read.
 */
package fi.peltevel.kuuratablet.map

import android.content.Context

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer

import fi.peltevel.kuuratablet.model.UserLogpoint

import timber.log.Timber

class LogpointIconRenderer(context: Context,
                           clusterManager: ClusterManager<UserLogpoint>,
                           val map: GoogleMap,
                           private val mapHandler: MapHandler
) : DefaultClusterRenderer<UserLogpoint>(context, map, clusterManager) {

    private var currentZoomLevel = map.cameraPosition.zoom

    init {
        // This replaces any camera move listener set earlier on this map, and a listener set later
        // replaces this one.
        map.setOnCameraMoveListener {
            currentZoomLevel = map.cameraPosition.zoom
            Timber.d("Zoom level " + currentZoomLevel)
        }
    }

    override fun shouldRenderAsCluster(cluster: Cluster<UserLogpoint>): Boolean {
        Timber.d("shouldRenderAsCluster Called: zoom leveL: $currentZoomLevel, cluster size ${cluster.size}")
        // Example: a cluster of 3 at zoom 17.5 is drawn as a cluster; at zoom 18.0, or with only
        // one item, its members are drawn separately.
        return currentZoomLevel < 18.0f && cluster.size > 1
    }

    override fun onBeforeClusterItemRendered(logpoint: UserLogpoint, markerOptions: MarkerOptions) {
        val iconDescriptor = logpoint.getIconDescriptor()
        logpoint.modelName = mapHandler.getModelNameForId(logpoint.modelId)
        // Alignment names use the same model-name lookup, keyed by alignmentId.
        logpoint.alignmentName = mapHandler.getModelNameForId(logpoint.alignmentId)
        val snippet: String = logpoint.snippet

        markerOptions
            .anchor(0.5f, 0.5f)
            .draggable(false)
            .icon(iconDescriptor)
            .snippet(snippet)
    }

    /**
     * Unlike the first render, an update does not refresh the model or alignment names, so the
     * snippet uses the values stored earlier.
     */
    override fun onClusterItemUpdated(item: UserLogpoint, marker: Marker) {
        // The 0.5/0.5 anchor centers the icon on its position, matching the first render.
        marker.setAnchor(0.5f, 0.5f)
        marker.setIcon(item.getIconDescriptor())
        marker.setSnippet(item.snippet)
    }
}
