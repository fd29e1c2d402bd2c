/*
 * Variables a photo name template can contain. Each ordinal indexes the matching spinner label.
 */
package fi.peltevel.kuuratablet.dialog

enum class PhotoNameTemplateVariable {
	PROJECT_NAME, FOLDER_NAME, MODEL_NAME, ALIGNMENT_NAME, STATION, B_VALUE, DATE_TIME_ORIGINAL, DATE_TIME_CURRENT,
	ORGANIZATION_NAME, USER_NAME, LOCATION, DESCRIPTION, PHOTO_NAME
}
