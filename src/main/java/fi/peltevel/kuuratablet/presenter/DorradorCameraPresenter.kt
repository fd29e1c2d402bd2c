/*
 * Presents a camera dialog that either takes a photo with CameraX or turns images already shown in
 * the dialog into comments for the current folder. startCamera must run first: it binds a preview
 * and an ImageCapture to the dialog's lifecycle, and takePicture does nothing until imageCapture
 * is set. captureButtonClicked sends one image to MainActivity through submitComment, or several
 * to DataSource through uploadImages. Gallery picks return through the GalleryCallbackListener
 * methods and go into the dialog's adapter. The last captured photo is kept in imageObject for
 * renaming and clearing.
 */
package fi.peltevel.kuuratablet.presenter

import android.annotation.SuppressLint
import android.net.Uri
import android.view.OrientationEventListener
import android.view.Surface
import android.widget.Toast
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.activity.GalleryCallbackListener
import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.data.DataSource
import fi.peltevel.kuuratablet.dialog.ImageNameChangeDialog
import fi.peltevel.kuuratablet.dialog.DorradorCameraDialog
import fi.peltevel.kuuratablet.dialog.OnImageNameChangeListener
import fi.peltevel.kuuratablet.dialog.StableDialogFragment
import fi.peltevel.kuuratablet.model.comment.Comment
import fi.peltevel.kuuratablet.model.comment.ImageObject
import fi.peltevel.kuuratablet.presenter.comment.ImageHandler
import fi.peltevel.kuuratablet.presenter.files.DialogFileTreePresenter
import fi.peltevel.kuuratablet.util.Utils
import java.text.SimpleDateFormat
import java.util.Date
import timber.log.Timber

class DorradorCameraPresenter(folderId: Int) : DialogFileTreePresenter<DorradorCameraDialog>(), OnImageNameChangeListener, GalleryCallbackListener {
    /**
     * Stays null until the listener in startCamera runs on the main thread.
     */
    private var imageCapture: ImageCapture? = null
    /**
     * Holds the most recent capture. Only renaming and clearPicture read it, and clearPicture
     * resets it.
     */
    var imageObject: ImageObject? = null
    /**
     * Written by orientationListener and read only when a capture starts.
     */
    var rotation: Int = 0

    init {
        // Sets the folder whose currentFolderId and currentFolderUuid are copied into every
        // comment built here.
        setDefaultFolderId(folderId)
    }

    // Maps the device orientation in degrees to the target rotation of captured images
    val orientationListener: OrientationEventListener by lazy {
        // Created lazily on first access, because it needs the presenter's context.
        object : OrientationEventListener(context) {
            override fun onOrientationChanged(orientation: Int) {
                // For example, 100 degrees gives ROTATION_270 and 200 gives ROTATION_180. 350
                // degrees, and -1 when the device lies flat, fall to the else branch and give
                // ROTATION_0.
                rotation = when (orientation) {
                    in 45..134 -> Surface.ROTATION_270
                    in 135..224 -> Surface.ROTATION_180
                    in 225..314 -> Surface.ROTATION_90
                    else -> Surface.ROTATION_0
                }
            }
        }
    }

    /**
     * Copies the image's values with false, then overrides the folder fields. The result goes to
     * MainActivity instead of DataSource, and the dialog closes.
     */
    private fun submitComment(imageObject: ImageObject) {
        val newComment = Comment()
        imageObject.feedValuesInto(newComment, false)
        newComment.folderId = currentFolderId
        newComment.folderUuid = currentFolderUuid

        val dialog = getView()
        val activity = dialog?.activity as MainActivity
        activity.onCommentSubmitted(newComment)
        dialog?.dismiss()
    }

    private fun takePicture() {
        val dialogInstance = getView()
        // The button is locked only once the camera is bound, and stays locked until the capture
        // succeeds or fails.
        val imageCapture = imageCapture ?: return

        dialogInstance?.let { it.setCaptureButtonLock(true) }

        // Applied just before capture so the photo matches how the device is held now.
        imageCapture.targetRotation = rotation

        // Names have one-second resolution, so two captures within the same second get the same
        // name.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val photoFileName = "JPEG_" + timeStamp

        val photoUri = ImageHandler.createFileUri(context, photoFileName)
        val contentResolver = context.contentResolver
        val outputStream = contentResolver.openOutputStream(photoUri!!)!!
        // CameraX writes the JPEG into this already opened stream instead of a file path.
        val output = ImageCapture.OutputFileOptions.Builder(outputStream).build()

        imageCapture.takePicture(
            output, ContextCompat.getMainExecutor(context),
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(ex: ImageCaptureException) {
                    Utils.View.showToast(context, "Photo capture failed")
                    // Unlocks the button so the user can try again.
                    getView()?.setCaptureButtonLock(false)
                }

                @SuppressLint("RestrictedApi")
                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    try {
                        // Reads the saved photo back through the same URI to show it in the
                        // dialog.
                        imageObject = ImageHandler.getImageObjectFrom(photoUri, context)
                        getView()?.setNewImage(listOf(this@DorradorCameraPresenter.imageObject!!))
                        getView()?.setCaptureButtonLock(false)
                    } catch (e: Exception) {
                        Utils.View.showToast(context, R.string.picture_lost, Toast.LENGTH_SHORT)
                    }
                }
            })
    }

    /**
     * Builds every comment first, then saves them all in one DataSource call.
     */
    private fun uploadImages(images: List<ImageObject>) {
        val comments = ArrayList<Comment>()
        images.forEach {
            val newComment = Comment()
            try {
                it.feedValuesInto(newComment, true)
            } catch (e: IllegalStateException) {
                val activity = getView()?.activity as MainActivity
                val lastLocation = activity.bestLastLocation
                val lat = lastLocation?.latitude ?: 0.0
                val lng = lastLocation?.longitude ?: 0.0
                newComment.lat = lat
                newComment.lng = lng
            }

            newComment.folderId = currentFolderId
            newComment.folderUuid = currentFolderUuid
            comments.add(newComment)
        }

        DataSource.saveComments(comments, context)
        // Stores the current folder in the comment preferences after saving.
        DataSource.saveCommentPreferences(currentFolderId, currentFolderUuid, "")
        getView()?.dismiss()
    }

    /**
     * The same button captures and submits. With no pictures it takes a photo. With exactly one
     * image it calls submitComment. Any other count, including an empty list, goes to
     * uploadImages.
     */
    fun captureButtonClicked() {
        if (!getView()!!.containsPictures()) {
            takePicture()
        } else {
            val objects = getView()!!.getImageObjects()
            when (objects.size) {
                1 -> submitComment(objects[0])
                else -> uploadImages(objects)
            }
        }
    }

    fun clearPicture() {
        // Deletes the captured file after clearing the view. When imageObject is null, the elvis
        // branch dismisses the dialog instead.
        imageObject?.let {
            getView()?.setNewImage(null)
            it.delete(context)
        } ?: getView()?.dismiss()
        imageObject = null
    }

    fun galleryButtonClicked() {
        // Passes this presenter as the listener, so results return through onGetPictureSuccess or
        // onGetPictureFailure.
        val activity = getView()?.activity as MainActivity
        activity.openGalleryActivity(this)
    }

    override val supportFragmentManager: FragmentManager? get() {
        // Null while the dialog is not attached to an activity.
        return getView()?.activity?.supportFragmentManager
    }

    /**
     * Only a captured photo can be renamed. The dialog gets the name without its extension and
     * answers through setImageName.
     */
    fun onChangeNameClicked() {
        if (imageObject != null) {
            val nameDialog: StableDialogFragment = ImageNameChangeDialog(this, Utils.General.getFileNameWithoutExtension(imageObject!!.name))
            nameDialog.show(getView()!!.childFragmentManager, "ImageNameDialog")
        }
    }

    override fun onGetPictureFailure() {
        Utils.View.showToast(context, R.string.picture_lost)
    }

    override fun onGetPictureSuccess(imageUris: List<Uri>) {
        val images = ArrayList<ImageObject>()
        imageUris.forEach {
            // URIs that ImageHandler cannot turn into an image are skipped. For example, three
            // URIs with one unreadable give two images.
            val image = ImageHandler.getImageObjectFrom(it, context) ?: return@forEach
            images.add(image)
        }
        getView()?.updateAdapterData(images)
    }

    /**
     * Only the shown name changes here. Saving uses currentFolderId and currentFolderUuid.
     */
    override fun setFolder(folderId: Int, folderUuid: String, folderName: String) {
        getView()?.setFolderName(folderName)
    }

    override fun setImageName(imageName: String) {
        imageObject?.setNewImageName(imageName)
        // Shows the name read back from the object after renaming, not the raw input.
        imageObject?.name?.let {
            getView()?.setNewImageName(it)
        }
    }

    fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)

        // The provider future completes asynchronously, so everything that uses the camera runs in
        // this listener.
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()
            // Preview and capture both ask for 4:3, so the viewfinder frames what the photo
            // contains.
            val preview = Preview.Builder()
                .setTargetAspectRatio(AspectRatio.RATIO_4_3)
                .build()
            getView()?.let {
                // The preview gets a surface only if the dialog's view and its viewFinder exist at
                // this point.
                it.view?.findViewById<PreviewView>(R.id.viewFinder)?.surfaceProvider?.let { provider ->
                    preview.setSurfaceProvider(provider)
                }
            }
            imageCapture = ImageCapture.Builder()
                .setTargetAspectRatio(AspectRatio.RATIO_4_3)
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .build()
            val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
            try {
                // Unbinding first keeps use cases from an earlier startCamera call from staying
                // bound.
                cameraProvider.unbindAll()
                // Bound to the dialog's lifecycle, so the camera stops and starts with the dialog.
                cameraProvider.bindToLifecycle(getView()!!, cameraSelector, preview, imageCapture)
            } catch (exc: Exception) {
                Timber.e("Use case binding failed")
            }
        }, ContextCompat.getMainExecutor(context))
    }
}
