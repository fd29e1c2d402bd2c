/*
 * Runs the comment screen's logic: loads a starting location-alignment object into a page holder
 * and lets the user add photos by camera or gallery after permission checks. It also renames the
 * current image and saves the pages as comments through DataSource. The page holder is shared with
 * ImageHandler, and its current page decides which location, alignment and name changes reach the
 * screen. Live fixes from LocationBroadcaster are written into pages that still follow the device
 * location. bindView must run before any other call, because it creates the broadcaster and image
 * handler.
 */
package fi.peltevel.kuuratablet.presenter.comment

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.google.android.gms.maps.model.LatLng
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.activity.CommentActivity
import fi.peltevel.kuuratablet.broadcastReceiver.LocationBroadcaster
import fi.peltevel.kuuratablet.broadcastReceiver.LocationBroadcaster.LocationBroadcastCaller
import fi.peltevel.kuuratablet.data.DataSource
import fi.peltevel.kuuratablet.model.comment.ImageObject
import fi.peltevel.kuuratablet.model.comment.ImagePage
import fi.peltevel.kuuratablet.model.comment.ImagePageHolder
import fi.peltevel.kuuratablet.model.comment.LocationAlignmentObject
import fi.peltevel.kuuratablet.model.comment.LocationSource
import fi.peltevel.kuuratablet.presenter.files.DialogFileTreePresenter
import fi.peltevel.kuuratablet.presenter.toLatLng
import fi.peltevel.kuuratablet.util.Utils
import me.drakeet.support.toast.ToastCompat
import timber.log.Timber
import java.io.FileNotFoundException
import java.io.IOException

/**
 * Minimum milliseconds between map camera animations; the location marker itself is still
 * refreshed on every fix.
 */
private const val CAMERA_UPDATE_INTERVAL = 2000

class CommentPresenter : DialogFileTreePresenter<CommentActivity>(),
    LocationBroadcastCaller {
    /**
     * Shared with ImageHandler, which gets this same instance in bindView and writes picked or
     * captured images into it.
     */
    private val pageHolder = ImagePageHolder()
    /**
     * Set only in bindView; any use before then throws UninitializedPropertyAccessException.
     */
    private lateinit var imageHandler: ImageHandler
    private lateinit var locationBroadcaster: LocationBroadcaster
    private var requestedAction: Actions? = null
    /**
     * Once the media location request has been made, later getPicture calls skip that check even
     * if the user denied it.
     */
    private var mediaLocationFlag = false
    /**
     * Starting at 0 makes the first live fix animate the camera immediately, since the elapsed
     * time is far above the interval.
     */
    private var lastCameraUpdateTime = 0L

    val currentLocation: LatLng
        get() = pageHolder.currentPage.locationAlignmentObject.location

    /**
     * The order of the constants matters: onAddImageClicked maps the tapped row index straight to
     * Actions.values(), so PICTURE must stay at index 0 and GALLERY at index 1.
     */
    @Keep
    enum class Actions(
        val action: String,
        val code: Int,
    ) {
        PICTURE("Take a picture", 1),
        GALLERY("Choose from gallery", 2),
    }

    /**
     * Fetched again on each access; the same boolean key is written by instructionFinish and read
     * by instructionIsFinished.
     */
    private val prefs: SharedPreferences
        get() = context.getSharedPreferences("fi.hotolabs.kuuratablet.activity.comment.prefs", Context.MODE_PRIVATE)

    override val supportFragmentManager: FragmentManager get() {
        // Force-unwraps the view, so this throws if no view is bound.
        return view!!.supportFragmentManager
    }

    override fun bindView(view: CommentActivity) {
        super.bindView(view)
        // Listening starts right away, so onLocationUpdate can arrive as soon as binding
        // completes.
        locationBroadcaster = LocationBroadcaster(view)
        locationBroadcaster.startListeningToLocations(this)
        imageHandler = ImageHandler(this, pageHolder)
    }

    override fun dismissLocationListener() {
        locationBroadcaster.dismiss()
    }

    /**
     * Only the name reaches the screen here; the id and uuid are not used in this override.
     */
    override fun setFolder(
        folderId: Int,
        folderUuid: String,
        folderName: String,
    ) {
        view?.setFolderName(folderName)
    }

    fun loadStartValues(args: Bundle) {
        // Bundle.getInt returns 0 when "folderId" is absent.
        setDefaultFolderId(args.getInt("folderId"))
        // ARG_OBJ must be present, or the !! throws before any page exists.
        var locationAlignmentObject =
            Utils.General.deserializeFromJson(
                args.getString(CommentActivity.ARG_OBJ)!!,
                LocationAlignmentObject::class.java,
            )
        val page = ImagePage(locationAlignmentObject)
        pageHolder.addNewPage(page)
        // The alignment and station labels change only if the holder reports this new page as
        // current.
        updateAlignmentStationInfo(page)
        val description = args.getString("CommentDescription", "")
        view?.setDescription(description)
    }

    fun onImageAdded(imgObj: ImageObject) {
        view?.addImage(imgObj.bitmap)
    }

    fun onImageChanged(imgObj: ImageObject) {
        view?.setInitialImage(imgObj.bitmap)
    }

    fun instructionFinish() {
        prefs.edit().putBoolean("fi.peltevel.kuuratablet.activity.comment", true).apply()
    }

    fun instructionIsFinished(): Boolean {
        return prefs.getBoolean("fi.peltevel.kuuratablet.activity.comment", false)
    }

    fun onInstructionClicked() {
        view?.showInstructionDialog()
    }

    fun onAddImageClicked() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(getString(R.string.choose_action))
        // The which index comes from the two-item array above, in the same order as the enum.
        builder.setItems(arrayOf(Actions.PICTURE.action, Actions.GALLERY.action)) { _, which ->
            getPicture(Actions.values()[which])
        }
        builder.setCancelable(true)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    fun onEditClicked() {
        if (pageHolder.doesNotContainImage()) {
            return
        }
        val fullName = pageHolder.currentPage.imageObj.name
        // For example, "site.photo.jpg" gives index 10 and the editable name "site.photo"; a name
        // with no dot is rejected with a toast.
        val index = fullName.lastIndexOf(".")
        if (index == -1) {
            ToastCompat.makeText(context, R.string.image_format_not_supported, ToastCompat.LENGTH_SHORT).show()
            return
        }
        val name = fullName.substring(0, index)
        showEditNameDialog(name)
    }

    fun onCancelClicked() {
        (view)?.setResult(Activity.RESULT_CANCELED, null)
        (view)?.finish()
    }

    fun onSaveClicked() {
        // Nothing is saved or closed until at least one image exists.
        if (pageHolder.doesNotContainImage()) {
            ToastCompat.makeText(context, R.string.comment_no_photo_found, ToastCompat.LENGTH_SHORT).show()
            return
        }
        // Live updates stop before the comments are built, so page locations no longer change
        // while they are turned into comments.
        locationBroadcaster.dismiss()
        // Requires a bound view; the description is saved both as a preference and inside every
        // created comment.
        val description = view!!.getDescription()
        val folderId = currentFolderId
        val folderUuid = currentFolderUuid
        DataSource.saveCommentPreferences(folderId, folderUuid, description)
        val comments = pageHolder.createCommentsForPages(folderId, folderUuid, description)
        DataSource.saveComments(comments, context.applicationContext)
        (view)?.finish()
    }

    private fun hasPermission(
        permission: String,
        requestCode: Int,
    ): Boolean {
        // When the permission is missing, this asks for it and returns false; the caller must
        // repeat its action after the permission result.
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(view!!, arrayOf(permission), requestCode)
            return false
        }
        return true
    }

    fun getPicture(action: Actions) {
        // The camera permission uses request code 37, the same code as the capture activity below.
        if (action == Actions.PICTURE && !hasPermission(Manifest.permission.CAMERA, 37)) {
            // The pending action is stored on the view so it can be repeated once the permission
            // is granted.
            view?.requestedAction = action
            return
        }
        // Media location permission is asked only once
        if (!mediaLocationFlag && Utils.General.isAboveQ() &&
            !hasPermission(
                Manifest.permission.ACCESS_MEDIA_LOCATION,
                38,
            )
        ) {
            view?.requestedAction = action
            mediaLocationFlag = true
            return
        }
        if (action == Actions.PICTURE) {
            dispatchTakePictureIntent()
        } else if (action == Actions.GALLERY) {
            dispatchGalleryIntent()
        }
        requestedAction = action
    }

    private fun dispatchTakePictureIntent() {
        try {
            val takePictureIntent = imageHandler.getCaptureIntent()
            // If no app can handle the capture intent, nothing happens and no message is shown.
            if (takePictureIntent.resolveActivity(context.packageManager) != null) {
                view?.startActivityForResult(takePictureIntent, 37)
            }
        } catch (ex: IOException) {
            // Failing to create the image file, or being refused access to the camera, ends with a
            // toast instead of a crash.
            ToastCompat.makeText(context, R.string.error_creating_image_file, ToastCompat.LENGTH_LONG).show()
        } catch (ex: SecurityException) {
            ToastCompat.makeText(context, R.string.permission_needed_camera, ToastCompat.LENGTH_LONG).show()
        }
    }

    private fun dispatchGalleryIntent() {
        val getIntent =
            Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        getIntent.type = "image/*"
        // The gallery may return several images, which is why one result can fill several pages.
        getIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        view?.startActivityForResult(getIntent, 39)
    }

    @Throws(FileNotFoundException::class)
    fun onGetPictureSuccess(
        data: Intent?,
        requestCode: Int,
    ) {
        // Images from an earlier pick are removed from the view, and extra pages are dropped,
        // before the new result is handled.
        clearPreviousPages()
        // 37 = camera capture, 39 = gallery pick
        if (requestCode == 37) {
            imageHandler.onResultSuccess(context)
        }
        if (requestCode == 39) {
            // The gallery result must carry data, or the !! throws; the camera branch does not
            // read the intent at all.
            imageHandler.onResultSuccess(data!!, context)
        }
    }

    private fun clearPreviousPages() {
        view?.removeImages()
        pageHolder.removeExcessPages()
    }

    private fun showEditNameDialog(commentPictureName: String) {
        // This local view is the inflated dialog layout and hides the presenter's view inside this
        // method.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_name, null, false)
        val editText = view.findViewById<EditText>(R.id.etName)
        editText.setText(commentPictureName, TextView.BufferType.EDITABLE)
        val builder = AlertDialog.Builder(context)
        builder.setTitle(getString(R.string.change_image_name))
        builder.setView(view)
        builder.setPositiveButton(getString(R.string.ok)) { _, _ ->
            val modifiedName = editText.text.toString()
            // An empty name only shows a toast; the dialog still closes and the old name stays.
            if (modifiedName.isEmpty()) {
                ToastCompat.makeText(builder.context, R.string.error_image_name, ToastCompat.LENGTH_LONG).show()
                return@setPositiveButton
            }
            setCurrentImageName(modifiedName)
        }
        builder.setNegativeButton(getString(R.string.cancel)) { _, _ -> }
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun setCurrentImageName(name: String) {
        pageHolder.currentPage.setImageName(name)
        // The screen shows the name read back from the image object, not the raw text that was
        // typed.
        view?.setImageName(pageHolder.currentPage.imageObj.name)
    }

    fun updateInfo(position: Int) {
        Timber.d("Updated position to %s", position)
        // The position picks the current page; its name and location are then shown.
        pageHolder.setCurrentPosition(position)
        applyNameAndExif(pageHolder.currentPage.imageObj)
    }

    fun updateAlignmentStationInfo(page: ImagePage) {
        if (shouldUpdateUi(page)) {
            view?.setAlignment(page.alignmentName)
            view?.setStation(page.station)
        }
    }

    override fun onLocationUpdate(
        location: Location,
        source: Int,
    ) {
        // Every page is offered the fix, not only the one on screen.
        for (page in pageHolder.pageList) {
            updateListenLocationSource(page, location, source)
        }
    }

    private fun updateListenLocationSource(
        page: ImagePage,
        location: Location,
        source: Int,
    ) {
        // Pages that took their location from EXIF data keep it and ignore live fixes.
        if (page.locationSource != LocationSource.LOCATION_LISTEN) {
            return
        }
        page.updateLocation(
            location.toLatLng(),
            // source 2 is the external location device
            if (source == 2) R.string.comment_location_external_source else R.string.comment_location_internal_source,
        )
        recalculateStationPoint(page)
        Timber.d(
            "Location updated %s, latLng: %s",
            location,
            location.toLatLng(),
        )
        // Background pages are updated silently; only the current page moves the map.
        if (shouldUpdateUi(page)) {
            updateMapToNewLocation(page)
        }
    }

    private fun updateMapToNewLocation(page: ImagePage) {
        view?.showImageMapLocation(page.location, page.sourceTag)
        // Example: last animation at 10000 ms and a fix at 11500 gives 1500, which is not above
        // 2000, so only the marker moves; a fix at 12100 animates and resets the timer.
        if (System.currentTimeMillis() - lastCameraUpdateTime > CAMERA_UPDATE_INTERVAL) {
            view?.animateCamera(page.location)
            lastCameraUpdateTime = System.currentTimeMillis()
        }
    }

    private fun shouldUpdateUi(page: ImagePage): Boolean {
        // Uses equals(), so this holds only for the page the holder treats as current.
        return pageHolder.currentPage == page
    }

    private fun recalculateStationPoint(page: ImagePage) {
        page.recalculateStationPoint(this)
    }

    private fun applyNameAndExif(imgObj: ImageObject) {
        view?.setImageName(imgObj.name)

        val exifLocation = imgObj.exifLocation
        val currentPage = pageHolder.currentPage
        // An EXIF location switches the page to LOCATION_EXIF for good, so later live fixes skip
        // it. The camera animates at once and the interval timer is left unchanged.
        if (exifLocation != null) {
            currentPage.locationSource = LocationSource.LOCATION_EXIF
            recalculateStationPoint(currentPage)
            Timber.d("Location From TAG - TRUE")
            view?.showImageMapLocation(exifLocation)
            view?.animateCamera(exifLocation)
            return
        }
        // Without EXIF data, the page's stored location and source tag are shown.
        view?.showImageMapLocation(currentPage.location, currentPage.sourceTag)
        view?.animateCamera(currentPage.location)
    }
}
