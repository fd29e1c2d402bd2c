/*
 * Draws report markers for the clustering library: groups of two or more reports show their count
 * on the supplied icon drawable, while a lone report shows the fixed PDF map resource icon. Both
 * cluster callbacks share one IconGenerator, so each one sets the background before it builds the
 * bitmap.
 */
package fi.peltevel.kuuratablet.map

import android.content.Context
import android.graphics.drawable.Drawable

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.model.Report

class ReportIconRenderer(
    context: Context,
    clusterManager: ClusterManager<Report>,
    map: GoogleMap,
    val icon: Drawable
) : DefaultClusterRenderer<Report>(context, map, clusterManager) {

    /**
     * Shared generator: every icon build resets its padding and text style, and the callers reset
     * the background, so no earlier cluster's settings carry over.
     */
    private val clusterIconGenerator = IconGenerator(context)

    private fun getBitmapDescriptorFrom(cluster: Cluster<Report>): BitmapDescriptor {
        // Counts below 10 get a left padding of 40 and larger counts get 30; for example, 7 uses
        // 40 and 12 uses 30.
        if (cluster.size < 10) {
            clusterIconGenerator.setContentPadding(40, 20, 0, 0)
        } else {
            clusterIconGenerator.setContentPadding(30, 20, 0, 0)
        }
        clusterIconGenerator.setTextAppearance(R.style.imageclustericon_text)
        return BitmapDescriptorFactory.fromBitmap(clusterIconGenerator.makeIcon("${cluster.size}"))
    }

    public override fun onBeforeClusterRendered(cluster: Cluster<Report>, markerOptions: MarkerOptions) {
        clusterIconGenerator.setBackground(icon)
        markerOptions.icon(getBitmapDescriptorFrom(cluster))
    }

    public override fun onClusterUpdated(cluster: Cluster<Report>, marker: Marker) {
        clusterIconGenerator.setBackground(icon)
        marker.setIcon(getBitmapDescriptorFrom(cluster))
    }

    /**
     * A single report is never drawn as a cluster, but two reports already are.
     */
    public override fun shouldRenderAsCluster(cluster: Cluster<Report>): Boolean {
        return cluster.size > 1
    }

    public override fun onBeforeClusterItemRendered(item: Report, markerOptions: MarkerOptions) {
        markerOptions.icon(
            BitmapDescriptorFactory.fromResource(R.drawable.pdf_map)
        )
    }

    public override fun onClusterItemUpdated(item: Report, marker: Marker) {
        marker.setIcon(
            BitmapDescriptorFactory.fromResource(R.drawable.pdf_map)
        )
    }
}
