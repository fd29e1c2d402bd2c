/*
 * Callback through which a listener receives a new image name.
 */
package fi.peltevel.kuuratablet.dialog

interface OnImageNameChangeListener {

	fun setImageName(imageName: String)
}
