/*
 * Holds an image record, its bitmap and an optional picture Uri; the three-argument constructor
 * sets the Uri, and any value may be null.
 */
package fi.peltevel.kuuratablet.message

import android.graphics.Bitmap
import android.net.Uri

import fi.peltevel.kuuratablet.json.model.Image

class ImageMessage(var image: Image?, var content: Bitmap?) {
    var pictureUri: Uri? = null

    constructor(image: Image?, content: Bitmap?, pictureUri: Uri?) : this(image, content) {
        this.pictureUri = pictureUri
    }
}
