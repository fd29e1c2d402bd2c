/*
 * Wraps a picture given either as a file path or as a content URI, reading its file name, EXIF
 * location and EXIF capture date once at construction. feedValuesInto then copies these into a
 * Comment. Each extraction helper uses the path when it is set and falls back to the URI, so at
 * least one of them must be non-null. delete removes the picture through both routes, and
 * setNewImageName renames it while keeping its extension.
 */
package fi.peltevel.kuuratablet.model.comment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import androidx.camera.core.impl.utils.Exif
import com.google.android.gms.maps.model.LatLng
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.util.Utils
import java.io.File
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Locale

class ImageObject {
    val bitmap: Bitmap
    var isNewPicture: Boolean
    var name: String
    /**
     * Null when the EXIF data has no coordinates or when its latitude is exactly 0.0.
     */
    var exifLocation: LatLng?
    var exifDate: String
    private val imageUri: Uri?
    private val imagePath: String?

    constructor(
        bitmap: Bitmap,
        imagePath: String? = null,
        imageUri: Uri? = null,
        context: Context
    ) {
        this.bitmap = bitmap
        this.imagePath = imagePath
        this.imageUri = imageUri

        this.isNewPicture = false

        // The three reads run only here, so later changes to the underlying picture do not update
        // these fields.
        exifLocation = extractExifInfo(context, imagePath, imageUri)
        exifDate = extractExifDate(context, imagePath, imageUri)
        name = extractName(context, imagePath, imageUri)
    }

    /**
     * A URI is deleted through the content resolver, and a missing permission shows a toast
     * instead of throwing. A path has its file deleted if present and its MediaStore entry removed
     * by matching the DATA column, so both routes run when both are set.
     */
    fun delete(context: Context) {
        if (imageUri != null) {
            try {
                context.contentResolver.delete(imageUri, null, null)
            } catch (e: SecurityException) {
                Utils.View.showToast(
                    context,
                    R.string.storage_permission_failed
                )
            }
        }

        if (imagePath != null) {
            val file = File(imagePath)
            if (file.exists()) {
                file.delete()
            }

            deleteImageFromMediaStore(imagePath, context)
        }
    }

    /**
     * With location true, exifLocation must be non-null, or an IllegalStateException is thrown
     * after the picture fields are already written. With false, the comment's lat and lng are left
     * as they were.
     */
    fun feedValuesInto(com: Comment, location: Boolean) {
        com.apply {
            commentPicturePath = this@ImageObject.imagePath
            commentPictureName = name
            commentPictureUri = imageUri
            dateTime = exifDate

            if (location) {
                try {
                    lat = exifLocation!!.latitude
                    lng = exifLocation!!.longitude
                } catch (e: NullPointerException) {
                    throw java.lang.IllegalStateException("Location is null")
                }
            }
        }
    }

    fun markAsNewPicture() {
        isNewPicture = true
    }

    /**
     * Keeps the old extension from the last dot onward, so with name "IMG_1.jpg" and newName
     * "site" the result is "site.jpg". The current name is expected to contain a dot.
     */
    fun setNewImageName(newName: String) {
        val extensionIndex = name.lastIndexOf(".")
        val oldExtension = name.substring(extensionIndex)
        name = "$newName$oldExtension"
    }

    /**
     * Reads the display name from the first row that the content resolver returns for this URI.
     */
    @SuppressLint("Recycle")
    fun Uri.getName(context: Context): String {
        val cursor = context.contentResolver.query(this, null, null, null, null)
        val nameIndex = cursor!!.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        cursor.moveToFirst()
        val res = cursor.getString(nameIndex)
        cursor.close()
        return res
    }

    private fun deleteImageFromMediaStore(imagePath: String, context: Context) {
        // Selects MediaStore image rows whose DATA column equals the file path.
        val where = MediaStore.Images.Media.DATA + "=?"
        val args = arrayOf(imagePath)
        context.contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, args)
    }

    private fun extractExifInfo(context: Context, imagePath: String?, imageUri: Uri?): LatLng? {
        return if (imagePath != null) {
            getLatLngFromPath(imagePath)
        } else {
            getLatLngFromUri(context, imageUri!!)
        }
    }

    /**
     * When EXIF has no usable date, the current date-time from Utils is used, so exifDate is never
     * null.
     */
    private fun extractExifDate(context: Context, imagePath: String?, imageUri: Uri?): String {
        val exifDate = if (imagePath != null) {
            getDateFromPath(imagePath)
        } else {
            getDateFromUri(context, imageUri!!)
        }

        return exifDate ?: Utils.General.getCurrentDateTime()
    }

    private fun extractName(context: Context, imagePath: String?, imageUri: Uri?): String {
        // Keeps everything after the last slash, so "/photos/a.jpg" gives "a.jpg". A path with no
        // slash is kept whole, because lastIndexOf returns -1.
        var name = imagePath?.substring(imagePath.lastIndexOf("/") + 1)
        if (name == null) {
            name = imageUri!!.getName(context)
        }

        return name
    }

    /**
     * A null input stream from the resolver fails at the !! check, lands in the
     * NullPointerException catch and yields null.
     */
    private fun getLatLngFromUri(context: Context, imageUri: Uri): LatLng? {
        var res: LatLng? = null
        try {
            val inputStream = context.contentResolver.openInputStream(imageUri)
            val exifInterface = androidx.exifinterface.media.ExifInterface(inputStream!!)
            val latitudeAndLongitude = exifInterface.latLong
            inputStream.close()
            if (latitudeAndLongitude != null) {
                // A latitude of exactly 0.0 counts as no location, whatever the longitude is.
                if (latitudeAndLongitude[0] != 0.0) {
                    res = LatLng(latitudeAndLongitude[0], latitudeAndLongitude[1])
                }
            }
        } catch (ignored: NullPointerException) {
            //if exif doesn't contain anything,
            //just return null
        }

        return res
    }

    private fun getLatLngFromPath(imagePath: String): LatLng? {
        var res: LatLng? = null
        try {
            val exifInterface = androidx.exifinterface.media.ExifInterface(imagePath)
            val latitudeAndLongitude = exifInterface.latLong
            if (latitudeAndLongitude != null) {
                if (latitudeAndLongitude[0] != 0.0) {
                    res = LatLng(latitudeAndLongitude[0], latitudeAndLongitude[1])
                }
            }
        } catch (ignored: NullPointerException) {
            //if exif doesn't contain anything,
            //just return null
        }

        return res
    }

    private fun getDefaultTimeZone(): String {
        // The "Z" pattern gives the device's current offset in the form "+0200" for a zone two
        // hours ahead of UTC.
        val tz = SimpleDateFormat("Z", Locale.getDefault()).format(System.currentTimeMillis())
        return tz
    }

    private fun getDateFromUri(context: Context, imageUri: Uri): String? {
        return try {
            val inputStream = context.contentResolver.openInputStream(imageUri)
            val exif = androidx.exifinterface.media.ExifInterface(
                inputStream!!
            )
            // The EXIF offset is appended to the ISO date, so "2020-01-02T03:04:05" and "+02:00"
            // give "2020-01-02T03:04:05+02:00". Without an offset tag, the device offset is used
            // instead, and without a capture date the whole result is null.
            val time = exif
                .getAttribute(androidx.exifinterface.media.ExifInterface.TAG_DATETIME_ORIGINAL)

            (getDateIsoFrom(time)?.plus(exif
                .getAttribute(androidx.exifinterface.media.ExifInterface.TAG_OFFSET_TIME_ORIGINAL)
                ?: getDefaultTimeZone())).also {
                inputStream.close()
            }
        } catch (e: NullPointerException) {
            null
        }
    }

    private fun getDateFromPath(imagePath: String): String? {
        return try {
            // Builds the same result as getDateFromUri, reading the EXIF data from the file path.
            getDateIsoFrom(
                androidx.exifinterface.media.ExifInterface(imagePath)
                    .getAttribute(androidx.exifinterface.media.ExifInterface.TAG_DATETIME_ORIGINAL)
            )?.plus(androidx.exifinterface.media.ExifInterface(imagePath)
                .getAttribute(androidx.exifinterface.media.ExifInterface.TAG_OFFSET_TIME_ORIGINAL) ?: getDefaultTimeZone())
        } catch (e: NullPointerException) {
            null
        }
    }

    private fun getDateIsoFrom(datetime: String?): String? {
        return try {
            // EXIF stores "yyyy:MM:dd HH:mm:ss". For example, "2020:01:02 03:04:05" becomes
            // "2020-01-02T03:04:05". A value without a space does not split into two parts. Kotlin
            // reports that as IndexOutOfBoundsException, which the catch below covers.
            val datetimeSplit = datetime?.split(" ") ?: return null
            val date = datetimeSplit[0].replace(":", "-")
            val time = datetimeSplit[1]
            return "${date}T$time"
        } catch (e: IndexOutOfBoundsException) {
            null
        }
    }

    /**
     * Returns 0 when there is no URI. Otherwise it returns the rotation that the EXIF orientation
     * of the stream describes.
     */
    @SuppressLint("RestrictedApi")
    private fun extractRotation(context: Context, imageUri: Uri?): Int {
        if (imageUri == null) return 0

        val inputStream: InputStream =
            context.contentResolver.openInputStream(imageUri)!!
        val exif = Exif.createFromInputStream(inputStream)
        return exif.rotation
    }
}

/**
 * Two objects count as different only when their file names differ, whatever their bitmaps or
 * sources are.
 */
fun ImageObject.isNotEqualTo(other: ImageObject): Boolean {
    return other.name != this.name
}
