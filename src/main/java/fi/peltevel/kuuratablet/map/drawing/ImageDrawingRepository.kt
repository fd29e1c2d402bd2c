package fi.peltevel.kuuratablet.map.drawing

import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.collections.MarkerManager
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.data.Settings
import fi.peltevel.kuuratablet.json.model.Folder
import fi.peltevel.kuuratablet.json.model.Image
import fi.peltevel.kuuratablet.json.model.ImagesWrapper
import fi.peltevel.kuuratablet.map.MapHandler
import fi.peltevel.kuuratablet.model.ImageType
import fi.peltevel.kuuratablet.network.RestClient
import fi.peltevel.kuuratablet.network.WebController
import fi.peltevel.kuuratablet.presenter.comment.ImageHandler
import fi.peltevel.kuuratablet.presenter.files.FileTreePresenter
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.drakeet.support.toast.ToastCompat

class ImageDrawingRepository(
    val context: MainActivity,
    val mapHandler: MapHandler,
    markerManager: MarkerManager
) : ImagesWrapper.OnImagesLoadListener, MapHandler.NetworkStateListener {
    private val imageDrawingsList: MutableList<ImageDrawing> = ArrayList()
    val clusterManager: ClusterManager<ImageDrawing> = ClusterManager(context, mapHandler.gMap, markerManager)

    init {
        clusterManager.setOnClusterClickListener { cluster ->
            // When an image cluster is clicked, the user can start the view activity for all the
            // pictures in the cluster
            showImageSelectionDialog(cluster.items.toList())
            // Returning false lets the map also run its default marker-click handling after the
            // dialog opens.
            false
        }
        clusterManager.setOnClusterItemClickListener { cluster ->
            // When a single image is clicked, it is loaded with the corresponding view type menu
            // and the view activity
            onImageSelected(cluster)
            false
        }
    }

    suspend fun loadImageFromParameters(id: Int, type: String) : Bitmap? {
        return try {
            // Any failure in the request or the decoding, including an absent body, gives null, so
            // callers only have to check for null.
            with(RestClient.getInstance().service.downloadImage(id, type)) {
                BitmapFactory.decodeStream(body()?.byteStream())
            }
        } catch (e: Exception) {
            null
        }
    }

    private suspend fun loadImageFromUrl(uri: Uri): Bitmap? = suspendCoroutine { continuation ->
        Glide.with(context)
            .asBitmap()
            .load(uri)
            .addListener(object : RequestListener<Bitmap> {
                // Returning true marks the failure as handled, so Glide does not pass it on to a
                // target; the suspended caller is resumed with null instead.
                override fun onLoadFailed(e: GlideException?,
                                          model: Any?,
                                          target: Target<Bitmap>?,
                                          isFirstResource: Boolean
                ): Boolean {
                    continuation.resume(null)
                    return true
                }

                override fun onResourceReady(resource: Bitmap?,
                                             model: Any?,
                                             target: Target<Bitmap>?,
                                             dataSource: DataSource?,
                                             isFirstResource: Boolean
                ): Boolean {
                    // The continuation is resumed exactly once per request, from whichever
                    // callback Glide calls.
                    continuation.resume(resource)
                    return true
                }
            })
            .submit()
    }

    /**
     * Runs on the IO dispatcher so the download and file write stay off the main thread; every UI
     * call in this body is switched to Main with withContext.
     */
    private fun onImageSelected(imageDrawing: ImageDrawing) = GlobalScope.launch(Dispatchers.IO) {
        val image = imageDrawing.image

        withContext(Dispatchers.Main) {
            context.showProgressBar()
        }

        val imagePath = "${RestClient.getBaseUrl()}api/1/" +
                "image/${image.id}_${image.imageSize?.type}"
        val imageUri = Uri.parse(imagePath)

        // Image is loaded into a bitmap
        val bitmap = loadImageFromParameters(image.id, image.imageSize?.type ?: "")

        // If the image loading succeeds, the view activity is run
        if (bitmap != null) {
            // Only images whose size type matches the medium type are shown in the in-app dialog;
            // any other or missing type goes through a file.
            if (image.imageSize?.type?.contentEquals(ImageType.MEDIUM.type) == true) {
                // If the image is medium size, it can be loaded in an imageview
                withContext(Dispatchers.Main) {
                    context.showImageDialog(image, bitmap)
                }
            } else {
                // Other sizes are written to a file and opened from there
                val extensionIndex = image.name!!.lastIndexOf(".")
                // A name with no dot is used whole; "plan.v2.jpg" becomes "plan.v2", since only
                // the text after the last dot is dropped.
                val imageName = if (extensionIndex >= 0) image.name!!
                        .substring(0, extensionIndex) else image.name!!

                val fileUri = ImageHandler.createFileUri(context, imageName, null)

                // On a null URI the progress bar is hidden here, because the hide call at the end
                // is never reached.
                if (fileUri == null) {
                    withContext(Dispatchers.Main) {
                        ToastCompat.makeText(context, R.string.picture_lost, Toast.LENGTH_LONG).show()
                        context.hideProgressBar()
                    }
                    return@launch
                }

                ImageHandler.writeBitmapToUri(context, fileUri, bitmap)
                ImageHandler.launchPictureView(fileUri, context)
            }

        } else {
            withContext(Dispatchers.Main) {
                context.showToast(R.string.show_image_error, Toast.LENGTH_SHORT)
                context.hideProgressBar()
            }
            return@launch
        }
        withContext(Dispatchers.Main) {
            context.hideProgressBar()
        }
    }

    /**
     * Shows a pop-up dialog in which the user can select the picture they want to view from
     * a cluster, and it is loaded with the correct menu and view activity
     */
    private fun showImageSelectionDialog(imageList: List<ImageDrawing>) {
        val imageNames = imageList.toMutableList().toStringArray()
        with(AlertDialog.Builder(context)) {
            setTitle("Select picture")
            setItems(imageNames) { _, which ->
                onImageSelected(imageList[which])
            }
            create().show()
        }
    }

    /**
     * Removes all the images and their markers from the map
     */
    fun clear() {
        // The list and the cluster manager are cleared together, and cluster() redraws the map
        // without the removed markers.
        imageDrawingsList.clear()
        clusterManager.clearItems()
        clusterManager.cluster()
    }

    /**
     * Building an ImageDrawing adds it to the repository's list as a side effect, so
     * onImagesLoaded keeps no reference of its own.
     */
    class ImageDrawing(imageDrawingRepository: ImageDrawingRepository, val image: Image, fileTree: Folder) : ClusterItem {

        init {
            imageDrawingRepository.imageDrawingsList.add(this)
            val folder = FileTreePresenter.findFolderById(fileTree, image.folderId)
            // An image whose folder is not in the tree gets an empty folder name.
            image.folderName = folder?.name ?: ""
        }

        override fun getPosition(): LatLng {
            // Only images with a geographic point are turned into items, so this unwrap holds for
            // items built by onImagesLoaded.
            return image.geographicPoint!!.toLatLng()
        }

        override fun toString(): String {
            return image.name!!
        }

        override fun getTitle(): String {
            return toString()
        }

        // Part of the ClusterItem interface
        override fun getSnippet(): String {
            return toString()
        }
    }

    fun getNewImagePositions() {
        WebController.getNewImagePositions(Settings.settings.currentProjectId, this)
    }

    override fun onImagesLoaded(images: List<Image>?) {

        if (images != null) {
            // Old items are cleared only when a non-null list arrives, so a null result keeps the
            // current markers on the map.
            clear()
            for (image in images) {
                if (image.geographicPoint == null) {
                    continue
                }
                // A new image is created from the used data and added to a list so that clusters
                // can be created from them
                ImageDrawing(this, image, mapHandler.fileTreePresenter.fileTree)
            }

            // Items are added to the cluster manager in one batch once the list is complete, then
            // drawn with cluster().
            clusterManager.addItems(imageDrawingsList)
            clusterManager.cluster()
        }
    }

    override fun onImagesLoadingFailed() {
        context.showToast(R.string.error_show_images, Toast.LENGTH_SHORT)
        context.unCheckImages()
    }

    override fun onImagesNoInternetException() {
        // Listens for changes in the network state
        mapHandler.registerNetworkStateListener(this)
    }

    override fun onNetworkActive() {
    }
}
