/*
 * Draws clustered image markers. A single image gets a resource icon chosen by its folder name,
 * while a group of two or more gets a generated bitmap showing its count on the supplied
 * background drawable. The first-render hooks and the update hooks for reused markers set the same
 * icons. One IconGenerator is shared, and its background, padding and text style are set before
 * each makeIcon call.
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
import fi.peltevel.kuuratablet.map.drawing.ImageDrawingRepository.ImageDrawing

class ImageIconRenderer(context: Context, map: GoogleMap, clusterManager: ClusterManager<ImageDrawing>,
                        val icon: Drawable
) : DefaultClusterRenderer<ImageDrawing>(context, map, clusterManager) {

    /**
     * Its settings persist between calls, so both cluster paths set the background again before
     * building an icon.
     */
    private val mClusterIconGenerator = IconGenerator(context)
    override fun onBeforeClusterRendered(cluster: Cluster<ImageDrawing>, markerOptions: MarkerOptions) {
        mClusterIconGenerator.setBackground(icon)
        markerOptions.icon(getBitmapDescriptorFrom(cluster))
    }

    private fun getBitmapDescriptorFrom(item: ImageDrawing): BitmapDescriptor {
        // Only the folder name "360_photos" gets the 360 icon; every other folder gets the default
        // image icon.
        return BitmapDescriptorFactory.fromResource(if (item.image.folderName == "360_photos") R.drawable.ic_image_360
        else R.drawable.ic_image_icon)
    }

    override fun onClusterUpdated(cluster: Cluster<ImageDrawing>, marker: Marker) {
        // Same implementation as onBeforeClusterRendered() (to update cached markers)
        mClusterIconGenerator.setBackground(icon)

        marker.setIcon(getBitmapDescriptorFrom(cluster))
    }

    /**
     * Renders as a cluster only when it holds more than one item
     */
    override fun shouldRenderAsCluster(cluster: Cluster<ImageDrawing>): Boolean {
        return cluster.size > 1
    }

    override fun onBeforeClusterItemRendered(item: ImageDrawing, markerOptions: MarkerOptions) {
        val icon = getBitmapDescriptorFrom(item)
        markerOptions.icon(icon)
    }

    override fun onClusterItemUpdated(item: ImageDrawing, marker: Marker) {
        // Same implementation as onBeforeClusterItemRendered() (to update cached markers)
        marker.setIcon(getBitmapDescriptorFrom(item))
    }

    private fun getBitmapDescriptorFrom(cluster: Cluster<ImageDrawing>) : BitmapDescriptor {
        // One-digit counts get 40 px of left padding and larger counts get 30, so a cluster of 7
        // uses 40 and a cluster of 12 uses 30.
        if (cluster.size < 10) {
            mClusterIconGenerator.setContentPadding(40, 20, 0, 0)
        }
        else {
            mClusterIconGenerator.setContentPadding(30, 20, 0, 0)
        }

        mClusterIconGenerator.setTextAppearance(R.style.imageclustericon_text)
        // The icon text is the item count, so onClusterUpdated must rebuild the icon when the
        // cluster size changes.
        return BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon(cluster.size.toString()))
    }
}
