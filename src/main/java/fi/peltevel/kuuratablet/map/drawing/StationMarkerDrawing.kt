/*
 * Default methods for drawing line-start and station-point markers on a map, all tracked in one
 * shared marker list. The station point is kept at index 0: drawStationPoint takes the marker at
 * that index off the map and inserts the new one at the front, while start points are appended.
 */
package fi.peltevel.kuuratablet.map.drawing

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import fi.peltevel.kuuratablet.R

interface StationMarkerDrawing {

	var map: GoogleMap
	val drawnStationPoints: MutableList<Marker>

	fun clearDrawnPoints() {
		drawnStationPoints.clearMarkerList()
	}

	fun drawStartPoints(start: LatLng, end: LatLng) {
		val pointMarkerOptions = getPointMarkerOptions(start, R.drawable.ic_start_point, "Line start")
		map.addMarker(pointMarkerOptions)?.also(drawnStationPoints::add)
	}

	fun drawStationPoint(point: LatLng) {
		drawnStationPoints.getOrNull(0)?.remove()

		val pointMarkerOptions = getPointMarkerOptions(point, R.drawable.ic_station_point, "Station point")
		map.addMarker(pointMarkerOptions)?.also { drawnStationPoints.add(0, it) }
	}

	private fun getPointMarkerOptions(point: LatLng, iconId: Int, name: String): MarkerOptions {
		return MarkerOptions()
				.position(point)
				.icon(BitmapDescriptorFactory.fromResource(iconId))
				.title(name)
				.anchor(0.5f, 0.5f)
				.draggable(false)
	}

	/**
	 * Moves the marker at index 0; first() throws NoSuchElementException if nothing has been drawn
	 * yet.
	 */
	fun moveDrawnPoint(newPos: LatLng) {
		drawnStationPoints.first().position = newPos
	}
}
