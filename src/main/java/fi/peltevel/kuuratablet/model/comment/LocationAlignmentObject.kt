/*
 * Carries the alignment, station and map location that a comment refers to, with Gson annotations
 * on the three exposed fields, and copies them into a Comment.
 */
package fi.peltevel.kuuratablet.model.comment

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.map.drawing.AlignmentObjectRepository.SimpleAlignment

class LocationAlignmentObject {

	@SerializedName("alignment")
	@Expose
	var alignment: SimpleAlignment

	@SerializedName("station")
	@Expose
	var station: String

	@SerializedName("location")
	@Expose
	var location: LatLng
	/**
	 * Holds a string resource id naming where the location came from; neither constructor sets it.
	 */
	var sourceTag = R.string.comment_location_internal_source

	constructor(alignment: SimpleAlignment, station: String, location: LatLng) {
		this.alignment = alignment
		this.station = station
		this.location = location
	}

	constructor(alignment: SimpleAlignment, station: String, location: Location) :
			this(alignment, station, LatLng(location.latitude, location.longitude))

	fun duplicate(): LocationAlignmentObject {
		// The copy gets the default sourceTag, not this object's value.
		return LocationAlignmentObject(alignment, station, location)
	}

	fun feedValuesInto(comment: Comment, location: Boolean) {
		comment.activeAlignmentId = alignment.id
		comment.activeAlignmentName = alignment.name
		comment.activeStation = station
		// Alignment and station are always written; coordinates only when this object is the
		// chosen location source.
		if (location) {
			comment.lat = this.location.latitude
			comment.lng = this.location.longitude
		}
	}
}
