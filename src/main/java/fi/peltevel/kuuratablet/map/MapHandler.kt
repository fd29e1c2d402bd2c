/*
 * Builds the map's drawing repositories, presenters and click listeners once Google Maps hands
 * over the map, then routes the activity's requests to them. Most fields are lateinit and stay
 * unset until onMapReady runs. A few methods check initialization first, but most assume the map
 * is ready and would throw UninitializedPropertyAccessException if called earlier. A
 * BehaviorSubject publishes whether map tools own the clicks, and setMapToolClicksEnabled swaps
 * the default listeners on or off to match. Location work checks fine or coarse permission before
 * reading the fused last location or drawing the RTK target and heading arrow markers.
 */
package fi.peltevel.kuuratablet.map

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.view.LayoutInflater
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.room.Ignore

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import fi.peltevel.kuuratablet.CrashlyticsKeys
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.data.DataSource
import fi.peltevel.kuuratablet.data.Settings
import fi.peltevel.kuuratablet.dialog.ModelInfoDialog
import fi.peltevel.kuuratablet.json.model.MobileStation
import fi.peltevel.kuuratablet.listener.CircleClickListener
import fi.peltevel.kuuratablet.listener.InfoWindowClickListener
import fi.peltevel.kuuratablet.listener.InfoWindowCloseListener
import fi.peltevel.kuuratablet.listener.MapClickListener
import fi.peltevel.kuuratablet.listener.MapMarkerAndClusterClickListener
import fi.peltevel.kuuratablet.listener.PolylineClickListener
import fi.peltevel.kuuratablet.map.drawing.AlignmentObjectRepository
import fi.peltevel.kuuratablet.map.drawing.AsBuiltObjectRepository
import fi.peltevel.kuuratablet.map.drawing.ImageDrawingRepository
import fi.peltevel.kuuratablet.map.drawing.MapObjectRepository
import fi.peltevel.kuuratablet.map.drawing.MobileStationDrawing
import fi.peltevel.kuuratablet.map.drawing.ModelObjectRepository
import fi.peltevel.kuuratablet.map.drawing.ReportDrawingRepository
import fi.peltevel.kuuratablet.map.drawing.VehicleDrawingRepository
import fi.peltevel.kuuratablet.message.LocationMessage
import fi.peltevel.kuuratablet.model.CodeListItem
import fi.peltevel.kuuratablet.model.UserLogpoint
import fi.peltevel.kuuratablet.model.comment.Comment
import fi.peltevel.kuuratablet.presenter.toLatLng
import fi.peltevel.kuuratablet.presenter.ModelOptionsPresenter
import fi.peltevel.kuuratablet.presenter.files.FilesTabPresenter
import fi.peltevel.kuuratablet.util.Utils
import fi.peltevel.kuuratablet.view.PointGuidanceView

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Constructing this creates the location client and guidance view at once, but the map, repos,
 * presenter and listeners are only assigned inside onMapReady.
 */
class MapHandler(private val activity: MainActivity) :
    OnMapReadyCallback {

    /**
     * isMapReady reports whether this has been assigned, and it turns true before the rest of
     * onMapReady has finished.
     */
    lateinit var gMap: GoogleMap
    /**
     * Created from the map before any repo, because the as-built, image and report repos take it
     * in their constructors.
     */
    lateinit var markerManager: DorradorMarkerManager
    /**
     * Not assigned anywhere in this class, and getModelNameForId reads it, so it must be set from
     * outside before that call.
     */
    lateinit var fileTreePresenter: FilesTabPresenter
    /**
     * drawCommentStationOnMap skips drawing while this is unset, but clearCommentStationFromMap
     * does not check.
     */
    private lateinit var mobileStationDrawing: MobileStationDrawing

    //Object Repository implementations
    private var codeList: List<CodeListItem>? = null
    /**
     * Created in onMapReady together with the repos below. initializeCodeList and
     * refreshVehiclePositions check isInitialized first, while clearMap and the getters assume
     * they exist.
     */
    lateinit var mapObjectRepo: MapObjectRepository
    lateinit var alignmentDrawingRepo: AlignmentObjectRepository
    lateinit var reportDrawingRepo: ReportDrawingRepository
    lateinit var asBuiltObjectRepo: AsBuiltObjectRepository
    lateinit var vehicleDrawingRepo: VehicleDrawingRepository
    lateinit var imageDrawingRepo: ImageDrawingRepository
    lateinit var modelObjectRepo: ModelObjectRepository
    /**
     * Null until the first RTK location arrives; later locations move this marker instead of
     * adding one, and removeCustomLocationMarker resets it so the next call creates a fresh
     * marker.
     */
    var customLocationMarker: Marker? = null

    //Presenters
    lateinit var modelOptionsPresenter: ModelOptionsPresenter

    /**
     * The suppression covers the lint warning for calling this constructor directly;
     * getLastKnownLocation is the only reader.
     */
    @SuppressLint("VisibleForTests")
    private val fusedLocationClient: FusedLocationProviderClient =
        FusedLocationProviderClient(activity)
    /**
     * clearMap deselects its guidance point, and updateGuidingPointInfo feeds it positions.
     */
    val pointGuidanceView = PointGuidanceView(activity)
    /**
     * Starts false, so a new subscriber at once gets the default info-tool mode until
     * setMapToolClicksEnabled(true) is called.
     */
    private val mapToolClicksEnabledStateObservable: BehaviorSubject<Boolean> =
        BehaviorSubject.createDefault(false)

    //Listeners
    private lateinit var defaultMapClickListener: MapClickListener
    /**
     * Created in onMapReady but not attached there; only setMapToolClicksEnabled(false) installs
     * these default listeners on the map.
     */
    private lateinit var defaultPolylineClickListener: PolylineClickListener
    private lateinit var defaultCircleClickListener: CircleClickListener
    /**
     * Read by onMapReady, so setOnMarkerDragListener must be called before the map is ready or
     * that read throws.
     */
    private lateinit var defaultMarkerDragListener: GoogleMap.OnMarkerDragListener
    /**
     * Taken from the activity in onMapReady; openInfoDialog needs it.
     */
    private lateinit var fragmentManager: FragmentManager
    /**
     * Null until onMapReady, which is why setMapToolClicksEnabled reaches it through safe calls.
     */
    private var popupAdapter: PopupAdapter? = null
    /**
     * Being a set, registering the same listener twice keeps one entry, and the order of
     * notification is not defined.
     */
    private val networkStateListeners = HashSet<NetworkStateListener>()
    /**
     * Holds at most one arrow, because showHdtheadingArrow removes the previous one before adding
     * the next.
     */
    private var headingarrow: Marker? = null


    /**
     * Set as the last step of onMapReady, after isMapReady already returns true;
     * updateGuidingPointInfo returns early until then.
     */
    private var isInitialized = false
    /**
     * The wanted state of the map's own my-location layer, applied by setGoogleMapOptions once the
     * map is ready.
     */
    private var googleMyLocationEnabled = true


    /**
     * Adds a flat, non-draggable, fully opaque marker. Anchor x 0.5 centres it horizontally, and
     * verticalCenterPosition picks which height sits on the location: 0.5 centres the RTK target,
     * while 1.0 puts the heading arrow's bottom edge on the point. The nullable result of
     * addMarker is passed through.
     */
    private fun createMarker(
        location: Location,
        resIconId: Int,
        map: GoogleMap,
        verticalCenterPosition: Float,
        rotation: Float? = null
    ): Marker? {
        val icon = BitmapDescriptorFactory.fromResource(resIconId)
        val markerOptions =
            MarkerOptions().position(LatLng(location.latitude, location.longitude))
                .icon(icon)
                .draggable(false)
                .alpha(1f)
                .flat(true)
                .anchor(0.5f, verticalCenterPosition)
        // With no rotation given, the marker keeps its default orientation.
        if (rotation != null) {
            markerOptions.rotation(rotation)
        }
        return map.addMarker(markerOptions)
    }

    /**
     * Either fine or coarse permission is enough. It returns false only when both are denied, and
     * it shows a long toast each time, so every caller that bails out has already told the user.
     */
    private fun hasLocationPermission(): Boolean {
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED) {
            Utils.View.showToast(
                activity,
                R.string.location_required,
                Toast.LENGTH_LONG
            )
            return false
        }
        return true
    }

    /**
     * The suppression rests on the hasLocationPermission check below.
     */
    @SuppressLint("MissingPermission")
    private fun setGoogleMapOptions() {
        gMap.uiSettings.isZoomControlsEnabled = true
        // Without permission, this return also skips the toolbar and padding settings, not just
        // the location layer; zoom controls are already set.
        if (!hasLocationPermission()) return
        gMap.isMyLocationEnabled = googleMyLocationEnabled
        gMap.uiSettings.isMapToolbarEnabled = false
        gMap.setPadding(0, 18, 0, 0)
    }

    /**
     * Unlike clearMap, which also clears alignment drawings, this also resets DataSource's
     * alignment id to -1.
     */
    fun clearAlignments() {
        alignmentDrawingRepo.clear()
        DataSource.setAlignmentId(-1)
    }

    fun clearCommentStationFromMap() = mobileStationDrawing.clear()

    /**
     * Resets every drawing layer and the click marker, but the as-built is only deselected and the
     * maps are only unchecked. This needs onMapReady to have run.
     */
    fun clearMap() {
        imageDrawingRepo.clear()
        asBuiltObjectRepo.deSelectCurrentAsBuilt()
        vehicleDrawingRepo.clear()
        reportDrawingRepo.clear()
        defaultMapClickListener.clearMarkerAndDrawable()
        modelObjectRepo.clearModelsFromMap()
        alignmentDrawingRepo.clear()
        mapObjectRepo.unCheckAllMaps()
        pointGuidanceView.deselectGuidancePoint()
    }

    /**
     * Clearing first keeps at most one station drawn; before the map is ready the call does
     * nothing.
     */
    fun drawCommentStationOnMap(station: MobileStation) {
        if (::mobileStationDrawing.isInitialized) {
            mobileStationDrawing.clear()
            mobileStationDrawing.draw(station)
        }
    }

    /**
     * The callback runs only on success with a non-null location. A null result, a failed task or
     * missing permission means it is never called, and missing permission also shows the toast.
     */
    @SuppressLint("MissingPermission")
    fun getLastKnownLocation(callback: LastLocationListener) {
        if (!hasLocationPermission()) return
        fusedLocationClient.lastLocation.addOnSuccessListener { location: Location? ->
            if (location != null) {
                callback.onLastLocationAvailable(location)
            }
        }
    }

    fun getLocationForStation(station: Double) =
        alignmentDrawingRepo.getLocationForStation(station)

    fun getLogpointSnap(loc: Location) = asBuiltObjectRepo.getLogpointSnap(loc)

    fun getMapToolsStateObservable(): Observable<Boolean> = mapToolClicksEnabledStateObservable

    fun getModelNameForId(modelId: Int) = fileTreePresenter.getModelName(modelId)

    /**
     * With no selected alignment, this returns null without asking the repo.
     */
    fun getStationForLocation(location: LatLng): MobileStation? {
        return if (alignmentDrawingRepo.selectedAlignment != null)
            alignmentDrawingRepo.getStationForLocation(location) else null
    }

    /**
     * Calling it again replaces the list both in the field and in every repo that already exists.
     */
    fun initializeCodeList(file: String) {
        val codeList = CodeListItem.parseFileAndSort(file)
        if (::modelObjectRepo.isInitialized) modelObjectRepo.codeList = codeList
        if (::asBuiltObjectRepo.isInitialized) asBuiltObjectRepo.codeList = codeList
        this.codeList = codeList
    }

    /**
     * True means the marker's tag is a Comment and the activity has already been told of the
     * click; any other tag, including null, gives false with no side effect.
     */
    fun isImageMarker(marker: Marker): Boolean {
        if (marker.tag is Comment) {
            activity.onImageMarkerClicked(marker)
            return true
        }
        return false
    }

    fun isMapReady(): Boolean = ::gMap.isInitialized

    fun isMobileStationDrawn() = defaultMapClickListener.isMobileStationDrawn

    fun onMapClick(point: LatLng) {
        defaultMapClickListener.onMapClick(point)
    }

    /**
     * The order matters here: gMap and markerManager come first because the repos need them, the
     * model repo comes before its presenter, and the drag listener must already be set. The
     * default click listeners are built but not attached.
     */
    override fun onMapReady(map: GoogleMap) {
        gMap = map
        fragmentManager = activity.supportFragmentManager
        markerManager = DorradorMarkerManager(map)

        //Map object repos
        modelObjectRepo = ModelObjectRepository(activity, this)
        asBuiltObjectRepo = AsBuiltObjectRepository(activity, map, markerManager)
        mapObjectRepo = MapObjectRepository(activity, map)
        vehicleDrawingRepo = VehicleDrawingRepository(activity, this)
        imageDrawingRepo = ImageDrawingRepository(activity, this, markerManager)
        reportDrawingRepo = ReportDrawingRepository(activity, map, markerManager)
        alignmentDrawingRepo = AlignmentObjectRepository(activity, map)
        mobileStationDrawing = MobileStationDrawing(map)

        modelOptionsPresenter = ModelOptionsPresenter(modelObjectRepo)
        modelOptionsPresenter.bindView(activity)

        defaultMapClickListener =
            MapClickListener(activity, this)
        defaultPolylineClickListener =
            PolylineClickListener(this, map)
        defaultCircleClickListener =
            CircleClickListener(this)
        // This throws if setOnMarkerDragListener was not called before the map became ready.
        markerManager.commentCollection.setOnMarkerDragListener(defaultMarkerDragListener)
        // A code list parsed before the map was ready is kept in codeList and handed to the model
        // and as-built repos here. initializeCodeList only pushes to repos that already exist.
        codeList?.let {
            modelObjectRepo.codeList = it
            asBuiltObjectRepo.codeList = it
        }
        // These three listeners are constructed without keeping any reference to them here.
        MapMarkerAndClusterClickListener(activity, this, map)
        InfoWindowClickListener(this, activity)
        InfoWindowCloseListener(this)

        val popupLayoutInflater =
            activity.applicationContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
            ) as LayoutInflater
        popupAdapter = PopupAdapter(
            popupLayoutInflater,
            this
        )

        // activity.onMapReady runs before isInitialized turns true, so guidance updates made
        // during that callback still return early.
        setGoogleMapOptions()
        activity.onMapReady()
        isInitialized = true
    }

    fun onNetworkActive() {
        networkStateListeners.forEach {
            it.onNetworkActive()
        }
    }

    /**
     * This needs fragmentManager, so it can only be used after onMapReady.
     */
    fun openInfoDialog(mapObjectInfo: String, stakeout: Boolean) {
        val dialog = ModelInfoDialog()
        dialog.content = mapObjectInfo
        dialog.stakeout = stakeout
        dialog.show(fragmentManager, "com.dorrador.dialog.model-info")
    }

    fun refreshImagePositions() {
        if (isMapReady()) imageDrawingRepo.getNewImagePositions()
    }

    /**
     * A project id of -1 gives a toast. With a project but no map yet, nothing happens and no
     * toast is shown.
     */
    fun refreshVehiclePositions() {
        if (Settings.settings.currentProjectId == -1) {
            activity.showToast(R.string.no_active_project, Toast.LENGTH_SHORT)
        } else if (::vehicleDrawingRepo.isInitialized) {
            vehicleDrawingRepo.getNewVehiclePositions()
        }
    }

    fun registerNetworkStateListener(listener: NetworkStateListener) {
        networkStateListeners.add(listener)
    }

    fun removeCustomLocationMarker() {
        customLocationMarker?.remove()
        customLocationMarker = null
    }

    /**
     * This removes the marker but keeps the reference; the next showHdtheadingArrow call
     * overwrites it.
     */
    fun removeHeadingArrow() {
        headingarrow?.remove()
    }

    fun resetInfoTabClickPositionValues() {
        defaultMapClickListener.clearStationInfo()
    }

    @SuppressLint("MissingPermission")
    fun setGoogleMapMyLocationEnabled(enabled: Boolean) {
        // Example: the stored flag is true while the map shows false, and enabled is true; the
        // second clause still triggers an update, so the map is set to true.
        if (!hasLocationPermission()) return
        // This only touches the map when the value or the map's state differs. Without permission
        // the request is ignored and the stored flag stays as it was.
        if (googleMyLocationEnabled != enabled ||
            (::gMap.isInitialized && gMap.isMyLocationEnabled != enabled)
        ) {
            googleMyLocationEnabled = enabled
            gMap.isMyLocationEnabled = googleMyLocationEnabled
        }
    }

    /**
     * Padding requested before the map is ready is dropped, and setGoogleMapOptions later applies
     * its own top padding of 18.
     */
    fun setGoogleMapPadding(leftPx: Int, topPx: Int, rightPx: Int, bottomPx: Int) {
        if (::gMap.isInitialized) {
            gMap.setPadding(leftPx, topPx, rightPx, bottomPx)
        }
    }

    /**
     * The new state is published before the listeners are swapped. True detaches the default map,
     * polyline and circle listeners and clears the info click marker, and false reattaches them.
     * There is no guard, so the map must be ready.
     */
    fun setMapToolClicksEnabled(enabled: Boolean) {
        mapToolClicksEnabledStateObservable.onNext(enabled)
        if (enabled) {
            //Map tool
            gMap.setOnMapClickListener(null)
            gMap.setOnPolylineClickListener(null)
            gMap.setOnCircleClickListener(null)
            popupAdapter?.enableModelPointMarkerClickListener(false)
            defaultMapClickListener.clearMarkerAndDrawable()
        } else {
            //Default/info tool
            gMap.setOnMapClickListener(defaultMapClickListener)
            gMap.setOnPolylineClickListener(defaultPolylineClickListener)
            gMap.setOnCircleClickListener(defaultCircleClickListener)
            popupAdapter?.enableModelPointMarkerClickListener(true)
        }
    }

    fun setOnMarkerDragListener(markerDragListener: GoogleMap.OnMarkerDragListener) {
        defaultMarkerDragListener = markerDragListener
    }

    /**
     * The first call adds a centred green target. Later calls only move it, and if addMarker
     * returned null, the next call tries to add it again.
     */
    fun showCustomMyLocationIconWithRTK(location: Location) {
        if (customLocationMarker == null) {
            customLocationMarker =
                createMarker(location, R.drawable.ic_target_green, gMap, 0.5f)
        } else {
            customLocationMarker?.position = location.toLatLng()
        }
    }

    /**
     * Shows user heading arrow, rotated by [rotation] when given
     *
     * @param location
     */
    fun showHdtheadingArrow(location: Location, rotation: Float? = null) {
        // Removing first keeps a single arrow; the anchor of 1.0 pins its bottom edge to the
        // location.
        removeHeadingArrow()
        headingarrow = createMarker(
            location,
            R.drawable.ic_long_arrow_up_,
            gMap,
            1.0f,
            rotation
        )
    }

    /**
     * The position goes to the guidance view only when the point selected in PointGuidanceView
     * belongs to the loaded models or to the current as-built; a point found in both gets two
     * updates.
     */
    fun updateGuidingPointInfo(convertedMessage: LocationMessage) {
        if (convertedMessage.location == null || !isInitialized) {
            return
        }
        try {
            val selectedPoint: UserLogpoint = PointGuidanceView.selectedLogpoint ?: return
            if (modelObjectRepo.containsPoint(selectedPoint))
                pointGuidanceView.updateGuideUserPosition(convertedMessage)
            if (asBuiltObjectRepo.currentAsBuiltObject != null &&
                asBuiltObjectRepo.currentAsBuiltObject!!.contains(selectedPoint)
            ) {
                pointGuidanceView.updateGuideUserPosition(convertedMessage)
            }

        } catch (e: KotlinNullPointerException) {
            // Without a message, the exception's own text is logged instead.
            CrashlyticsKeys.logException("Update Gudiing Point", e.localizedMessage ?: e.toString())
        }
    }

    /**
     * Implementations added through registerNetworkStateListener are told by onNetworkActive.
     */
    interface NetworkStateListener {
        fun onNetworkActive()
    }

    /**
     * Only called with a non-null location, as getLastKnownLocation filters null results.
     */
    interface LastLocationListener {
        fun onLastLocationAvailable(location: Location)
    }

    abstract class MapToolsStateObserver : CodeListItem.CodeListDrawing() {
        @Ignore
        var mapToolsClickEnabledState = false
        /**
         * Lateinit, so it must be assigned before it is read.
         */
        @Ignore
        lateinit var mapToolClicksEnabledStateObservable: Observable<Boolean>
        abstract fun setMapToolsStateObservable(stateObservable: Observable<Boolean>)
    }
}
