/*
 * Sets up info-window taps for three marker groups as soon as it is constructed. Vehicle windows
 * look for a GSM line in the marker snippet and open the dialer with that number. As-built cluster
 * markers get a black-ringed icon and open point guidance in edit mode. Model points turn red and
 * open guidance with editing hidden. The as-built handler reads the shared
 * PointGuidanceView.clickedLogpoint, so that must be set before such a tap.
 */
package fi.peltevel.kuuratablet.listener

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.map.MapHandler
import fi.peltevel.kuuratablet.view.PointGuidanceView

class InfoWindowClickListener(private val mapHandler: MapHandler, private val context: Context) {
    init {
        mapHandler.markerManager.vehicleCollection.setOnInfoWindowClickListener { marker ->
            val snippet = marker.snippet
            if (snippet != null && snippet.isNotEmpty()) {
                // Each snippet line starting with the GSM label is split on ':';
                // "label:0401234567" gives two parts and the second becomes the number, while a
                // line with further colons gives more parts and is skipped.
                val snippetLines = snippet.split("\n")
                for (line in snippetLines) {
                    val gsmLabel = context.getString(R.string.snippet_gsm)
                    if (line.startsWith(gsmLabel)) {
                        val lineSplit = line.split(":")
                        if (lineSplit.size == 2) {
                            val gsmNumber = lineSplit[1]
                            // Devices without telephony ignore the tap; the loop does not stop at
                            // a match, so each matching line opens its own dialer.
                            if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                                // ACTION_DIAL only opens the dialer prefilled and does not place
                                // the call; NEW_TASK is required when starting an activity from a
                                // non-Activity context.
                                val callIntent = Intent(Intent.ACTION_DIAL)
                                callIntent.data = Uri.parse("tel:$gsmNumber")
                                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                context.startActivity(callIntent)
                            }
                        }
                    }
                }
            }
        }

        mapHandler.asBuiltObjectRepo.clusterManager.markerCollection.setOnInfoWindowClickListener { marker ->
            val pointGuidanceView = mapHandler.pointGuidanceView
            pointGuidanceView.showEdit()
            val main = pointGuidanceView.context
            // Throws NullPointerException if no logpoint was set before the tap.
            val clickedLogpoint = PointGuidanceView.clickedLogpoint!!
            marker.setIcon(getIconWithBorder(main, clickedLogpoint.pointIconResId))
            pointGuidanceView.selectPointAndShowWindow(marker)
        }

        mapHandler.markerManager.modelPointCollection.setOnInfoWindowClickListener { marker ->
            val pointGuidanceView = mapHandler.pointGuidanceView
            pointGuidanceView.hideEdit()
            // The point is selected even if the icon could not be changed
            try {
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_gt_point_red))
            } catch (e: IllegalArgumentException) {
            }
            pointGuidanceView.selectPointAndShowWindow(marker)
        }
    }

    /**
     * Returns the icon centered on a larger bitmap with a black circle drawn around it.
     */
    private fun getIconWithBorder(context: Context, iconResId: Int): BitmapDescriptor {
        // decodeResource returns null for a resource it cannot decode, and the next line would
        // then throw.
        val bitmap = BitmapFactory.decodeResource(context.resources, iconResId)
        // The result is 20 px larger than the icon so that the border circle is not clipped.
        val result = Bitmap.createBitmap(bitmap.width + 20, bitmap.height + 20, bitmap.config)
        val canvas = Canvas(result)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = Color.BLACK
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 4.5f
        // With a 40x40 icon, the canvas is 60x60, the icon offset is (10,10), and the circle is
        // centred at (30,30) with radius 25; the 4.5 px stroke then stays inside the canvas. The
        // radius comes from the width alone.
        val positionX = (canvas.width - bitmap.width) / 2
        val positionY = (canvas.height - bitmap.height) / 2
        canvas.drawCircle((canvas.width / 2).toFloat(), (canvas.height / 2).toFloat(), (canvas.width / 2 - 5).toFloat(), paint)
        // The icon is drawn after the ring, so it covers the ring wherever the two overlap.
        canvas.drawBitmap(bitmap, positionX.toFloat(), positionY.toFloat(), null)
        return BitmapDescriptorFactory.fromBitmap(result)
    }
}
