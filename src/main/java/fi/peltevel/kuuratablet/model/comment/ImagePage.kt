/*
 * Holds one image together with the alignment, station and location it will be reported with, and
 * turns them into a Comment. setImage chooses whether the location comes from the image's EXIF
 * data or from the alignment object, and that choice steers both the location getter and
 * toComment. recalculateStationPoint stores the presenter and asks WebController for a station at
 * the current location; the listener callback writes the formatted station back and refreshes the
 * presenter.
 */
package fi.peltevel.kuuratablet.model.comment

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import fi.peltevel.kuuratablet.json.model.MobileStation
import fi.peltevel.kuuratablet.network.WebController
import fi.peltevel.kuuratablet.presenter.comment.CommentPresenter
import fi.peltevel.kuuratablet.util.Utils

class ImagePage : MobileStation.OnMobileStationLoadedListener {
	/**
	 * Leaves both lateinit fields unassigned, so they must be set before any getter reads them, or
	 * Kotlin throws.
	 */
	constructor() {
	}

	constructor(locationAlignment: LocationAlignmentObject) {
		locationAlignmentObject = locationAlignment
		locationSource = LocationSource.LOCATION_LISTEN
	}

	private var image: ImageObject? = null
	lateinit var locationSource: LocationSource
	lateinit var locationAlignmentObject: LocationAlignmentObject
	private val alignmentId: Int
		get() = locationAlignmentObject.alignment.id
	val alignmentName: String
		get() = locationAlignmentObject.alignment.name
	val sourceTag: Int
		get() = locationAlignmentObject.sourceTag
	val station: String
		get() = locationAlignmentObject.station
	val imageObj: ImageObject
		get() = image!!

	// Listened location comes from the alignment object, otherwise the image's EXIF location is used
	val location: LatLng
		get() = if (locationSource == LocationSource.LOCATION_LISTEN) locationAlignmentObject.location else image!!.exifLocation!!

	fun containsImage(): Boolean {
		return image != null
	}

	fun deleteCurrentImage(context: Context) {
		if (image != null) {
			image!!.delete(context)
		}
	}

	fun setImage(imgObj: ImageObject) {
		image = imgObj
		// For example, an image without EXIF coordinates falls back to LOCATION_LISTEN, so the
		// alignment object's location is used.
		locationSource = if (imgObj.exifLocation != null) LocationSource.LOCATION_EXIF else LocationSource.LOCATION_LISTEN
	}

	fun setImageName(name: String) {
		image!!.setNewImageName(name)
	}

	lateinit var presenter: CommentPresenter

	override fun onMobileStationLoaded(station: MobileStation?) {
		if (station != null) {
			locationAlignmentObject.station = Utils.Format.threeDecimals(station.station)
		}
		// Runs even when station is null, so the presenter refreshes with the unchanged station;
		// presenter must already have been set by recalculateStationPoint.
		presenter.updateAlignmentStationInfo(this)
	}

	override fun onMobileStationLoadingFailed() {}

	fun recalculateStationPoint(presenter: CommentPresenter) {
		this.presenter = presenter
		WebController.getMobileStationForPosition(location, alignmentId, this)
	}

	fun updateLocation(newLocation: LatLng, sourceTag: Int) {
		locationAlignmentObject.location = newLocation
		locationAlignmentObject.sourceTag = sourceTag
	}

	fun toComment(): Comment {
		val comment = Comment()
		// The enum has two values, so exactly one of these two calls is told to write lat and lng.
		image!!.feedValuesInto(comment, locationSource == LocationSource.LOCATION_EXIF)
		locationAlignmentObject.feedValuesInto(comment, locationSource == LocationSource.LOCATION_LISTEN)
		return comment
	}

	fun canDeleteImageObject(imgObj: ImageObject): Boolean {
		// Elvis binds tighter than &&, so with no image this is false and image!! is never
		// reached.
		return image?.isNewPicture ?: false && image!!.isNotEqualTo(imgObj)
	}
}
