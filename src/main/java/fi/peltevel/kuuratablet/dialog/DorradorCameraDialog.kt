/*
 * A full-screen camera dialog that binds itself to a DorradorCameraPresenter, starts the camera
 * and enables the presenter's orientation listener once the camera permission is held. If the
 * permission is missing, it requests it and does that setup only when the result grants it.
 * Buttons in the inflated layout forward clicks to the presenter, which reports back through the
 * public setters for images, the image name, the folder name and the capture lock. Images sit in
 * an ImageViewPagerAdapter shown in a ViewPager with a circle indicator, and page changes update
 * the name label and the presenter's imageObject. A null presenter.view marks the presenter as
 * unbound, which decides whether the orientation listener is toggled and whether closing
 * dismisses.
 */
package fi.peltevel.kuuratablet.dialog

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.adapter.ImageViewPagerAdapter
import fi.peltevel.kuuratablet.adapter.OnPageUpdateListener
import fi.peltevel.kuuratablet.model.comment.ImageObject
import fi.peltevel.kuuratablet.presenter.DorradorCameraPresenter
import fi.peltevel.kuuratablet.util.Utils
import fi.peltevel.kuuratablet.view.BaseCircleIndicator

class DorradorCameraDialog(defaultFolderId: Int): ObjectReferenceDialog(), OnPageUpdateListener {

    companion object {
        /**
         * Matched in onRequestPermissionsResult so that only this dialog's own request is handled.
         */
        const val REQUEST_CODE_PERMISSIONS = 3737
        const val TAG = "DorradorCameraDialog"
        private val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
    }

    // **************************** Views ****************************** //
    private lateinit var adapter: ImageViewPagerAdapter
    private lateinit var indicator: BaseCircleIndicator
    private lateinit var tvSelectedFolder: TextView
    private lateinit var tvImageName: TextView
    private lateinit var vpImages: ViewPager
    // ******************************************************************* //

    private val presenter = DorradorCameraPresenter(defaultFolderId)

    /**
     * The framework re-creates fragments through a no-argument constructor; this one passes -1 as
     * the default folder id.
     */
    constructor(): this(-1)


    // region Image pager funcs
    fun containsPictures(): Boolean = adapter.count > 0

    fun getImageObjects(): List<ImageObject> = adapter.getItems()

    fun updateAdapterData(images: List<ImageObject>) {
        setNewImage(images)
    }

    /**
     * The pager, indicator and name label are shown or hidden together, and the capture button
     * switches between the done icon and the camera icon.
     */
    private fun adjustViewForImages(imagesShown: Boolean) {
        vpImages.visibility = if (imagesShown) View.VISIBLE else View.GONE
        indicator.visibility = if (imagesShown) View.VISIBLE else View.GONE
        tvImageName.visibility = if (imagesShown) View.VISIBLE else View.GONE

        // The view!! call needs the view to exist, so this must run between onCreateView and
        // onDestroyView.
        val ivCapture = view!!.findViewById<ImageView>(R.id.ivCapture)
        ivCapture.setImageResource(
                if (imagesShown) R.drawable.ic_round_camera_done
                else R.drawable.ic_round_camera_button
        )
    }
    // endregion

    // region Dialog lifecycle state
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment reads the style when it creates the dialog, so this must come before
        // onCreateDialog.
        setStyle(STYLE_NO_FRAME, R.style.FullScreenDialog)

        checkPermissions()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back is routed through onCloseCalled rather than the default dismiss, so back is handled
        // the same way as the close button.
        return object: Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                this@DorradorCameraDialog.onCloseCalled()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.dialog_dorrador_camera, container, false)

        tvSelectedFolder = v.findViewById(R.id.tvSelectedFolder)
        tvImageName = v.findViewById(R.id.tvImageName)

        presenter.loadFileTree()

        // cancel button
        v.findViewById<ImageView>(R.id.ivClose).setOnClickListener { onCloseCalled() }

        // folder button
        v.findViewById<ImageView>(R.id.ivFolder).setOnClickListener { presenter.openFolderSelectDialog() }

        // capture button
        v.findViewById<ImageView>(R.id.ivCapture).setOnClickListener { presenter.captureButtonClicked() }

        // gallery button
        v.findViewById<FrameLayout>(R.id.btnGallery).setOnClickListener { presenter.galleryButtonClicked() }

        // Change image name
        tvImageName.setOnClickListener { presenter.onChangeNameClicked() }

        // This must run before any code that touches the adapter, the pager or the indicator.
        initializeImagePager(v)

        return v
    }

    override fun onStart() {
        super.onStart()
        // If the permission has not been granted yet, the presenter is unbound and the listener is
        // left alone, because initPresenter enables it later.
        presenter.view ?: return
        presenter.orientationListener.enable()
    }

    override fun onStop() {
        super.onStop()
        presenter.view ?: return

        // The orientation listener is enabled only while the presenter is bound, so it is disabled
        // only when the presenter is bound.
        presenter.orientationListener.disable()
    }
    // endregion

    // region Permission checker
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        // grantResults is not read; the permission is checked again directly. If it was denied,
        // the presenter stays unbound, so a later close dismisses the dialog at once.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (allPermissionsGranted())
                initPresenter()
            else
                Utils.View.showToast(requireContext(), R.string.permission_needed_camera)
            // TODO: make them request permissions again
        }
    }

    /**
     * Returns false at the first missing permission; with only CAMERA in the list, this is a
     * single check.
     */
    private fun allPermissionsGranted(): Boolean {
        REQUIRED_PERMISSIONS.forEach {
            if (ContextCompat.checkSelfPermission(requireContext().applicationContext, it) !=
                PackageManager.PERMISSION_GRANTED)
                return false
        }
        return true
    }

    private fun checkPermissions() {
        if (allPermissionsGranted()) {
            initPresenter()
        } else {
            // Requested through the fragment, so the answer arrives in this fragment's
            // onRequestPermissionsResult.
            requestPermissions(REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS)
        }
    }

    private fun initPresenter() {
        presenter.bindView(this)
        presenter.startCamera()
        // When the permission is already held in onCreate, onStart also enables the listener, and
        // onStop disables it again.
        presenter.orientationListener.enable()
    }
    // endregion

    // region Image display funcs
    private fun initializeImagePager(v: View) {
        vpImages = v.findViewById(R.id.vpImages)
        indicator = v.findViewById(R.id.indicator)

        // The adapter calls back into this dialog through updateInfo.
        adapter = ImageViewPagerAdapter(requireContext(), this)
        vpImages.adapter = adapter
        indicator.setViewPager(vpImages, this, adapter)
        // With this observer registered, notifyDataSetChanged also refreshes the indicator's dots.
        adapter.registerDataSetObserver(indicator.dataSetObserver)
    }

    fun setNewImage(images: List<ImageObject>?) {
        // Both null and an empty list clear the pager, hide the image views and restore the plain
        // camera icon.
        if (images.isNullOrEmpty()) {
            adapter.removeImages(vpImages)
            adjustViewForImages(false)
            return
        }
        adjustViewForImages(true)
        // Nothing is removed first: each image goes through addImage, and then one
        // notifyDataSetChanged refreshes the pager and the indicator.
        images.forEach { adapter.addImage(it) }
        adapter.notifyDataSetChanged()
    }

    fun setNewImageName(imageName: String) {
        tvImageName.text = imageName
    }

    override fun updateInfo(position: Int) {
        // The position must be valid for the adapter's getItem.
        val imageObj = adapter.getItem(position)
        tvImageName.text = imageObj.name
    }
    // endregion

    private fun onCloseCalled() {
        // The dialog is dismissed only if presenter.view is still null after clearPicture, for
        // example when the permission was never granted. Otherwise it stays open.
        presenter.clearPicture()

        if (presenter.view == null) {
            dismiss()
        }
    }

    fun setCaptureButtonLock(lock: Boolean) {
        // The view!! call throws if there is no view; lock = true makes the capture button ignore
        // clicks.
        view!!.findViewById<ImageView>(R.id.ivCapture).isClickable = !lock
    }

    override fun onNewPageShown(imageObject: ImageObject) {
        tvImageName.text = imageObject.name
        // Keeps the presenter's current image in step with the page on screen.
        presenter.imageObject = imageObject
    }

    fun setFolderName(folderName: String) {
        tvSelectedFolder.text = folderName
    }
}
