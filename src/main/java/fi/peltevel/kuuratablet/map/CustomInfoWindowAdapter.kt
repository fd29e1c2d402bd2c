/*
 * Keeps the map's default info window frame and replaces only its contents with the marker's
 * snippet, rendered as HTML and followed by a highlighted, localized "select" line.
 */
package fi.peltevel.kuuratablet.map

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.util.Utils

/**
 * Customizes the contents of the marker info window.
 */
class CustomInfoWindowAdapter(private val context: Context) : GoogleMap.InfoWindowAdapter {
    /**
     * Returning null lets the map keep its default frame and ask getInfoContents for the inner
     * view.
     */
    override fun getInfoWindow(marker: Marker): View? {
        return null
    }

    // Defines the contents of the InfoWindow
    @SuppressLint("InflateParams")
    override fun getInfoContents(marker: Marker): View {
        // Getting view from the layout file
        val v = LayoutInflater.from(context).inflate(R.layout.custom_info_window, null, false)
        // With a null parent, inflate returns the layout's root itself, so the cast requires that
        // root to be a TextView.
        val tv = v as TextView

        // A marker without a snippet still shows the select line.
        val s = marker.snippet ?: ""
        tv.text = Utils.General.getTextFromHtml(
            s + "<br><p style='color:#00AEFF'><strong>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+context.getString(
                R.string.select)
                    +"</strong></p>")
        return tv
    }
}
