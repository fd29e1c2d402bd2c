/*
 * Callback for picking pictures: either a list of URIs or a failure.
 */
package fi.peltevel.kuuratablet.activity

import android.net.Uri

import java.io.FileNotFoundException

interface GalleryCallbackListener
{
	@Throws(FileNotFoundException::class)
	fun onGetPictureSuccess(it: List<Uri>)
	fun onGetPictureFailure()
}
