/*
 * Says whether a page's location comes from image EXIF data or from the alignment object.
 */
package fi.peltevel.kuuratablet.model.comment

enum class LocationSource {
	LOCATION_EXIF,
	LOCATION_LISTEN
}
