/*
 * Screen for writing a comment tied to a location. It shows a map with a marker and gestures
 * disabled, a pager of images with a circle indicator, labels for alignment, station, folder and
 * image name, and an editable description. onCreate binds a CommentPresenter, which receives the
 * intent extras and loads the file tree, and which the layout also uses through data binding. The
 * map arrives asynchronously, so map calls do nothing until onMapReady stores it. A delayed task
 * hides the keyboard and shows a one-time tap-target prompt on the instruction button.
 */
package fi.peltevel.kuuratablet.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.ViewPager

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.adapter.ImageViewPagerAdapter
import fi.peltevel.kuuratablet.databinding.ActivityCommentBinding
import fi.peltevel.kuuratablet.dialog.LocationTagInstructionDialog
import fi.peltevel.kuuratablet.dialog.StableDialogFragment
import fi.peltevel.kuuratablet.presenter.comment.CommentPresenter
import fi.peltevel.kuuratablet.util.Utils
import fi.peltevel.kuuratablet.view.BaseCircleIndicator

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt
import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.RectanglePromptBackground
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal

class CommentActivity : CrashlyticsStateActivity(), OnMapReadyCallback
{
	private var presenter = CommentPresenter()
	private lateinit var vpCommentImages: ViewPager
	lateinit var adapter: ImageViewPagerAdapter
	lateinit var requestedAction: CommentPresenter.Actions
	private var mMap: GoogleMap? = null
	private var hasShownInstructionIntro = false

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)

		val binding = DataBindingUtil.setContentView<ActivityCommentBinding>(this, R.layout.activity_comment)

		(supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)

		presenter.bindView(this)
		// Throws if the activity is started without extras.
		presenter.loadStartValues(intent.extras!!)
		presenter.loadFileTree()

		binding.presenter = presenter
		vpCommentImages = findViewById(R.id.vpCommentImage)

		val indicator: BaseCircleIndicator = findViewById(R.id.indicator)
		// adapter is lateinit and never assigned in this class, so it must already be set here or
		// reading it throws.
		vpCommentImages.adapter = adapter
		// Pager changes reach the indicator through this observer, including the notify in
		// removeImages.
		adapter.registerDataSetObserver(indicator.dataSetObserver)
		hideKeyboardAndStartInstruction()
	}

	private fun hideKeyboardAndStartInstruction()
	{
		// Runs on the main looper after INTRO_DELAY (800 ms), once the layout is on screen. The
		// presenter's finished flag keeps the prompt from showing again on later launches.
		Handler().postDelayed({
			Utils.General.hideKeyboard(this)
			if (!presenter.instructionIsFinished())
			{
				startInstructionIntro(findViewById(R.id.instructionButton))
				presenter.instructionFinish()
			}
		}, INTRO_DELAY)
	}

	override fun onDestroy()
	{
		// The location listener is released before super, which records the Destroyed state.
		presenter.dismissLocationListener()
		super.onDestroy()
	}

	override fun onMapReady(googleMap: GoogleMap)
	{
		mMap = googleMap
		mMap?.uiSettings?.isZoomGesturesEnabled = false
		mMap?.uiSettings?.isScrollGesturesEnabled = false
		val currentLocation = presenter.currentLocation
		// The presenter's location is shown labelled as internal GPS, so its label is red.
		showImageMapLocation(currentLocation, SOURCE_INTERNAL_GPS)
		animateCamera(currentLocation)
	}

	// clear removes any earlier marker, so only one is shown. locationTag is a string resource id
	// for the label. Only SOURCE_IMAGE_TAG gets green and every other tag gets red. That constant
	// is private, so callers outside get it by leaving the argument out.
	fun showImageMapLocation(location: LatLng, locationTag: Int = SOURCE_IMAGE_TAG)
	{
		mMap?.clear()
		mMap?.addMarker(MarkerOptions().position(location))
		findViewById<TextView>(R.id.tvLocationSource).setText(locationTag)

		val textColor = if (locationTag == SOURCE_IMAGE_TAG) ContextCompat.getColor(this, R.color.green) else ContextCompat.getColor(this, R.color.red)
		findViewById<TextView>(R.id.tvLocationSource).setTextColor(textColor)
	}

	fun setAlignment(name: String)
	{
		findViewById<TextView>(R.id.tvAlignment).text = getString(R.string.active_alignment_placeholder, name)
	}

	fun setStation(station: String)
	{
		findViewById<TextView>(R.id.tvStation).text = getString(R.string.current_station_placeholder, station)
	}

	fun setFolderName(folderName: String)
	{
		findViewById<TextView>(R.id.tvFolder).text = folderName
	}

	fun setImageName(name: String)
	{
		findViewById<TextView>(R.id.tvImageName).text = name
	}

	// The bitmap is not used here; only the indicator is refreshed.
	fun setInitialImage(bitmap: Bitmap)
	{
		findViewById<BaseCircleIndicator>(R.id.indicator).refreshCurrentPage()
	}

	fun addImage(bitmap: Bitmap)
	{
	}

	fun removeImages()
	{
		adapter.removeImages(vpCommentImages)
		adapter.notifyDataSetChanged()
	}




	private fun startInstructionIntro(instructionButton: ImageView)
	{
		// The flag is set even if the prompt was already shown, so one instance shows it at most
		// once.
		if (!hasShownInstructionIntro) tapTargetPrompt(instructionButton, R.string.instructions_for_use_tap, R.string.instructions_for_use_prompt, isRectangle = true)

		hasShownInstructionIntro = true
	}

	// Shows the prompt at once and returns the builder. isRectangle swaps the default shapes for a
	// rectangular background and focal area.
	private fun tapTargetPrompt(view: View, @StringRes primaryText: Int, @StringRes secondaryText: Int, isRectangle: Boolean = false): MaterialTapTargetPrompt.Builder
	{
		val builder = MaterialTapTargetPrompt.Builder(this)
			.setTarget(view)
			.setPrimaryText(primaryText)
			.setSecondaryText(secondaryText)

		if (isRectangle) builder.setPromptBackground(RectanglePromptBackground()).setPromptFocal(RectanglePromptFocal())

		builder.show()

		return builder
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
	{
		super.onActivityResult(requestCode, resultCode, data)
	}

	fun animateCamera(location: LatLng)
	{
		// Zoom 16 is close to street level.
		mMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 16f))
	}

	fun setDescription(description: String)
	{
		// EDITABLE keeps the text editable by the user after it is set.
		findViewById<EditText>(R.id.etComment).setText(description, TextView.BufferType.EDITABLE)
	}

	fun getDescription(): String
	{
		return findViewById<EditText>(R.id.etComment).text.toString()
	}

	fun showInstructionDialog()
	{
		val dialog: StableDialogFragment = LocationTagInstructionDialog()
		// The simple class name is used as the fragment tag.
		dialog.show(supportFragmentManager, LocationTagInstructionDialog::class.java.simpleName)
	}

	companion object
	{
		const val CAMERA_REQUEST = 37
		const val EXIF_REQUEST = 38
		const val GALLERY_REQUEST = 39
		const val ARGS = "fi.peltevel.kuuratablet.activity.comment"
		const val COMMENT_PREFS = "fi.hotolabs.kuuratablet.activity.comment.prefs"
		const val ARG_OBJ = "LocationAlignmentObject"
		const val ARG_DESCRIPTION = "CommentDescription"
		private const val INTRO_DELAY = 800L

		// These are string resource ids, used both as label text and in the colour check in
		// showImageMapLocation.
		const val SOURCE_INTERNAL_GPS = R.string.comment_location_internal_source
		const val SOURCE_EXTERNAL_GPS = R.string.comment_location_external_source
		private const val SOURCE_IMAGE_TAG = R.string.comment_location_image_source
	}
}
