/*
 * Manages photo comments on the map: taking a picture, placing each comment as a draggable
 * thumbnail marker, and editing the selected comment in a bottom drawer. One comment is current at
 * a time. Drawer actions change it, and check or delete remove its marker and clear it. Each
 * marker keeps its Comment in tag, and shownMarkerList tracks those markers for moving and
 * removal. Station values are computed on an IO coroutine and delivered on the main thread. The
 * alignment picker is rebuilt when the file tree loads, with entries -2 for none and -3 for
 * nearest. bindToMap and bindView must both run before any action, since mapHandler and drawerView
 * are set only there.
 */
package fi.peltevel.kuuratablet.presenter

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.location.Location
import android.net.Uri
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.adapter.EntryAdapter
import fi.peltevel.kuuratablet.adapter.EntryItem
import fi.peltevel.kuuratablet.adapter.Item
import fi.peltevel.kuuratablet.coordinateConverter.CoordinateConversionExecutor
import fi.peltevel.kuuratablet.coordinateConverter.OnLocationConvertedListener
import fi.peltevel.kuuratablet.data.DataSource
import fi.peltevel.kuuratablet.data.Settings
import fi.peltevel.kuuratablet.dialog.ImageNameChangeDialog
import fi.peltevel.kuuratablet.dialog.DorradorCameraDialog
import fi.peltevel.kuuratablet.dialog.OnImageNameChangeListener
import fi.peltevel.kuuratablet.dialog.PhotoNameTemplateVariable
import fi.peltevel.kuuratablet.dialog.StableDialogFragment
import fi.peltevel.kuuratablet.dialog.StationChangeDialog
import fi.peltevel.kuuratablet.json.model.Folder
import fi.peltevel.kuuratablet.json.model.MobileStation
import fi.peltevel.kuuratablet.json.model.Model
import fi.peltevel.kuuratablet.map.MapHandler
import fi.peltevel.kuuratablet.map.drawing.AlignmentDrawing
import fi.peltevel.kuuratablet.map.drawing.AlignmentObjectRepository
import fi.peltevel.kuuratablet.map.drawing.NearestAlignmentListener
import fi.peltevel.kuuratablet.message.FoldersMessage
import fi.peltevel.kuuratablet.message.LocationMessage
import fi.peltevel.kuuratablet.model.UserLogpoint
import fi.peltevel.kuuratablet.model.comment.Comment
import fi.peltevel.kuuratablet.model.comment.ImageObject
import fi.peltevel.kuuratablet.network.WebController
import fi.peltevel.kuuratablet.presenter.comment.ImageHandler
import fi.peltevel.kuuratablet.presenter.files.DialogFileTreePresenter
import fi.peltevel.kuuratablet.presenter.files.FileTreePresenter
import fi.peltevel.kuuratablet.util.GoogleMapUtils
import fi.peltevel.kuuratablet.util.Utils
import fi.peltevel.kuuratablet.view.BottomDrawerView
import fi.peltevel.kuuratablet.view.BottomDrawerViewEventListener
import fi.peltevel.kuuratablet.view.infoTab.AlignmentInteractionListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The provider name is "marker", and altitude and accuracy stay unset because only the marker
 * position is copied.
 */
internal fun Marker.extractLocation(): Location {
    val loc = Location("marker")
    loc.latitude = position.latitude
    loc.longitude = position.longitude
    return loc
}

/**
 * Create a [LocationMessage] carrying this location.
 */
internal fun Location.toLocationMessage(): LocationMessage {
    return LocationMessage(1).apply {
        this.location = this@toLocationMessage
    }
}

class ImagePresenter : DialogFileTreePresenter<MainActivity>(), AlignmentInteractionListener,
    MobileStation.OnMobileStationLoadedListener, BottomDrawerViewEventListener,
    OnImageNameChangeListener, NearestAlignmentListener {

    /**
     * Set in bindToMap; used for markers, station lookups, log point snapping and the camera.
     */
    private lateinit var mapHandler: MapHandler
    private lateinit var drawerView: BottomDrawerView
    /**
     * The comment shown in the drawer, or null when none is open; many actions use it with !! and
     * expect it to be set.
     */
    private var currentComment: Comment? = null
    /**
     * Last loaded folder tree, used only to resolve the folder name for the photo name template.
     */
    private var fileTree: Folder? = null
    /**
     * Markers created for comments, each tagged with its Comment, searched when a comment moves or
     * is cleared.
     */
    private var shownMarkerList: MutableList<Marker> = ArrayList()
    /**
     * SupervisorJob keeps one failed child, such as a marker load or station lookup, from
     * cancelling the others; IO is the default dispatcher.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Only the end of a drag matters: dropping a comment marker moves the comment to the new
     * position.
     */
    private val markerDragListener = object : GoogleMap.OnMarkerDragListener {
        override fun onMarkerDragStart(p0: Marker) {
            // Do nothing
        }

        override fun onMarkerDrag(p0: Marker) {
            // Do nothing
        }

        override fun onMarkerDragEnd(marker: Marker) {
            applyNewMarkerLocation(marker)
        }
    }

    fun bindToMap(mapHandler: MapHandler) {
        this.mapHandler = mapHandler
        // Registering the drag listener here is what lets dragged comment markers update their
        // comments.
        mapHandler.setOnMarkerDragListener(markerDragListener)
    }

    override fun bindView(view: MainActivity) {
        super.bindView(view)
        drawerView = view.bottomDrawerView
        // Makes this presenter the handler for the drawer's buttons, which arrive in the
        // on...Clicked overrides below.
        drawerView.registerForEventClicks(this)
    }

    // Actions
    fun onTakePictureSelected() {
        // Three checks in order: a camera feature, an active project id above zero, and loaded
        // project preferences. The first failing check shows a toast and stops before the camera
        // opens.
        val packageManager: PackageManager = context.packageManager
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            view?.showToast(getString(R.string.no_camera_found), 0)
            return
        }
        if (Settings.settings.currentProjectId <= 0) {
            view?.showToast(getString(R.string.no_active_project), 0)
            return
        }
        if (!view!!.areProjectPreferencesLoaded()) {
            // Project preferences are not loaded yet
            view?.showToast(getString(R.string.no_preferences), 0)
            return
        }
        launchCamera()
    }

    fun onImageMarkerClicked(marker: Marker) {
        // Markers made by addMarkerOptions carry their Comment in tag, which this cast relies on.
        currentComment = marker.tag as Comment
        restoreViewAndApplyLocation(currentComment!!)
    }

    // Image is shown in view -> "check" mark clicked
    public override fun onCheckClicked() {
        if (currentComment == null) {
            return
        }
        // The description is read from the drawer and the name recomputed before saving, so the
        // saved comment carries both. Folder and description are stored as preferences before the
        // comment itself is saved and cleared.
        currentComment!!.description = drawerView.getDescription()
        adjustCommentNameToTemplate()
        drawerView.hide()
        DataSource.saveCommentPreferences(
            currentComment!!.folderId,
            currentComment!!.folderUuid,
            currentComment!!.description
        )
        DataSource.saveComments(mutableListOf(currentComment!!), view?.applicationContext)
        clearCommentAndMarker()
    }

    public override fun onDeleteClicked() {
        if (currentComment == null) {
            return
        }
        drawerView.hide()
        // Deletes the picture file if the comment has one. A SecurityException is ignored, so the
        // marker and current comment are cleared either way; the comment itself is not saved.
        try {
            // A comment with no picture URI has no image to delete.
            val imageObject: ImageObject? =
                currentComment!!.commentPictureUri?.let { ImageHandler.getImageObjectFrom(it, context) }
            imageObject?.delete(context)
        } catch (e: SecurityException) {
            // Do nothing
        }
        clearCommentAndMarker()
    }

    public override fun onLocationClicked() {
        // Uses the activity's last known location and shows a toast when there is none.
        val loc: Location? = view?.lastLocationOrNull
        if (loc == null) {
            showErrorLocationMessage()
            return
        }
        changeCommentLocation(currentComment!!, loc)
    }

    // Alignment ID
    public override fun onAlignmentClicked(selectedItem: EntryItem) {
        if (currentComment == null) return
        view?.onAlignmentClicked(selectedItem)
        // Entry -2 clears the alignment. Entry -3 starts an asynchronous nearest-alignment lookup
        // and returns; its result re-enters here with a real id. Any other id and its title are
        // stored, after which the drawer and station are refreshed.
        when (selectedItem.id) {
            -2 -> clearAlignmentSelection(currentComment!!)
            -3 -> {
                findNearestAlignment(currentComment!!)
                return
            }
            else -> {
                currentComment?.activeAlignmentId = selectedItem.id
                currentComment?.activeAlignmentName = selectedItem.title
            }
        }
        drawerView.setActiveAlignment(currentComment!!)
        calculateCommentStationPoint(currentComment!!)
    }

    public override fun onEditNameClicked() {
        // Returns without a dialog when the comment has no URI, no image object, no name or no
        // name left after removing the extension; the dialog answers through setImageName.
        if (currentComment!!.commentPictureUri == null) return
        val imageObject =
            ImageHandler.getImageObjectFrom(currentComment!!.commentPictureUri!!, context) ?: return
        val imageName = Utils.General.getFileNameWithoutExtension(imageObject.name ?: return) ?: return
        val fragment: StableDialogFragment = ImageNameChangeDialog(this, imageName)
        fragment.show(view!!.supportFragmentManager, "ImageNameDialog")
    }

    /**
     * Folder selection from the file tree has no effect in this presenter.
     */
    override fun setFolder(folderId: Int, folderUuid: String, folderName: String) {
    }

    public override fun refreshAlignmentsClicked() {

    }

    public override fun onSetStationClicked() {
        // Shows a toast only when the current comment has no alignment (-1); with no current
        // comment the dialog still opens.
        if (currentComment != null && currentComment!!.activeAlignmentId == -1) {
            view?.showToast(R.string.no_alignments, 0)
        } else {
            openStationChangeDialog()
        }
    }

    private fun adjustCommentNameToTemplate() {
        val settings: Settings = Settings.settings
        val photoNameTemplateVariables: List<PhotoNameTemplateVariable> = settings.photoNameTemplate
        // Builds the name from the configured template variables in their configured order, each
        // part followed by "_". For example, username u1 and station 120 with a "jpg" picture give
        // "u1_120.jpg". Variables with no data are skipped with continue.
        if (photoNameTemplateVariables.isNotEmpty()) {
            val newName = StringBuilder()
            for (v: PhotoNameTemplateVariable in photoNameTemplateVariables) {
                when (v) {
                    PhotoNameTemplateVariable.USER_NAME -> {
                        newName.append(Settings.settings.currentUser?.username)
                        newName.append("_")
                    }
                    PhotoNameTemplateVariable.DATE_TIME_ORIGINAL -> {
                        if (currentComment?.dateTime == null) {
                            continue
                        }
                        newName.append(
                            Utils.General.convertIsoTo("yyyyMMdd_hhmmss", currentComment!!.dateTime!!)
                        )
                        newName.append("_")
                    }
                    PhotoNameTemplateVariable.DATE_TIME_CURRENT -> {
                        val now: String = Utils.General.convertIsoTo("yyyyMMdd_hhmmss", Utils.General.getCurrentDateTime())
                        newName.append(now)
                        newName.append("_")
                    }
                    PhotoNameTemplateVariable.MODEL_NAME -> {
                        // Uses the selected model's name without its extension, and skips the part
                        // when no model or name exists.
                        val model = view?.mapHandler?.modelObjectRepo?.currentSelectedModel
                            ?: continue
                        val modelName: String = model.modelName ?: continue
                        newName.append(Utils.General.getFileNameWithoutExtension(modelName))
                        newName.append("_")
                    }
                    PhotoNameTemplateVariable.FOLDER_NAME -> {
                        if (fileTree == null) {
                            continue
                        }
                        // The folder is looked up by the comment's folderId in the last loaded
                        // tree.
                        val folder: Folder? =
                            FileTreePresenter.findFolderById(fileTree!!, currentComment!!.folderId)
                        newName.append(folder?.nameWithoutParent)
                        newName.append("_")
                    }
                    PhotoNameTemplateVariable.STATION -> {
                        if (currentComment == null) {
                            continue
                        }
                        newName.append(currentComment!!.getActiveStationInt())
                        newName.append("_")
                    }
                    PhotoNameTemplateVariable.B_VALUE -> {
                        if (currentComment?.sideMeasure == null) {
                            continue
                        }
                        newName.append(currentComment!!.sideMeasure)
                        newName.append("_")
                    }
                    PhotoNameTemplateVariable.LOCATION -> {
                        if (currentComment?.commentLocation == null) {
                            continue
                        }
                        // Latitude and longitude are each formatted to six decimals and written
                        // one after the other before the separator, for example 60.123456 and
                        // 24.654321 give "60.12345624.654321_".
                        val lat = Utils.Format.sixDecimals(
                            currentComment!!.commentLocation!!.latitude
                        )
                        newName.append(lat)
                        val lng = Utils.Format.sixDecimals(
                            currentComment!!.commentLocation!!.longitude
                        )
                        newName.append(lng)
                        newName.append("_")
                    }
                    PhotoNameTemplateVariable.PHOTO_NAME -> {
                        if (currentComment?.commentPictureName == null) {
                            continue
                        }
                        // The current picture name without its extension, or "unknown" when it has
                        // no dot.
                        newName.append(currentComment!!.commentPictureName!!.substringBeforeLast(
                            ".",
                            "unknown"
                        ))
                        newName.append("_")
                    }
                    PhotoNameTemplateVariable.ALIGNMENT_NAME -> {
                        // Added only when an alignment is selected, since -1 means none.
                        if (currentComment!!.activeAlignmentId != -1) {
                            newName.append(Utils.General.getFileNameWithoutExtension(currentComment!!.activeAlignmentName!!))
                            newName.append("_")
                        }
                    }
                    PhotoNameTemplateVariable.PROJECT_NAME -> {
                        newName.append(view?.currentProjectName)
                        newName.append("_")
                    }
                    PhotoNameTemplateVariable.ORGANIZATION_NAME -> {
                        newName.append(view?.currentProjectOrganization)
                        newName.append("_")
                    }
                    PhotoNameTemplateVariable.DESCRIPTION -> {
                        if (currentComment?.description == null) {
                            continue
                        }
                        newName.append(currentComment!!.description?.trim())
                        newName.append("_")
                    }
                    else -> {
                    }
                }
            }
            // Every template branch that writes a part ends it with "_", so dropping the last
            // character removes the trailing separator. The extension is copied from the current
            // picture name, with "jpg" used when that name has no dot, for example "photo" becomes
            // "..._.jpg". If no branch appended anything, the picture name stays as it is.
            if (newName.isEmpty()) return
            val newNameFull = "${newName.substring(
                0,
                newName.length - 1
            )}.${currentComment?.commentPictureName?.substringAfterLast(".", "jpg")}"
            // Only the comment's stored name changes here; no file is renamed in this method.
            currentComment?.commentPictureName = newNameFull
        } else { // Pictures dont have variable names
            val comment = currentComment!!
            comment.commentPictureName
            if (comment.activeAlignmentId != -1) {
                comment.activeAlignmentName
                comment.getActiveStationInt()
                comment.commentPictureName
            }
            if (comment.snappedLogpoint != null) {
                comment.snappedLogpoint!!.codeWithDescription
                comment.commentPictureName
            }
        }
    }

    /**
     * Dropping a marker asks the map handler for a log point to snap to. When one is found, the
     * marker jumps to it and its location is used; otherwise the drop position is used. The snap,
     * or null, is stored and the station recomputed. Any exception is ignored and leaves the
     * marker where it was dropped.
     */
    private fun applyNewMarkerLocation(marker: Marker) {
        try {
            val newLocation: Location = marker.extractLocation()
            var snappedLog: UserLogpoint? =
                mapHandler.getLogpointSnap(newLocation)
            if (snappedLog != null && snappedLog != newLocation) {
                marker.position = snappedLog.toLatLng()
            }
            val comment: Comment = marker.tag as Comment
            val targetLocation = if (snappedLog?.location != null) snappedLog.location!! else newLocation
            applyLocation(comment, targetLocation)
            comment.snappedLogpoint = snappedLog
            calculateCommentStationPoint(comment)
        } catch (ignored: Exception) {
        }
    }

    private fun launchCamera() {
        // Open the camera dialog in the last used comment folder
        val dialog: StableDialogFragment =
            DorradorCameraDialog(view?.projectPreferences!!.lastCommentPostFolderId)
        dialog.show(view!!.supportFragmentManager, "DorradorCameraDialog")
    }

    /**
     * Expects a current comment, whose marker is removed before the station drawing is cleared.
     */
    private fun clearCommentAndMarker() {
        clearCurrentComment()
        mapHandler.clearCommentStationFromMap()
    }

    private fun calculateCommentStationPoint(currentPictureComment: Comment) {
        // An alignment id of -1 means no station, so the drawer's station is cleared at once.
        // Otherwise the lookup runs on IO and its result is applied on Main. A comment without a
        // location ends the coroutine with the drawer left unchanged.
        if (currentPictureComment.activeAlignmentId == -1) {
            onMobileStationLoadingFailed()
            return
        }
        scope.launch(Dispatchers.IO) {
            val location =
                currentPictureComment.commentLocation ?: return@launch

            val station = mapHandler.getStationForLocation(location.toLatLng())

            withContext(Dispatchers.Main) {
                if (station != null) onMobileStationLoaded(station)
                else onMobileStationLoadingFailed()
            }
        }
    }

    private fun clearAlignmentSelection(currentPictureComment: Comment) {
        currentPictureComment.activeAlignmentId = -1
        currentPictureComment.activeAlignmentName = ""
    }

    private fun findNearestAlignment(currentComment: Comment) {
        if (currentComment.commentLocation == null) {
            return
        }
        // Asynchronous request; the result comes back through onNearestAlignmentFound or
        // onNearestAlignmentNotFound on this presenter.
        WebController.findNearestAlignment(
            currentComment.commentLocation!!.latitude,
            currentComment.commentLocation!!.longitude,
            this
        )
    }

    override fun onNearestAlignmentFound(alignmentDrawing: AlignmentDrawing) {
        val alignment: Model = alignmentDrawing.nearestAlignment ?: return
        // Re-enters onAlignmentClicked with the found model, so the same path stores the id and
        // name and recomputes the station before the camera moves to the comment.
        onAlignmentClicked(
            EntryItem(
                alignment.id, alignment.name, alignment.version
            )
        )
        val at: Comment = getCurrentComment() ?: return
        val atLoc: Location = at.commentLocation ?: return
        GoogleMapUtils.animateCameraToPosition(atLoc, mapHandler.gMap)
    }

    override fun onNearestAlignmentNotFound() {
        // Do nothing;
    }

    fun onCommentSubmitted(comment: Comment, alignment: AlignmentObjectRepository.SimpleAlignment, location: Location) {
        // A new comment from the camera gets its location, and a nearest-alignment request is
        // started. The given alignment is set right away; the later lookup result can replace it.
        // Then the marker, camera, current comment, station and drawer are set up.
        applyLocation(comment, location)
        findNearestAlignment(comment)
        comment.activeAlignmentId = alignment.id
        comment.activeAlignmentName = alignment.name
        createCommentMarker(comment, context, mapHandler, shownMarkerList)
        GoogleMapUtils.animateCameraToPosition(location, mapHandler.gMap)
        currentComment = comment
        calculateCommentStationPoint(comment)
        showInfoInView(comment)
    }

    fun onCommentRestored(comment: Comment) {
        // Restores the drawer first, then recreates the marker; the comment must have a location.
        restoreViewAndApplyLocation(comment)
        createCommentMarker(comment, context, mapHandler, shownMarkerList)
        GoogleMapUtils.animateCameraToPosition(comment.commentLocation, mapHandler.gMap)
    }

    private fun restoreViewAndApplyLocation(comment: Comment) {
        currentComment = comment
        showInfoInView(comment)
        drawerView.setStation(comment)
        // Location is applied again so the drawer receives the converted coordinates for this
        // comment.
        applyLocation(comment, comment.commentLocation!!)
    }

    private fun showInfoInView(comment: Comment) {
        drawerView.setActiveAlignment(comment)
        drawerView.setTitle(comment)
        drawerView.show()
    }

    private fun clearCurrentComment() {
        // Needs a current comment; its marker is removed from both the map and shownMarkerList
        // before the reference is cleared.
        deleteMarker(shownMarkerList, currentComment!!)
        currentComment = null
    }

    fun getCurrentComment(): Comment? {
        return currentComment
    }

    /**
     * The comment fields change at once, while the converted coordinates reach the drawer later
     * through the listener.
     */
    private fun applyLocation(comment: Comment, newLoc: Location) {
        val converted: OnLocationConvertedListener = object : OnLocationConvertedListener {
            override fun onLocationConverted(locMsg: LocationMessage) {
                drawerView.setLocation(locMsg.convertedLocation)
            }
        }
        CoordinateConversionExecutor.convertLocation(newLoc.toLocationMessage(), converted)
        comment.lat = newLoc.latitude
        comment.lng = newLoc.longitude
        comment.commentLocation = newLoc
    }

    private fun changeCommentLocation(comment: Comment, newLoc: Location) {
        applyLocation(comment, newLoc)
        // Moves every marker tagged with this comment to the new position, and also moves the
        // camera there; exceptions per marker are ignored.
        val markerIterator: MutableIterator<Marker> = shownMarkerList.iterator()
        while (markerIterator.hasNext()) {
            try {
                val marker: Marker = markerIterator.next()
                val cm: Comment = marker.tag as Comment
                if (cm == comment) {
                    marker.position = newLoc.toLatLng()
                }
                GoogleMapUtils.animateCameraToPosition(newLoc, mapHandler.gMap)
            } catch (ignored: Exception) {
            }
        }
    }

    private fun showErrorLocationMessage() {
        view?.showToast(R.string.no_location_found, 0)
    }

    /**
     * The marker is removed with list.remove rather than the iterator, and the break right after
     * it stops iteration before the changed list is read again. Only the first matching marker is
     * removed.
     */
    private fun deleteMarker(markerList: MutableList<Marker>, comment: Comment) {
        val markerIterator: MutableIterator<Marker> = markerList.iterator()
        while (markerIterator.hasNext()) {
            try {
                val marker: Marker = markerIterator.next()
                val commentInTag: Comment = marker.tag as Comment
                if (commentInTag == comment) {
                    marker.remove()
                    markerList.remove(marker)
                    break
                }
            } catch (ignored: Exception) {
            }
        }
    }

    private fun createCommentMarker(
        comment: Comment, context: Context, mapHandler: MapHandler,
        markerList: MutableList<Marker>
    ): Job {
        // Glide loads the picture as a bitmap, and its callback builds the framed marker and adds
        // it. If starting the load throws, for example on a null URI, a toast is shown and a blank
        // 100x100 bitmap is used at the comment location or at 0,0. Failures Glide reports later
        // do not reach this catch.
        return scope.launch(context = Dispatchers.Main) {
            try {
                Glide.with(context)
                    .asBitmap()
                    .load(comment.commentPictureUri!!)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(image: Bitmap, transition: Transition<in Bitmap>?) {
                            val markers = getMarkerOptions(image, comment.commentLocation!!.toLatLng())
                            addMarkerOptions(markers, comment, markerList, mapHandler)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
            } catch (e: Exception) {
                Utils.View.showToast(context, R.string.marker_lost, 0)
                val image =
                    Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
                val markers = getMarkerOptions(image, comment.commentLocation?.toLatLng() ?: LatLng(0.0, 0.0))
                addMarkerOptions(markers, comment, markerList, mapHandler)
            }
        }
    }

    /**
     * Suspending form that resumes with marker options once Glide finishes. A failed load resumes
     * with options built from a blank 100x100 bitmap. preload starts the load without a view
     * target, and returning true marks each event as handled.
     */
    @SuppressLint("CheckResult")
    private suspend fun createMarkerFrom(
        imageUri: Uri,
        locationInLatLng: LatLng,
        context: Context
    ) = suspendCancellableCoroutine<MarkerOptions> { continuation ->
        Glide
            .with(context)
            .asBitmap()
            .load(imageUri)
            .listener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean {
                    Utils.View.showToast(context, R.string.marker_lost, 0)
                    val bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
                    val markers = getMarkerOptions(bmp, locationInLatLng)
                    continuation.resume(markers)
                    return true
                }

                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: com.bumptech.glide.load.DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    val markers = getMarkerOptions(resource!!, locationInLatLng)
                    continuation.resume(markers)
                    return true
                }
            })
            .preload(100, 100)
    }

    private fun addMarkerOptions(
        markerOpts: MarkerOptions,
        comment: Comment,
        markerList: MutableList<Marker>,
        mapHandler: MapHandler
    ) {
        // Added to the comment collection of this presenter's own map handler. The comment tag
        // lets clicks, drags and deletes find the comment again.
        val marker: Marker = this.mapHandler.markerManager.commentCollection.addMarker(markerOpts)
        with(marker) {
            tag = comment
            markerList.add(marker)
        }
    }

    /**
     * The image is scaled to 100x100 and framed. The anchor 0.5, 1.0 puts the bottom centre of the
     * icon, the pointer tip, on the location. Markers are draggable so drag-end can move comments.
     */
    private fun getMarkerOptions(image: Bitmap, location: LatLng?): MarkerOptions {
        val scaledImage: Bitmap = Bitmap.createScaledBitmap(image, 100, 100, false)
        val descriptorImage = BitmapDescriptorFactory.fromBitmap(
            getImageWithBorder(
                scaledImage
            )
        )
        val markerOptions = MarkerOptions()
        markerOptions.position(location)
        markerOptions.anchor(0.5f, 1.0f)
        markerOptions.icon(descriptorImage)
        markerOptions.draggable(true)
        return markerOptions
    }

    // Thumbnail framed by arrows on three sides and a pointer below it
    private fun getImageWithBorder(thumbnail: Bitmap): Bitmap {
        // The 160x180 canvas holds the thumbnail in the square from 30 to 130, leaving a 30 px
        // margin for arrows. The pointer runs from y 130 down to 180 at x 80. Each shape is filled
        // first and then stroked with a 1 px outline.
        val image = Bitmap.createBitmap(160, 180, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(image)
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.OVERLAY)
        val pinRectF = RectF(30f, 30f, 130f, 130f)
        canvas.drawBitmap(thumbnail, null, pinRectF, Paint())
        val rectangle = Paint()
        rectangle.strokeWidth = 2f
        rectangle.color = -0xff01
        rectangle.isAntiAlias = true
        rectangle.style = Paint.Style.STROKE
        canvas.drawRect(pinRectF, rectangle)
        val placeHolder = Paint()
        placeHolder.style = Paint.Style.FILL
        placeHolder.color = -0xff01
        placeHolder.isAntiAlias = true
        val lowerLeftLine = horizontalArrow(true)
        // Arrows are placed at the middle of the left, right and top edges of the thumbnail
        // square.
        lowerLeftLine.offset(30f, 80f)
        val lowerRightLine = horizontalArrow(false)
        lowerRightLine.offset(130f, 80f)
        val upperRightLine = verticalArrow(true)
        upperRightLine.offset(80f, 30f)
        val pointer = Path()
        pointer.moveTo(-20f, 0f)
        pointer.lineTo(20f, 0f)
        pointer.lineTo(0f, 50f)
        pointer.close()
        pointer.offset(80f, 130f)
        canvas.drawPath(lowerLeftLine, placeHolder)
        canvas.drawPath(lowerRightLine, placeHolder)
        canvas.drawPath(upperRightLine, placeHolder)
        canvas.drawPath(pointer, placeHolder)
        placeHolder.style = Paint.Style.STROKE
        placeHolder.color = -0x1000000
        placeHolder.strokeWidth = 1f
        placeHolder.isAntiAlias = true
        canvas.drawPath(lowerLeftLine, placeHolder)
        canvas.drawPath(lowerRightLine, placeHolder)
        canvas.drawPath(upperRightLine, placeHolder)
        canvas.drawPath(pointer, placeHolder)
        return image
    }

    /**
     * Path built around the origin: a shaft 10 wide and 20 long, and a head 20 wide ending at 30.
     * A direction of -1 mirrors it to the left. After offset(30, 80) the left tip lands at x 0,
     * and after offset(130, 80) the right tip lands at x 160, the bitmap edges.
     */
    private fun horizontalArrow(isLeft: Boolean): Path {
        val direction = if (isLeft) -1 else 1
        val arrow = Path()
        arrow.moveTo(0f, 5f * direction)
        arrow.lineTo(20f * direction, 5f * direction)
        arrow.lineTo(20f * direction, 10f * direction)
        arrow.lineTo(30f * direction, 0f)
        arrow.lineTo(20f * direction, -10f * direction)
        arrow.lineTo(20f * direction, -5f * direction)
        arrow.lineTo(0f * direction, -5f * direction)
        arrow.close()
        return arrow
    }

    /**
     * The same shape along y; isUp points it toward negative y, so after offset(80, 30) its tip
     * lands at y 0.
     */
    private fun verticalArrow(isUp: Boolean): Path {
        val direction = if (isUp) -1 else 1
        val arrow = Path()
        arrow.moveTo(-5f * direction, 0f)
        arrow.lineTo(-5f * direction, 20f * direction)
        arrow.lineTo(-10f * direction, 20f * direction)
        arrow.lineTo(0f, 30f * direction)
        arrow.lineTo(10f * direction, 20f * direction)
        arrow.lineTo(5f * direction, 20f * direction)
        arrow.lineTo(5f * direction, 0f)
        arrow.close()
        return arrow
    }

    override fun onMobileStationLoaded(station: MobileStation) {
        // Station and b are stored with three decimals when a comment is current; the drawer and
        // map are updated either way.
        if (currentComment != null) currentComment!!.activeStation =
            Utils.Format.threeDecimals(station.station)
        if (currentComment != null) currentComment!!.sideMeasure = Utils.Format.threeDecimals(station.b)
        drawerView.setStation(currentComment)
        mapHandler.drawCommentStationOnMap(station)
    }

    override fun onMobileStationLoadingFailed() {
        drawerView.setStation(null)
    }

    /**
     * Gives the base presenter the activity's fragment manager, or null when no view is bound.
     */
    override val supportFragmentManager: FragmentManager?
        get() {
            val view: FragmentActivity? = view
            return view?.supportFragmentManager
        }

    /**
     * Called back by the name dialog. It renames the image object, copies its resulting name into
     * the comment when non-null, and refreshes the title.
     */
    override fun setImageName(imageName: String) {
        if (currentComment!!.commentPictureUri == null) return
        val imageObject: ImageObject? =
            ImageHandler.getImageObjectFrom(currentComment!!.commentPictureUri!!, context)
        imageObject?.setNewImageName(imageName)
        if (currentComment != null) {
            if (imageObject != null) {
                if (imageObject.name != null) {
                    currentComment?.commentPictureName = imageObject.name
                }
            }
            drawerView.setTitle(currentComment!!)
        }
    }

    fun setStation(station: Double) {
        // The side measure is reset to "0" because the comment is placed on the line. param1 is
        // the location and param2 the station for the requested value. Without a result the method
        // returns after the reset.
        if (currentComment != null) currentComment!!.sideMeasure = "0"
        val stationDiff = mapHandler.getLocationForStation(station)
            ?: return
        changeCommentLocation(currentComment!!, stationDiff.param1)
        if (currentComment != null) currentComment!!.activeStation =
            Utils.Format.threeDecimals(stationDiff.param2.toDouble())
        drawerView.setStation(currentComment)
    }

    private fun openStationChangeDialog() {
        // Opened with this presenter so that the dialog can call setStation back.
        val dialog = StationChangeDialog(this)
        val view: FragmentActivity = view ?: return
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        dialog.show(view.supportFragmentManager, "StationChangeDialog")
    }

    fun onAlignmentLoaded() {
        // Recomputes the station when alignment data arrives while a comment is open.
        if (currentComment == null) return
        calculateCommentStationPoint(currentComment!!)
    }

    override fun onFileTreeLoaded(folder: Folder) {
        super.onFileTreeLoaded(folder)
        // The alignment list is rebuilt from the new tree before the tree is stored for name
        // templates.
        val message: FoldersMessage = AlignmentPresenter.getAlignmentsFrom(folder, context)
        handleAlignmentsLoaded(message)
        fileTree = folder
    }

    private fun handleAlignmentsLoaded(message: FoldersMessage) {
        // Set nearest
        message.alignmentsAsViewModels.add(
            0,
            EntryItem(
                -3,
                context.getString(R.string.alignment_title_nearest),
                -1
            )
        )
        // -- set none
        message.alignmentsAsViewModels.add(
            0, EntryItem(
                -2,
                context.getString(R.string.alignment_title_empty), -1
            )
        )
        // Inserting "nearest" at 0 and then "none" at 0 puts "none" first and "nearest" second,
        // ahead of the loaded alignments; the same list is given to both the adapter and the
        // popup.
        val alignmentBuffer: MutableList<Item> = message.alignmentsAsViewModels
        val adapter = EntryAdapter(context, alignmentBuffer)
        drawerView.initializeAlignmentPopup(adapter, alignmentBuffer, this)
    }
}
