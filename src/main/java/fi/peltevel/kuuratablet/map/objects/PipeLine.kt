/*
 * Draws a pipe as a clickable dark-grey polyline and puts a red arrow cap on its lower end.
 * initPolylineOpts converts the points and compares the first and last elevations to store
 * elevationMark. draw then reads that field to set the cap on the drawn line. initPolylineOpts
 * must therefore run before draw, or the line gets no cap.
 */
package fi.peltevel.kuuratablet.map.objects

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CustomCap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.json.model.KuuraPipe
import fi.peltevel.kuuratablet.model.lines.Point

class PipeLine(kuuraPipe: KuuraPipe, @Expose @SerializedName("fileName")
override val fileName: String)
    : MapLine<KuuraPipe>(kuuraPipe) {

    /**
     * Stays NO_CAP until initPolylineOpts computes it from the endpoint elevations.
     */
    private var elevationMark = ElevationMark.NO_CAP

    private fun addCustomCapToLine(polyline: Polyline, elevationMark: ElevationMark, context: Context) {
        val icon = getCapIcon(context)
        // With NO_CAP both caps are left as they are, although the icon is still built.
        if (elevationMark == ElevationMark.END_CAP) {
            // 8f is the CustomCap reference stroke width. At the 1.5f line width, the icon is
            // drawn at about 1.5/8 of its native size.
            polyline.endCap = CustomCap(icon, 8f)
        } else if (elevationMark == ElevationMark.START_CAP) {
            polyline.startCap = CustomCap(icon, 8f)
        }
    }

    /**
     * Only the endpoints count. For example, first 12.0 and last 10.5 give END_CAP. An empty list
     * throws on index 0.
     */
    private fun calculateElevationMark(geographicPoints: List<Point>): ElevationMark {
        val firstPoint = geographicPoints[0]
        val lastPoint = geographicPoints[geographicPoints.size - 1]
        return when {
            firstPoint.elevation > lastPoint.elevation -> {
                ElevationMark.END_CAP
            }
            firstPoint.elevation < lastPoint.elevation -> {
                ElevationMark.START_CAP
            }
            else -> {
                ElevationMark.NO_CAP
            }
        }
    }

    private fun getCapIcon(context: Context): BitmapDescriptor {
        // Throws if the drawable resource cannot be loaded.
        val vectorDrawable: Drawable = ContextCompat.getDrawable(context, R.drawable.ic_pipe_arrow)!!

        vectorDrawable.setBounds(0, 0, vectorDrawable.intrinsicWidth, vectorDrawable.intrinsicHeight)
        // MULTIPLY keeps the arrow's shape and alpha while tinting its colours toward red.
        vectorDrawable.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY)

        // The vector drawable is drawn onto a bitmap at its intrinsic size, because
        // BitmapDescriptorFactory needs a bitmap.
        val bitmap = Bitmap.createBitmap(vectorDrawable.intrinsicWidth,
                vectorDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        vectorDrawable.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    override fun draw(map: GoogleMap, context: Context) {
        super.draw(map, context)
        drawnLine?.let {
            addCustomCapToLine(it, elevationMark, context)
        }
    }

    /**
     * Returns the model's own mutable list, so changes made through it change the pipe.
     */
    override val points: MutableList<Point> get() {
        return lineContent.points
    }

    override val polylinePoints: List<LatLng> get() {
        val geographicPoints = lineContent.points
        return geographicPoints.toLatLng()
    }

    override val props: Map<String, String>? get() {
        return lineContent.props
    }

    override fun initPolylineOpts(): PolylineOptions {
        val polylineOptions = PolylineOptions()
        // If points is null, empty options are returned and elevationMark keeps its previous
        // value.
        val geographicPoints = lineContent.points ?: return polylineOptions
        val polylinePoints = geographicPoints.toLatLng()
        polylineOptions.width(1.5f)
        polylineOptions.addAll(polylinePoints)
        polylineOptions.color(Color.DKGRAY)
        polylineOptions.clickable(true)
        // The result is stored so that the later draw call can add the cap.
        elevationMark = calculateElevationMark(geographicPoints)
        return polylineOptions
    }
}
