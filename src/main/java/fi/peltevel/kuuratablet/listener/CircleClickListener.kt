/*
 * Registers itself as the map's circle-click listener when built and opens the info dialog for the
 * tapped circle, keyed by its tag.
 */
package fi.peltevel.kuuratablet.listener

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Circle

import fi.peltevel.kuuratablet.map.MapHandler

class CircleClickListener(private val mapHandler: MapHandler) : GoogleMap.OnCircleClickListener {

    init {
        mapHandler.gMap.setOnCircleClickListener(this)
    }

    override fun onCircleClick(circle: Circle) {
        // A circle without a String tag makes this cast throw.
        val id = circle.tag as String
        mapHandler.openInfoDialog(id, false)
    }
}
