package fi.peltevel.kuuratablet.presenter.comment

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider

import fi.peltevel.kuuratablet.BuildConfig
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.model.comment.ImageObject
import fi.peltevel.kuuratablet.model.comment.ImagePageHolder
import fi.peltevel.kuuratablet.util.Utils
import fi.peltevel.kuuratablet.util.Utils.General

import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Handles all logic for new picture additions
 */
class ImageHandler(
    private val presenter: CommentPresenter,
    private val pageHolder: ImagePageHolder
) {
    private val context = presenter.context
    private var imagePath: String? = null
    private var imageUri : Uri? = null

    /**
     * Gets intent for launching image capture
     * Intent launches an external camera-app with given parameters
     * Prepares an image file with a timestamped name in the default picture directory
     */
    @SuppressLint("SimpleDateFormat")
    fun getCaptureIntent()= Intent(MediaStore.ACTION_IMAGE_CAPTURE).let { captureIntent ->
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imgName = "JPEG_$timeStamp"
        // Passing this lets createFileUri store the target path or Uri on this handler, which
        // onResultSuccess(Context) reads once the camera returns. The local value only goes into
        // the intent.
        val imageUri = createFileUri(context, imgName, this)
        captureIntent.apply {
            // Assigning flags replaces any flags already on the intent. Write permission lets the
            // camera app write the photo into the prepared Uri.
            flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        }
    }

    /**
     * Method is called when the camera-application has returned a taken picture
     * Picture is read from the path/uri prepared in getCaptureIntent and set to the current page
     * @param context
     */
    fun onResultSuccess(context: Context) {
        // Which field is read depends on the same isAboveQ check that createFileUri used: imageUri
        // on Android 10 and above, imagePath below it.
        val image: Bitmap? =
                // If device is above Android 10 we'll use Uri to fetch bitmap
                if (General.isAboveQ()) {
                    // imageUri is set by createFileUri on Android 10 and above
                    getBitmapFromUri(imageUri!!, context)
                }

                // If device is below Android 10 we'll use storagePath of camera app as a static variable
                else {
                    // Registers the file with the media scanner before decoding, so the photo also
                    // shows up in the gallery.
                    galleryAddPic(imagePath!!)
                    BitmapFactory.decodeFile(imagePath)
                }

        // Create an ImageObject from these attached paths
        val imgObj = image?.let { ImageObject(it, imagePath, imageUri, context) }

        // If imgObj was not properly created, return without adding it
        imgObj ?: return

        // Marks imgObj as new picture
        imgObj.markAsNewPicture()

        // Append a new ImageObject to current page
        setCurrentPageImage(imgObj)
        // Clears the capture target so that a later result cannot reuse this photo's path or Uri.
        // This is reached only when the bitmap decoded.
        resetPathAndUriValues()
    }

    /**
     * Method is called when the gallery-application has returned selected pictures
     * First picture is set to the current page, the rest get new pages
     * @param data
     * @param context
     */
    fun onResultSuccess(data: Intent, context: Context) {
        // Check if multiple images were selected
        val multi: ClipData? = data.clipData
        // If there were multiple images selected, we'll iterate correctly
        multi?.let { clipData ->
            // If more than 5 pictures were selected -> return without processing
            if (clipData.itemCount > 5) {
                // Nothing is added when the limit is exceeded, not even the first five pictures.
                Utils.View.showToast(context, R.string.max_number_images, Toast.LENGTH_LONG)
            }
            // First ClipData.Item is handled differently, when inserting it into pager's current page
            else {
                // The first pick replaces the current page's image. If it fails to decode, the
                // method returns and no pages are created for the other picks.
                val imgUri: Uri = clipData.getItemAt(0).uri
                val imgObj = getImageObjectFrom(imgUri, context) ?: return
                setCurrentPageImage(imgObj)

                // Other images will be handled by creating a new pages for them
                for (i in 1 until clipData.itemCount) {
                    val imgUri = clipData.getItemAt(i).uri
                    // A failed decode ends the loop. Pictures already placed stay, and the later
                    // ones are skipped.
                    val imgObj = getImageObjectFrom(imgUri, context) ?: return
                    createNewPageForImage(imgObj)
                }
            }
        }

        // If not multi-image was flagged -> only one item was selected
        multi ?: run {
            // Without clipData, a single pick arrives in data.data. The non-null assertion throws
            // if that is also missing.
            val imgUri: Uri = data.data!!
            val imgObj = getImageObjectFrom(imgUri, context) ?: return
            setCurrentPageImage(imgObj)
        }
    }

    /**
     * Initializes new ImageObject for new page and informs presenter about new image being added
     * @param imgObj new ImageObject to be added on pager
     */
    private fun createNewPageForImage(imgObj: ImageObject) {
        // Adds new page for given picture
        pageHolder.createNewPageForImage(imgObj)

        // Notifies presenter about new page being added
        presenter.onImageAdded(imgObj)
    }

    /**
     * Sets the given imgObj to be currentPage images value on ImagePageHolder
     * Notifies presenter about selected ImageObject being changed
     * @param imgObj ImageObject being set to current page
     */
    private fun setCurrentPageImage(imgObj: ImageObject){
        // The old image is deleted only when canDeleteImageObject allows it, then replaced. The
        // presenter is notified after the page holds the new object.
        val currentPage = pageHolder.currentPage
        // If page holder has given ImageObject or it's properties, can't delete it!
        if (currentPage.canDeleteImageObject(imgObj)) currentPage.deleteCurrentImage(context)
        currentPage.setImage(imgObj)
        presenter.onImageChanged(imgObj)
    }

    /**
     * Adds the given file to device's mediaStore
     * @param path
     */
    private fun galleryAddPic(path: String) {
        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).also { mediaScanIntent ->
            val f = File(path)
            mediaScanIntent.data = Uri.fromFile(f)
            context.sendBroadcast(mediaScanIntent)
        }
    }

    /**
     * Resets picture path/uri -values into null
     */
    private fun resetPathAndUriValues() {
        // Both fields are cleared because only one of them is set per capture, depending on the
        // Android version.
        imagePath = null
        imageUri = null
    }

    /**
     * These helpers take a Context and an optional ImageHandler, so callers can use them without a
     * handler instance. In that case no path or Uri is stored.
     */
    companion object {
        /**
         * Creates and returns a file uri for given filename to specified directory
         * @param context
         * @param name filename
         */
        fun createFileUri(context: Context, name: String,
                          imageHandler: ImageHandler? = null): Uri? {
            val directory = Environment.DIRECTORY_PICTURES
            // Android 10 and above goes through MediaStore and gets a content Uri. Older versions
            // write to a public directory and return a FileProvider Uri.
            return if (General.isAboveQ()) {
                createImageFileContentResolver(context, directory, name, imageHandler)
            } else {
                createImageFile(context, directory, name, imageHandler)
            }
        }

        /**
         * Creates an image file to directory under public arbitrary path and
         * saves photo with given filename parameters
         */
        @SuppressLint("SimpleDateFormat")
        @Throws(IOException::class)
        private fun createImageFile(context: Context, dirType: String, timeStamp: String,
                                    ih: ImageHandler? = null): Uri {
            // Throws if the public directory is unavailable. The directory used is
            // Pictures/Kuurakuvat.
            val storageDir = Environment.getExternalStoragePublicDirectory(dirType)!!
            val dorradorDir = File(storageDir, DORRADOR_DIR)

            // If directory does not exist, it's created
            if (!dorradorDir.exists()) {
                // The result of mkdirs is not checked. The file itself is created later by the
                // camera app writing to the Uri.
                dorradorDir.mkdirs()
            }

            // Image directory is up, name/path for tmpFile can be specified
            // TODO: write exceptio handler inside
            val imgFile = File(
                dorradorDir, "$timeStamp$EXTENSION"
            )
            // Store the file path for reading the result later

            ih?.imagePath = imgFile.absolutePath

            // The authority is the application id, so a FileProvider must be declared with that
            // same authority.
            return FileProvider.getUriForFile(context, BuildConfig.APPLICATION_ID, imgFile)
        }

        /**
         * Creates an image file to the app's subdirectory under the given directory type
         * and saves photo with given filename parameters
         */
        @RequiresApi(Build.VERSION_CODES.Q)
        private fun createImageFileContentResolver(context: Context, dirType: String,
                                                   timeStamp: String, ih: ImageHandler? = null): Uri? {

            // Create new ContentValues-object for a new file/image
            val values = ContentValues().apply {
                // The name parameter holds the full base name, for example JPEG_20240101_120000,
                // which becomes JPEG_20240101_120000.jpg.
                put(MediaStore.Images.Media.DISPLAY_NAME, "$timeStamp$EXTENSION")
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpg")
                // The file is placed under Pictures/Kuurakuvat, the same folder that
                // createImageFile uses on older versions.
                put(MediaStore.Images.Media.RELATIVE_PATH, "${dirType}${File.separator}$DORRADOR_DIR")
            }

            var imageUri: Uri? = null

            try {
                // Get a value in storage-directory and add value as file
                val resolver = context.contentResolver
                // insert can return null without throwing. That null is then stored on the handler
                // and returned.
                imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                ih?.imageUri = imageUri
                return imageUri

            } catch (e: Exception) {
                // Insert failed, null is returned below
            }

            // If an exception was thrown -> return null
            return imageUri
        }

        /**
         * Tries to load a Bitmap from given uri
         */
        fun getBitmapFromUri(imgUri: Uri, context: Context) = try {
            if (General.isAboveQ()) {
                // ImageDecoder needs Uri to read content
                val source = ImageDecoder.createSource(context.contentResolver, imgUri)
                // Requesting a mutable bitmap keeps the result editable, since ImageDecoder
                // otherwise may return an immutable or hardware bitmap.
                ImageDecoder.decodeBitmap(source) { decoder, _, _ ->
                    decoder.isMutableRequired = true
                }
            } else {
                MediaStore.Images.Media.getBitmap(context.contentResolver, imgUri)
            }
        } catch (e: Exception) {
            // Any decode or read failure yields null, so callers treat the picture as unusable
            // rather than crash.
            null
        }

        /**
         * Gets a bitmap from Uri and uses that to create
         * an ImageObject from given uri
         */
        fun getImageObjectFrom(uri: Uri, context: Context): ImageObject? {
            val bitmap = getBitmapFromUri(uri, context)
            bitmap ?: return null
            // A picked image has no file path, so only the Uri is kept.
            return ImageObject(bitmap, null, uri, context)
        }

        /**
         * Creates and launches a view -intent for the picture
         * @param pictureUri - path to a picture that was taken
         * @param context
         */
        fun launchPictureView(pictureUri: Uri, context: Context) {
            Intent(Intent.ACTION_VIEW, pictureUri)
                .apply {
                    // The chooser is started from inside apply, so the grant flag is set before
                    // launch.
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    context.startActivity(Intent.createChooser(this, context.getString(R.string.view)))
                }
        }

        /**
         * Tries to write given bitmap to given outputUri
         */
        @Throws(IOException::class)
        fun writeBitmapToUri(context: Context, pictureUri: Uri, bitmap: Bitmap) {
            val out: OutputStream = context.contentResolver.openOutputStream(pictureUri)!!
            // JPEG at quality 90. The stream is not closed if compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
            out.close()
        }
    }
}
