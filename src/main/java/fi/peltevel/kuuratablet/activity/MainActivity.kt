/*
 * Runs the main map screen: onCreate builds Ctx, the location listeners, the presenters, the
 * uploaders and the views, and asks for the map and the project list. Every fix reaches handler
 * and then goes through onNewLocationMessage, where internal GPS parts are merged and averaging
 * may apply. From there it goes to handleLocationMessage, which broadcasts and converts it, and
 * finally to showConvertedLocation, which updates the tabs, the map and the periodic station
 * query. Project setup runs from onProjectsLoaded through updateProjectInfo, which loads cached
 * data and starts sign-in; onLoginSuccess then fetches the server's copies. Several steps wait for
 * two events, the map being ready and the preferences (or the menu) being loaded, and they run
 * from whichever of the two comes second. Flags such as projectPreferencesLoaded,
 * locationListenerStarted and menuStatesRestored record which of these events have happened.
 */
package fi.peltevel.kuuratablet.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.google.android.gms.maps.LocationSource
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import fi.peltevel.kuuratablet.Ctx
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.adapter.EntryItem
import fi.peltevel.kuuratablet.adapter.filestab.ShowAllItem
import fi.peltevel.kuuratablet.bluetooth.OnBtPermissionListener
import fi.peltevel.kuuratablet.broadcastReceiver.LocationBroadcaster
import fi.peltevel.kuuratablet.broadcastReceiver.NetworkReceiver
import fi.peltevel.kuuratablet.connection.CommentUploader
import fi.peltevel.kuuratablet.connection.Connectivity
import fi.peltevel.kuuratablet.connection.LogpointUploader
import fi.peltevel.kuuratablet.connection.ReportUploader
import fi.peltevel.kuuratablet.coordinateConverter.CoordinateConversionExecutor
import fi.peltevel.kuuratablet.coordinateConverter.OnLocationConvertedListener
import fi.peltevel.kuuratablet.data.DataFragment
import fi.peltevel.kuuratablet.data.DataSource
import fi.peltevel.kuuratablet.data.Settings
import fi.peltevel.kuuratablet.databinding.ActivityMainBinding
import fi.peltevel.kuuratablet.dialog.AppSettingsClickListener
import fi.peltevel.kuuratablet.dialog.ConfirmLogpointDialog
import fi.peltevel.kuuratablet.dialog.ConsoleDialog
import fi.peltevel.kuuratablet.dialog.ListProjectDialog
import fi.peltevel.kuuratablet.dialog.LocationAveragingDialog
import fi.peltevel.kuuratablet.dialog.LogpointCatchingDialog
import fi.peltevel.kuuratablet.dialog.LogpointInfoSettingDialog
import fi.peltevel.kuuratablet.dialog.LogpointOptionsDialog
import fi.peltevel.kuuratablet.dialog.PhotoNameTemplateDialog
import fi.peltevel.kuuratablet.dialog.SelectLocationSourceDialog
import fi.peltevel.kuuratablet.dialog.SpaceSettingsDialog
import fi.peltevel.kuuratablet.dialog.StickHeightDialog
import fi.peltevel.kuuratablet.dialog.TopconGr3SettingsDialog
import fi.peltevel.kuuratablet.dialog.Triumph1SettingsDialog
import fi.peltevel.kuuratablet.dialog.Triumph2SettingsDialog
import fi.peltevel.kuuratablet.gps.AndroidDeviceGpsLocationListener
import fi.peltevel.kuuratablet.gps.AndroidDeviceOnNmeaListener
import fi.peltevel.kuuratablet.gps.DeviceLocationManager
import fi.peltevel.kuuratablet.gps.SpectraSpaceAppLocationListener
import fi.peltevel.kuuratablet.identity.LoginOperator
import fi.peltevel.kuuratablet.json.model.Image
import fi.peltevel.kuuratablet.json.model.MobileStation
import fi.peltevel.kuuratablet.json.model.OnUserPositionLoadedListener
import fi.peltevel.kuuratablet.json.model.Project
import fi.peltevel.kuuratablet.json.model.ProjectCs
import fi.peltevel.kuuratablet.json.model.UserPosition
import fi.peltevel.kuuratablet.listener.BtLocationListener
import fi.peltevel.kuuratablet.listener.SensorListener
import fi.peltevel.kuuratablet.listener.WifiLocationListener
import fi.peltevel.kuuratablet.map.CompassDrawable
import fi.peltevel.kuuratablet.map.MapHandler
import fi.peltevel.kuuratablet.map.drawing.LineClickReference
import fi.peltevel.kuuratablet.map.location.ProjectCenter
import fi.peltevel.kuuratablet.message.FoldersMessage
import fi.peltevel.kuuratablet.message.ImageMessage
import fi.peltevel.kuuratablet.message.LocationMessage
import fi.peltevel.kuuratablet.message.NetworkMessage
import fi.peltevel.kuuratablet.model.CodeListItem
import fi.peltevel.kuuratablet.model.Login
import fi.peltevel.kuuratablet.model.OnLogpointPreferenceListener
import fi.peltevel.kuuratablet.model.ProjectPreferences
import fi.peltevel.kuuratablet.model.Report
import fi.peltevel.kuuratablet.model.UserLogpoint
import fi.peltevel.kuuratablet.model.comment.Comment
import fi.peltevel.kuuratablet.network.WebController
import fi.peltevel.kuuratablet.presenter.AlignmentPresenter
import fi.peltevel.kuuratablet.presenter.ChatPresenter
import fi.peltevel.kuuratablet.presenter.CustomBackgroundMapPresenter
import fi.peltevel.kuuratablet.presenter.DistanceToLinePresenter
import fi.peltevel.kuuratablet.presenter.ImagePresenter
import fi.peltevel.kuuratablet.presenter.report.ReportPresenter
import fi.peltevel.kuuratablet.presenter.toLatLng
import fi.peltevel.kuuratablet.service.NtripService
import fi.peltevel.kuuratablet.util.GoogleMapUtils
import fi.peltevel.kuuratablet.util.LocationAverager
import fi.peltevel.kuuratablet.util.Utils
import fi.peltevel.kuuratablet.view.BottomDrawerView
import fi.peltevel.kuuratablet.view.CustomInfoView
import fi.peltevel.kuuratablet.view.FooterTabsView
import fi.peltevel.kuuratablet.view.MapToolsView
import fi.peltevel.kuuratablet.view.TopBarCounterView
import fi.peltevel.kuuratablet.view.infoTab.AlignmentInteractionListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import me.drakeet.support.toast.ToastCompat
import timber.log.Timber
import java.io.File
import java.lang.ref.WeakReference

/**
 * The main screen: the map, the footer tabs, the top-bar counters and the options menu. It owns
 * the location sources and the Handler that every source reports to, and it loads the current
 * project once the user has signed in.
 */
class MainActivity : ResultListenerActivity(), Handler.Callback, OnLogpointPreferenceListener,
    AlignmentInteractionListener, Project.OnProjectsLoadedListener,
    ProjectCs.OnProjectCsLoadedListener, ProjectCenter.OnProjectCenterLoadedListener,
    OnUserPositionLoadedListener, CodeListItem.OnCodeListLoadedListener,
    OnLocationConvertedListener, Login.OnLoginListener {

    companion object {
        /** Indices into R.array.location_source. */
        const val SOURCE_INTERNAL_GPS = 0
        /**
         * Sources 1, 3, 4 and 5 fall into the else branches of startActiveLocationListener and
         * stopActiveLocationListener, so each of them runs through BtLocationListener.
         */
        const val SOURCE_BLUETOOTH = 1
        const val SOURCE_SPECTRA_SPACE = 2
        /**
         * Besides its Bluetooth listener, this source also starts NtripService when it starts and
         * stops the service when it stops.
         */
        const val SOURCE_TRIUMPH2_NTRIP = 3
        const val SOURCE_TRIUMPH1 = 4
        const val SOURCE_TOPCON_GR3 = 5
        const val SOURCE_WIFI = 6

        /** ReportFeaturesActivity, started by ReportPresenter.onEditClicked. */
        const val REQUEST_REPORT_FEATURES = 3
        /** The reports screen, started from the top-bar reports action. */
        const val REQUEST_REPORTS = 4
        /**
         * Handled in onActivityResult like Ctx.REQUEST_ENABLE_BT: on RESULT_OK the Bluetooth
         * listener is enabled again, if one has been created.
         */
        const val REQUEST_ENABLE_BT_SEND_COMMAND = 1137

        /**
         * The tag under which the retained DataFragment is found again after a configuration
         * change; onCreate adds a new fragment only when nothing is found under this tag.
         */
        private const val DATA_FRAGMENT_TAG = "fi.peltevel.kuuratablet.data.DataFragment"
        /**
         * Milliseconds between station lookups in showConvertedLocation; fixes arriving closer
         * together skip both the lookup and the cross-section follow.
         */
        private const val STATION_QUERY_INTERVAL = 2000L
        /**
         * Milliseconds between MESSAGE_POST_USER_VEHICLE_LOCATION rounds; each handled message
         * schedules the next, so the cycle started in onMapReady runs until onDestroy removes all
         * messages.
         */
        private const val VEHICLE_REFRESH_INTERVAL = 30000L
        /**
         * Delay used by chatRefresh, both for its first run from onResume and for each repost.
         */
        private const val CHAT_REFRESH_INTERVAL = 30000L
        /**
         * Zoom level used when the camera moves to the project centre.
         */
        private const val PROJECT_CENTER_ZOOM = 15
    }

    /**
     * Set by DataBindingUtil in onCreate; handleNetworkMessage shows the offline banner through
     * it, and the progress bar methods toggle the bar through it.
     */
    lateinit var binding: ActivityMainBinding
    /**
     * Receives the map through getMapAsync in onCreate; most map work in this class is guarded by
     * isMapReady because the map arrives asynchronously.
     */
    lateinit var mapHandler: MapHandler
    lateinit var chatPresenter: ChatPresenter
    /**
     * Besides averaging fixes, it holds the logpointAveraged flag that confirmLogpointPressed and
     * showConvertedLocation read and clear.
     */
    lateinit var locationAverager: LocationAverager
    lateinit var bottomDrawerView: BottomDrawerView
    lateinit var reportPresenter: ReportPresenter
    /** Null until onCreateOptionsMenu; DataFragment.saveState and ReportPresenter read it as such. */
    var menu: Menu? = null
    /**
     * Nullable, so every call on it is a safe call; most location, project and alignment updates
     * are shown through it.
     */
    var footerTabsView: FooterTabsView? = null

    /** Messages from Ctx, the NMEA parsers and the uploaders all end up in handleMessage. */
    val handler: Handler = Handler(Looper.getMainLooper(), this)

    /**
     * Set before btRequestPermissionLauncher is launched; the launcher's result goes to this
     * callback and is dropped while it is null.
     */
    @JvmField
    var btPermissionCallback: OnBtPermissionListener? = null

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity is started.
     */
    @JvmField
    val btRequestPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            btPermissionCallback?.permissionGranted(granted)
        }

    /**
     * One of the SOURCE_ constants. onCreate reads it from Settings before the retained fragment
     * may restore it, and changeActiveLocationListener writes both the field and Settings. Start
     * and stop branch on it, so it has to stay the same between a start and the matching stop.
     */
    var activeLocationListener: Int = SOURCE_INTERNAL_GPS
    var isDebugTileProvider = false
    /**
     * Set only by updateProjectInfo; onProjectsLoaded treats null as "no project chosen yet" when
     * deciding whether to open the stored project.
     */
    var currentProject: Project? = null
        private set

    val currentProjectName: String?
        get() = currentProject?.name
    val currentProjectOrganization: String?
        get() = currentProject?.organization?.name
    /**
     * Returns null until onProjectPreferencesLoaded has run for the current project, because
     * updateProjectInfo clears the flag whenever a project is set.
     */
    val projectPreferences: ProjectPreferences?
        get() = if (projectPreferencesLoaded) DataSource.projectPreferences else null
    /**
     * Returns tab 0 while the footer tabs are not built.
     */
    val activeTab: Int
        get() = footerTabsView?.getActiveTab() ?: 0
    /**
     * False before the options menu exists; the vehicle refresh in handleMessage runs only while
     * this is true.
     */
    val isVehiclesMenuChecked: Boolean
        get() = menu?.findItem(R.id.menu_vehicles)?.isChecked == true

    /** The last fix from the active source, in WGS84. */
    var lastLocationOrNull: Location? = null
        private set

    /** The last fix, or else the device's last known position. */
    val bestLastLocation: Location?
        get() = lastLocationOrNull ?: if (hasLocationPermission())
            DeviceLocationManager.getLastKnownLocation(this) else null

    /**
     * Built in onCreate around this activity; holds the paused, login and network state that
     * onResume/onPause, the login callbacks and handleNetworkMessage set.
     */
    private lateinit var ctx: Ctx
    /**
     * Retained across configuration changes. saveState runs in onSaveInstanceState and onDestroy,
     * and its restore steps are spread over onCreate, restoreMenuCheckStates and onProjectReady.
     */
    private lateinit var dataFragment: DataFragment
    private lateinit var imagePresenter: ImagePresenter
    private lateinit var alignmentPresenter: AlignmentPresenter
    private lateinit var distanceToLinePresenter: DistanceToLinePresenter
    private lateinit var customBackgroundMapPresenter: CustomBackgroundMapPresenter
    private lateinit var commentUploader: CommentUploader
    private lateinit var logpointUploader: LogpointUploader
    private lateinit var reportUploader: ReportUploader
    private lateinit var topBarCounterView: TopBarCounterView
    private lateinit var customInfoView: CustomInfoView
    private lateinit var mapToolsView: MapToolsView
    private lateinit var sensorListener: SensorListener
    private lateinit var networkReceiver: NetworkReceiver
    private lateinit var locationBroadcaster: LocationBroadcaster

    /**
     * These three listeners are built on ctx in onCreate, before startActiveLocationListener can
     * first run from onMapReady.
     */
    private lateinit var gpsLocationListener: AndroidDeviceGpsLocationListener
    private lateinit var nmeaListener: AndroidDeviceOnNmeaListener
    private lateinit var spectraListener: SpectraSpaceAppLocationListener
    /**
     * Created on first use and then kept, so switching away and back reuses the same object
     * through disable and enable; wifiLocationListener works the same way.
     */
    private var btLocationListener: BtLocationListener? = null
    private var wifiLocationListener: WifiLocationListener? = null
    /**
     * Pairs each start with one stop: a start returns early while a source is running, and a stop
     * returns early unless one is running. onMapReady and changeActiveLocationListener both start,
     * so this flag keeps a second start from registering the listeners twice.
     */
    private var locationListenerStarted = false

    /** Internal GPS sends location, DOP and satellites separately; they are merged here. */
    private var internalMessage = LocationMessage(LocationMessage.INTERNAL_GPS)
    /**
     * Cleared by updateProjectInfo and set by onProjectPreferencesLoaded. It gates onProjectReady,
     * the projectPreferences getter, the station queries and the background map menu item.
     */
    private var projectPreferencesLoaded = false
    /** The project's lists were loaded while offline, so they came from the cache. */
    private var listsFromCache = false
    /**
     * True when the user asked for the list; onProjectsLoaded then shows the list. The flag is
     * reset after every load and every failure.
     */
    private var projectListRequested = false
    /**
     * Kept so that onMapReady can apply the code list again once the map exists; updateProjectInfo
     * clears it when a project is set.
     */
    private var nfclFile: String? = null
    /**
     * Kept for onMapReady and onProjectPreferencesLoaded, either of which may run after the centre
     * has loaded; updateProjectInfo clears it.
     */
    private var projectCenter: LatLng? = null
    /**
     * While true, every shown fix animates the camera to itself.
     */
    private var lockToLocation = false
    /**
     * Makes restoreMenuCheckStates replay the fragment's states at most once per activity
     * instance.
     */
    private var menuStatesRestored = false
    /**
     * Epoch milliseconds of the last station lookup; the starting value 0 lets the first eligible
     * fix query at once.
     */
    private var lastStationQuery = 0L
    /**
     * Disposed in onDestroy, so the login operator's observable no longer calls logOut on a
     * destroyed activity.
     */
    private var logOutDisposable: Disposable? = null

    /** Given to the map while an external receiver is the source, so the blue dot follows it. */
    private val externalLocationSource = object : LocationSource {
        // Set by the map when it activates this source and cleared when it deactivates it;
        // handleLocationMessage forwards external fixes only while it is set.
        var listener: LocationSource.OnLocationChangedListener? = null

        override fun activate(listener: LocationSource.OnLocationChangedListener) {
            this.listener = listener
        }

        override fun deactivate() {
            listener = null
        }
    }

    /** New chat messages are polled while the screen is in front. */
    private val chatRefresh = object : Runnable {
        // Refreshes only while signed in, but it always reposts itself, so the loop keeps going
        // until onPause removes it, even when signed out.
        override fun run() {
            if (ctx.isLogin) chatPresenter.refreshChat()
            handler.postDelayed(this, CHAT_REFRESH_INTERVAL)
        }
    }

    /**
     * Order matters here. The retained fragment and the active source are settled before the
     * listeners exist. The presenters bind to mapHandler before getMapAsync can call back. The
     * uploaders are registered with DataSource before their badge observables are handed to the
     * views. The project list request runs last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = Settings.settings.screenOrientation
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)

        // The retained fragment carries the menu states, the source and an unsaved comment over
        // a configuration change.
        val retained = supportFragmentManager.findFragmentByTag(DATA_FRAGMENT_TAG) as DataFragment?
        dataFragment = retained ?: DataFragment().also {
            supportFragmentManager.beginTransaction().add(it, DATA_FRAGMENT_TAG).commitNow()
        }
        // Read from Settings first; restoreState on the next line may then overwrite it with the
        // source the retained fragment carried.
        activeLocationListener = Settings.settings.activeLocationListener
        if (retained != null) dataFragment.restoreState(this)

        // Ctx takes this activity, and the listeners below are built on it, so it must come first.
        ctx = Ctx(this)
        gpsLocationListener = AndroidDeviceGpsLocationListener(ctx)
        nmeaListener = AndroidDeviceOnNmeaListener(ctx)
        spectraListener = SpectraSpaceAppLocationListener(ctx)
        locationBroadcaster = LocationBroadcaster(this)

        mapHandler = MapHandler(this)
        bottomDrawerView = BottomDrawerView(this)
        imagePresenter = ImagePresenter()
        imagePresenter.bindView(this)
        // Sets the marker drag listener, which MapHandler.onMapReady needs.
        imagePresenter.bindToMap(mapHandler)

        footerTabsView = FooterTabsView(baseContext, this, mapHandler).apply {
            initFooterTabs(this@MainActivity)
            setCrossSectionViewListeners()
        }

        chatPresenter = ChatPresenter().also { it.bindView(this) }
        reportPresenter = ReportPresenter().also { it.bindView(this) }
        alignmentPresenter = AlignmentPresenter().also { it.bindView(this) }
        distanceToLinePresenter = DistanceToLinePresenter().also { it.bindView(this) }
        customBackgroundMapPresenter = CustomBackgroundMapPresenter().also { it.bindView(this) }
        locationAverager = LocationAverager(this)

        // Each uploader gets the activity wrapped in a WeakReference, and DataSource's comment,
        // logpoint and report observables are created from these uploaders.
        commentUploader = CommentUploader(WeakReference(this))
        logpointUploader = LogpointUploader(WeakReference(this))
        reportUploader = ReportUploader(WeakReference(this))
        DataSource.createCommentObservable(commentUploader)
        DataSource.createLogpointObservable(logpointUploader)
        DataSource.createReportObservable(reportUploader)
        // The top bar gets the comment and report badges; the survey tab gets the logpoint badge
        // below.
        topBarCounterView = TopBarCounterView(
            this, commentUploader.badgeObservable, reportUploader.badgeObservable
        )
        footerTabsView?.setSurveyTabLogpointBadgeObservable(logpointUploader.badgeObservable)

        // Built with the list object held in Settings; saveCustomInfoItems compares against that
        // same object before copying.
        customInfoView = CustomInfoView(this, Settings.settings.customInfoItems)
        mapToolsView = MapToolsView(this, mapHandler)
        sensorListener = SensorListener(this, CompassDrawable(this))
        networkReceiver = NetworkReceiver(this)

        // Only true values trigger logOut. logOut itself publishes false, so it does not call
        // itself again through this subscription.
        logOutDisposable = LoginOperator.getInstance().logOutObservable
            .observeOn(AndroidSchedulers.mainThread())
            .filter { it }
            .subscribe { logOut() }

        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment)
            .getMapAsync(mapHandler)

        // With false, the stored current project is opened without showing the list, provided the
        // server's list contains it.
        refreshProjectList(false)
    }

    /**
     * Each step here is undone in onPause, so the sensors, the chat polling and the network
     * receiver run only while the screen is in front.
     */
    override fun onResume() {
        super.onResume()
        ctx.setPaused(false)
        sensorListener.register()
        distanceToLinePresenter.onResume()
        handler.postDelayed(chatRefresh, CHAT_REFRESH_INTERVAL)
        // Registered as not exported; recent platforms require runtime receivers to state whether
        // they are exported.
        @Suppress("DEPRECATION")
        ContextCompat.registerReceiver(
            this, networkReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    /**
     * The Bluetooth listener is paused rather than disabled, so the source stays selected across
     * pauses. The custom info items are written to Settings here as well as when they are toggled.
     */
    override fun onPause() {
        ctx.setPaused(true)
        sensorListener.unregister()
        distanceToLinePresenter.onPause()
        handler.removeCallbacks(chatRefresh)
        btLocationListener?.onPause()
        unregisterReceiver(networkReceiver)
        saveCustomInfoItems()
        super.onPause()
    }

    /**
     * The fragment's state is saved before the framework saves its own.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        dataFragment.saveState(this)
        super.onSaveInstanceState(outState)
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending runnable and message on handler, which
     * ends the vehicle refresh cycle and any queued fixes. The source is stopped so that no
     * listener keeps reporting to this instance.
     */
    override fun onDestroy() {
        dataFragment.saveState(this)
        logOutDisposable?.dispose()
        handler.removeCallbacksAndMessages(null)
        stopActiveLocationListener()
        DataSource.removeCallbacks()
        super.onDestroy()
    }

    // ---------------------------------------------------------------- options menu

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        // Must be set before restoreMenuCheckStates below, which returns early while menu is null.
        this.menu = menu
        topBarCounterView.initMenuItems(menu)
        // Checked whenever an averaging filter above 0 is set; tapping the item opens the
        // averaging dialog instead of toggling it.
        menu.findItem(R.id.menu_location_average).isChecked =
            Settings.settings.locationAveragingFilter > 0
        // After a configuration change the data fragment replays the checked items instead.
        if (!dataFragment.stateRestored) {
            menu.findItem(R.id.menu_change_to_landscape).isChecked =
                Settings.settings.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            // Goes through the normal handler, which flips the freshly inflated item to checked,
            // shows the view and saves the setting, just as a tap would.
            if (Settings.settings.customInfoVisible) onOptionsItemSelected(menu.findItem(R.id.menu_custom_info))
        }
        restoreMenuCheckStates()
        return true
    }

    /** Most replayed items act on the map, so the replay waits for both the menu and the map. */
    private fun restoreMenuCheckStates() {
        val menu = menu ?: return
        // Called from both onCreateOptionsMenu and onMapReady; whichever comes second passes this
        // check, and the flag stops every later call.
        if (menuStatesRestored || !mapHandler.isMapReady()) return
        menuStatesRestored = true
        dataFragment.restoreMenuCheckStates(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_comment -> onOptionsMenuTakePictureSelected()
            R.id.menu_reports -> onOptionsMenuReportsSelected()
            R.id.menu_custom_info -> {
                if (toggle(item)) customInfoView.show() else customInfoView.hide()
                Settings.settings.customInfoVisible = item.isChecked
                saveCustomInfoItems()
            }
            // Items that act on the map do nothing before the map is ready, and their check state
            // is left unchanged then.
            R.id.menu_images -> if (mapHandler.isMapReady()) {
                if (toggle(item)) mapHandler.refreshImagePositions()
                else mapHandler.imageDrawingRepo.clear()
            }
            R.id.menu_vehicles -> if (mapHandler.isMapReady()) {
                if (toggle(item)) mapHandler.refreshVehiclePositions()
                else mapHandler.vehicleDrawingRepo.clear()
            }
            R.id.menu_show_pdfs -> if (mapHandler.isMapReady()) {
                if (toggle(item)) reportPresenter.loadReports() else reportPresenter.clearReports()
            }
            R.id.menu_maptools -> if (mapHandler.isMapReady()) {
                if (toggle(item)) mapToolsView.show() else mapToolsView.hide()
            }
            // Turning the lock on jumps to the last fix at once instead of waiting for the next
            // one.
            R.id.menu_lock_to_location -> {
                lockToLocation = toggle(item)
                if (lockToLocation && mapHandler.isMapReady()) lastLocationOrNull?.let {
                    GoogleMapUtils.animateCameraToPosition(it, mapHandler.gMap)
                }
            }
            R.id.menu_location_average ->
                LocationAveragingDialog().show(supportFragmentManager, LocationAveragingDialog.TAG)
            R.id.menu_change_to_landscape -> {
                // The choice is saved before it is applied, since applying it may recreate the
                // activity, and onCreate reads the orientation from Settings.
                Settings.settings.screenOrientation = if (toggle(item))
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                Settings.settings.save(this)
                requestedOrientation = Settings.settings.screenOrientation
            }
            R.id.menu_projects -> refreshProjectList()
            R.id.menu_stick_height -> showStickHeightDialog()
            R.id.menu_location_source ->
                SelectLocationSourceDialog(this, activeLocationListener).dialog.show()
            R.id.menu_background_map -> if (areProjectPreferencesLoaded() && mapHandler.isMapReady()) {
                // Forgetting the saved layer makes the provider list load and show again.
                customBackgroundMapPresenter.removeTileOverlay()
                customBackgroundMapPresenter.loadForProject(Settings.settings.currentProjectId)
            } else showToast(R.string.no_preferences, Toast.LENGTH_SHORT)
            R.id.menu_logpoint_info -> if (mapHandler.isMapReady())
                LogpointInfoSettingDialog(this).show(supportFragmentManager, LogpointInfoSettingDialog.TAG)
            R.id.menu_photo_name_template ->
                PhotoNameTemplateDialog().show(supportFragmentManager, PhotoNameTemplateDialog.TAG)
            R.id.menu_settings -> showSettingsDialog()
            R.id.menu_logout -> logOut()
            else -> return super.onOptionsItemSelected(item)
        }
        // Every handled id reports the item as consumed, including those ignored because the map
        // is not ready.
        return true
    }

    /** Flips a checkable item and returns its new state. */
    private fun toggle(item: MenuItem): Boolean {
        item.isChecked = !item.isChecked
        return item.isChecked
    }

    /**
     * When the view returns the same list object that Settings holds, clearing that list first
     * would empty both, so the copy is skipped; Settings is saved in either case.
     */
    private fun saveCustomInfoItems() {
        val items = customInfoView.checkedItems
        if (items !== Settings.settings.customInfoItems) {
            Settings.settings.customInfoItems.clear()
            Settings.settings.customInfoItems.addAll(items)
        }
        Settings.settings.save(this)
    }

    /** The receiver dialogs reopen this list when they are cancelled. */
    private fun showSettingsDialog() {
        // lateinit lets the item listener capture mainDialog before create() assigns it; the
        // listener can only run after show(), by which time the dialog is set.
        lateinit var mainDialog: AlertDialog
        mainDialog = AlertDialog.Builder(this)
            .setTitle(R.string.menu_settings)
            .setItems(R.array.settings_options) { _, which ->
                when (which) {
                    // The indices follow R.array.settings_options; any index outside 0 to 4 does
                    // nothing.
                    0 -> showAppSettingsDialog()
                    1 -> Triumph1SettingsDialog(this, ctx).getDialog(mainDialog).show()
                    2 -> Triumph2SettingsDialog(this, this, ctx).getDialog(mainDialog).show()
                    3 -> TopconGr3SettingsDialog(this, ctx).getDialog(mainDialog).show()
                    4 -> SpaceSettingsDialog(this, ctx).getDialog(mainDialog).show()
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
        mainDialog.show()
    }

    /** The form's values are read and stored by AppSettingsDialog.saveSettings on OK. */
    private fun showAppSettingsDialog() {
        val form = layoutInflater.inflate(R.layout.dialog_app_settings, null)
        // Prefilled from Settings, since saving writes the boxes and the choice back as they are.
        val settings = Settings.settings
        // A domain without ':' splits into one part, so the port box stays empty. For example,
        // "example:8080" fills "example" and "8080".
        val domain = settings.kuuraDomain.split(":")
        form.findViewById<EditText>(R.id.settings_app_host)?.setText(domain[0])
        form.findViewById<EditText>(R.id.settings_app_port)?.setText(domain.getOrElse(1) { "" })
        form.findViewById<EditText>(R.id.settings_app_url)?.setText("${settings.wifiNmeaServer}:${settings.wifiNmeaPort}")
        form.findViewById<CheckBox>(R.id.settings_app_gps)?.isChecked = settings.locationInWgs84
        form.findViewById<CheckBox>(R.id.settings_app_geoid)?.isChecked = settings.spectraSpaceAppGeoid
        val minFixChoices = resources.getStringArray(R.array.min_fix_options)
        // indexOf returns -1 when the stored value is not among the choices, and maxOf then falls
        // back to the first entry.
        form.findViewById<Spinner>(R.id.settings_app_unit)?.setSelection(maxOf(0, minFixChoices.indexOf(settings.minFix)))
        val listener = AppSettingsClickListener(
            form.findViewById(R.id.settings_app_host), form.findViewById(R.id.settings_app_port),
            form.findViewById(R.id.settings_app_user), form.findViewById(R.id.settings_app_password),
            form.findViewById(R.id.settings_app_timeout), form.findViewById(R.id.settings_app_secure),
            form.findViewById(R.id.settings_app_autostart), form.findViewById(R.id.settings_app_debug),
            form.findViewById(R.id.settings_app_gps), form.findViewById(R.id.settings_app_unit),
            form.findViewById(R.id.settings_app_url), Settings.settings, this,
            form.findViewById(R.id.settings_app_geoid)
        )
        AlertDialog.Builder(this)
            .setTitle(R.string.menu_settings)
            .setView(form)
            .setPositiveButton(R.string.ok, listener)
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    fun onOptionsMenuTakePictureSelected() {
        imagePresenter.onTakePictureSelected()
    }

    fun onOptionsMenuReportsSelected() {
        // A project id of 0 or below means no project is open, so no screen is started.
        if (Settings.settings.currentProjectId <= 0) {
            showToast(R.string.no_active_project, Toast.LENGTH_SHORT)
            return
        }
        // bestLastLocation may be null, in which case the bundle carries a null location.
        val args = Bundle().apply { putParcelable(ReportsActivity.ARG_LOCATION, bestLastLocation) }
        // Until the report features are set up, the setup screen goes first and forwards these
        // extras to the reports screen.
        val target = if (Settings.settings.reportFeaturesEnabled) ReportsActivity::class.java
        else ReportFeaturesActivity::class.java
        val intent = Intent(this, target)
            .putExtra(ReportFeaturesActivity.START_ACTIVITY, ReportFeaturesActivity.ACTIVITY_REPORTS)
            .putExtra(ReportsActivity.ARGS, args)
        @Suppress("DEPRECATION")
        startActivityForResult(intent, REQUEST_REPORTS)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled and failed results are ignored for every request code.
        if (resultCode != RESULT_OK) return
        val reportResult = data?.getStringExtra(ReportsActivity.ARGS)
        when {
            // Any OK result that carries a report string is saved first, whatever its request
            // code; only results without one fall through to the request-code checks.
            reportResult != null -> saveReportResult(reportResult)
            requestCode == REQUEST_REPORT_FEATURES -> reportPresenter.onActivityResult()
            requestCode == Ctx.REQUEST_ENABLE_BT || requestCode == REQUEST_ENABLE_BT_SEND_COMMAND ->
                btLocationListener?.enable()
        }
    }

    /** The result is the report as JSON, a ';' and the path of the filled-in file. */
    private fun saveReportResult(result: String) {
        // lastIndexOf splits at the final ';', so any semicolons inside the JSON stay with the
        // report. For example, "{...};/a/b.pdf" gives the JSON and "/a/b.pdf". A string with no
        // ';' is dropped.
        val separator = result.lastIndexOf(';')
        if (separator < 0) return
        val report = Utils.General.deserializeFromJson(result.substring(0, separator), Report::class.java)
        report.file = File(result.substring(separator + 1))
        DataSource.saveReport(report)
    }

    /**
     * Reached from the menu and from the log-out observable. It opens the login screen flagged as
     * logged out and finishes this activity, whose onDestroy then stops the location source.
     */
    private fun logOut() {
        LoginOperator.getInstance().logOutObservable.onNext(false)
        startActivity(Intent(this, LoginActivity::class.java).putExtra(LoginActivity.LOGGED_OUT, true))
        finish()
    }

    // ---------------------------------------------------------------- messages

    override fun handleMessage(msg: Message): Boolean {
        // Unknown what values return false, which lets the Handler fall back to its own
        // handleMessage.
        when (msg.what) {
            // A message whose obj is not a LocationMessage is still reported as handled, and it is
            // ignored.
            Ctx.MESSAGE_LOCATION, Ctx.MESSAGE_EXTERNAL_GPS_LOCATION ->
                (msg.obj as? LocationMessage)?.let { onNewLocationMessage(msg.what, it) }
            Ctx.MESSAGE_CONVERTED_LOCATIONMESSAGE ->
                (msg.obj as? LocationMessage)?.let { showConvertedLocation(it) }
            // Every status is logged, but only failures that carry a text are shown as a toast.
            Ctx.MESSAGE_NTRIP_MESSAGE -> {
                Timber.d("NTRIP status %d: %s", msg.arg1, msg.obj)
                if (msg.arg1 != Ctx.STATUS_SUCCESS && msg.obj != null)
                    ctx.showToastOnMainActivity(msg.obj.toString(), Toast.LENGTH_SHORT)
            }
            // Reschedules itself whether or not the vehicles item is checked, so checking the item
            // later takes effect on the next round.
            Ctx.MESSAGE_POST_USER_VEHICLE_LOCATION -> {
                // The vehicle repository posts the user's own vehicle position while refreshing.
                if (isVehiclesMenuChecked) {
                    mapHandler.refreshVehiclePositions()
                    ctx.setLastUserVehiclePostTime()
                }
                handler.sendEmptyMessageDelayed(Ctx.MESSAGE_POST_USER_VEHICLE_LOCATION, VEHICLE_REFRESH_INTERVAL)
            }
            // The dialog opens only when both the image record and its bitmap are present.
            Ctx.MESSAGE_IMAGE_RESULT -> (msg.obj as? ImageMessage)?.let { message ->
                val image = message.image
                val content = message.content
                if (image != null && content != null) showImageDialog(image, content)
            }
            else -> return false
        }
        return true
    }

    private fun onNewLocationMessage(what: Int, message: LocationMessage) {
        var locMsg = message
        // Only MESSAGE_LOCATION parts from the internal GPS are merged; external GPS messages pass
        // through unchanged.
        if (what == Ctx.MESSAGE_LOCATION && message.source == LocationMessage.INTERNAL_GPS) {
            internalMessage.merge(message)
            // DOP and satellite parts only update the merged message; a fix sends it on.
            if (message.location == null) return
            // A copy is passed on, so the next merge into internalMessage cannot alter a message
            // that the averager or the converter still holds.
            locMsg = internalMessage.getCopy()
        }
        if (Settings.settings.locationAveragingFilter > 0) {
            // The averager calls handleLocationMessage with the mean once its window ends.
            locationAverager.addNewLocation(locMsg)
        } else {
            // With averaging switched off, any averaged state left over is cleared before the raw
            // fix is handled.
            if (locationAverager.isLocationAveraged()) locationAverager.setLocationAvg(false)
            handleLocationMessage(locMsg)
        }
    }

    /**
     * Called for raw fixes and by the averager. It stores the fix, applies the altitude modifiers,
     * feeds the map's external source and the broadcaster, and then converts the fix. The
     * converted message comes back through onLocationConverted and handleMessage to
     * showConvertedLocation.
     */
    fun handleLocationMessage(msg: LocationMessage) {
        // Messages without a fix are dropped here, before lastLocationOrNull changes.
        val location = msg.location ?: return
        lastLocationOrNull = location
        msg.setAltitudeModifiers(Settings.altitudeModifiers)
        if (activeLocationListener != SOURCE_INTERNAL_GPS) externalLocationSource.listener?.onLocationChanged(location)
        locationBroadcaster.broadcastNewLocation(location, msg.source)
        // Without a project coordinate system the fix is shown as WGS84.
        if (CoordinateConversionExecutor.isCoordinateConverterInitialized())
            CoordinateConversionExecutor.convertLocation(msg, this)
        else showConvertedLocation(msg)
    }

    /**
     * The result is not shown directly but posted as MESSAGE_CONVERTED_LOCATIONMESSAGE, so
     * showConvertedLocation runs from handler on the main looper.
     */
    override fun onLocationConverted(locMsg: LocationMessage) {
        ctx.sendMessage(Ctx.MESSAGE_CONVERTED_LOCATIONMESSAGE, locMsg)
    }

    /**
     * Shows the fix in the tabs and the custom info view. On the map it then handles the distance
     * to a selected line, the RTK marker or the map's own dot, the heading arrow and the camera
     * lock. It also completes an averaged logpoint and, at most once per STATION_QUERY_INTERVAL,
     * asks the server for the station.
     */
    private fun showConvertedLocation(msg: LocationMessage) {
        val location = msg.location ?: return
        footerTabsView?.updateSurveyTabLocationInfo(msg)
        footerTabsView?.setSurveyTabAccuracy(location)
        customInfoView.updateLocationValues(msg)

        if (mapHandler.isMapReady()) {
            mapHandler.updateGuidingPointInfo(msg)
            LineClickReference.selectedMapLine?.let {
                // dZ is taken against the line's height, so the fix carries the user's height in the project's system.
                val userLocation = Location(location).apply { altitude = msg.altitudeWithModifiers }
                distanceToLinePresenter.onLocationUpdate(userLocation, mapHandler.gMap, it)
            }
            // An RTK fix from an external source replaces the map's blue dot with the custom RTK
            // icon; any other fix removes that icon and shows the blue dot again.
            if (activeLocationListener != SOURCE_INTERNAL_GPS && msg.isRTK) {
                mapHandler.setGoogleMapMyLocationEnabled(false)
                mapHandler.showCustomMyLocationIconWithRTK(location)
            } else {
                mapHandler.removeCustomLocationMarker()
                mapHandler.setGoogleMapMyLocationEnabled(true)
            }
            msg.heading?.let {
                mapHandler.showHdtheadingArrow(location, it)
                footerTabsView?.updateInfoTabHdtHeading(it)
            }
            if (lockToLocation) GoogleMapUtils.animateCameraToPosition(location, mapHandler.gMap)
        }

        // An averaged logpoint is taken from the first averaged fix after its epoch started.
        if (locationAverager.isLogpointAveraged() && locationAverager.isLocationAveraged()) {
            footerTabsView?.logPoint()
            // Cleared right after logging, so the next averaged fix does not log the point a
            // second time.
            locationAverager.logpointAveraged = false
        }

        val now = System.currentTimeMillis()
        // For example, with fixes at 10 000 and 11 500 ms, the second is within 2000 ms and skips
        // the query, while a fix at 12 100 ms queries again. The timestamp moves only when a query
        // actually runs.
        if (now - lastStationQuery > STATION_QUERY_INTERVAL && areProjectPreferencesLoaded()) {
            lastStationQuery = now
            WebController.getStationForLocation(msg, this)
            if (mapHandler.isMapReady() && footerTabsView?.isFollowCrossSectionChecked() == true)
                // Following the cross section feeds the fix to the map as a click, so the cross
                // section is redrawn where the user stands.
                mapHandler.onMapClick(location.toLatLng())
        }
    }

    /**
     * Called with the result of WebController.getStationForLocation; the station is drawn on the
     * alignment only once the map is ready.
     */
    override fun onUserPositionLoaded(position: UserPosition) {
        footerTabsView?.updatetInfoTabUserPositionValues(position)
        customInfoView.updateUserPositionValues(position)
        if (mapHandler.isMapReady()) mapHandler.alignmentDrawingRepo.drawStationForCurrentPosition(position)
    }

    override fun onUserPositionLoadingFailed() {
        footerTabsView?.resetInfoTabUserPositionValues()
    }

    /**
     * Going offline shows the banner and updates the flags. Coming online also wakes the map and
     * the login operator and calls onConnectionReceived on all three uploaders.
     */
    fun handleNetworkMessage(msg: NetworkMessage) {
        ctx.setNetwork(msg.connected)
        binding.appNetworkStatus.visibility = if (msg.connected) View.GONE else View.VISIBLE
        if (!msg.connected) binding.appNetworkStatus.setText(R.string.no_internet)
        reportPresenter.onConnectionChanged(msg.connected)
        if (msg.connected) {
            mapHandler.onNetworkActive()
            LoginOperator.getInstance().onNetworkAvailable()
            commentUploader.onConnectionReceived()
            logpointUploader.onConnectionReceived()
            reportUploader.onConnectionReceived()
        }
    }

    // ---------------------------------------------------------------- location sources

    fun changeActiveLocationListener(which: Int) {
        // Stop runs while activeLocationListener still names the old source, so the old listener
        // is the one removed; the new choice is saved before the new source starts.
        stopActiveLocationListener()
        activeLocationListener = which
        Settings.settings.activeLocationListener = which
        Settings.settings.save(this)
        // A fresh merge target, so DOP or satellite data from the previous source is not mixed
        // into the new source's fixes.
        internalMessage = LocationMessage(LocationMessage.INTERNAL_GPS)
        footerTabsView?.clearSurveyTabLocationInfo()
        startActiveLocationListener()
    }

    /** Bluetooth and Wi-Fi sources need the map, so nothing starts before onMapReady. */
    @SuppressLint("MissingPermission")
    private fun startActiveLocationListener() {
        // If the map is not ready, the source is left unstarted, and onMapReady starts it later.
        if (!mapHandler.isMapReady() || locationListenerStarted) return
        locationListenerStarted = true
        when (activeLocationListener) {
            SOURCE_INTERNAL_GPS -> if (hasLocationPermission())
                DeviceLocationManager.requestInternalLocationUpdates(this, gpsLocationListener, nmeaListener)
            // 500 ms minimum interval and 0 m minimum distance, so every position the provider
            // delivers reaches spectraListener; a failing request only shows a toast.
            SOURCE_SPECTRA_SPACE -> try {
                // The Space app delivers its positions through the device's GPS provider.
                (getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                    .requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0f, spectraListener)
            } catch (e: Exception) {
                showToast(R.string.location_source_not_found, Toast.LENGTH_SHORT)
            }
            SOURCE_WIFI -> (wifiLocationListener
                ?: WifiLocationListener(this, externalLocationSource).also { wifiLocationListener = it }).enable()
            else -> (btLocationListener
                ?: BtLocationListener(this, externalLocationSource).also { btLocationListener = it }).enable()
        }
        // The Triumph 2 gets its corrections from the caster saved in its settings dialog.
        if (activeLocationListener == SOURCE_TRIUMPH2_NTRIP) startService(Intent(this, NtripService::class.java))
        val names = resources.getStringArray(R.array.location_source)
        // The source index also selects its name. For example, SOURCE_WIFI (6) shows the seventh
        // entry of R.array.location_source, and an index past the array's end shows an empty name.
        footerTabsView?.updateSurveyTabLocationSource(names.getOrElse(activeLocationListener) { "" })
        footerTabsView?.updateSurveyTabConsoleButton(activeLocationListener)
    }

    /**
     * Undoes startActiveLocationListener branch by branch and also removes the custom RTK marker,
     * so no stale position stays on the map.
     */
    private fun stopActiveLocationListener() {
        if (!locationListenerStarted) return
        locationListenerStarted = false
        when (activeLocationListener) {
            SOURCE_INTERNAL_GPS ->
                DeviceLocationManager.removeInternalLocationUpdates(this, gpsLocationListener, nmeaListener)
            SOURCE_SPECTRA_SPACE ->
                (getSystemService(Context.LOCATION_SERVICE) as LocationManager).removeUpdates(spectraListener)
            SOURCE_WIFI -> wifiLocationListener?.disable()
            else -> btLocationListener?.disable()
        }
        if (activeLocationListener == SOURCE_TRIUMPH2_NTRIP) stopService(Intent(this, NtripService::class.java))
        mapHandler.removeCustomLocationMarker()
    }

    /**
     * Only fine location is checked; both the internal GPS source and the last-known fallback in
     * bestLastLocation depend on it.
     */
    private fun hasLocationPermission() =
        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED

    // ---------------------------------------------------------------- map

    fun onMapReady() {
        // Catches up on everything that waited for the map: the code list, the location source,
        // the menu replay, the project setup and the move to the centre.
        nfclFile?.let { mapHandler.initializeCodeList(it) }
        startActiveLocationListener()
        restoreMenuCheckStates()
        if (projectPreferencesLoaded) onProjectReady()
        projectCenter?.let { moveCameraToProjectCenter(it) }
        // Starts the vehicle refresh cycle that handleMessage keeps rescheduling.
        handler.sendEmptyMessageDelayed(Ctx.MESSAGE_POST_USER_VEHICLE_LOCATION, VEHICLE_REFRESH_INTERVAL)
    }

    fun onImageMarkerClicked(marker: Marker) {
        imagePresenter.onImageMarkerClicked(marker)
    }

    /**
     * The message lists the description and the creator's username, one per line, and leaves out
     * whichever is null; with both null, the message is empty.
     */
    fun showImageDialog(image: Image, bitmap: Bitmap) {
        val imageView = ImageView(this).apply {
            adjustViewBounds = true
            setImageBitmap(bitmap)
        }
        AlertDialog.Builder(this)
            .setTitle(image.name)
            .setMessage(listOfNotNull(image.description, image.creator?.username).joinToString("\n"))
            .setView(imageView)
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    /**
     * Only unchecks the item; unlike a tap, it clears nothing from the map.
     */
    fun unCheckImages() {
        menu?.findItem(R.id.menu_images)?.isChecked = false
    }

    fun unCheckVehicles() {
        menu?.findItem(R.id.menu_vehicles)?.isChecked = false
    }

    fun drawCrossSectionForStation(station: MobileStation) {
        footerTabsView?.drawCrossSectionForStation(station)
    }

    fun deSelectCurrentLine() {
        distanceToLinePresenter.deselectLine()
    }

    /** A folder not yet shown from the Files tab gets its as-built object here, as its "show all" row would. */
    fun selectAsBuiltFolder(folderId: Int) {
        val files = footerTabsView?.getFilesTabPresenter()
        // Nothing happens before the map is ready or when the footer tabs have no files presenter.
        if (!mapHandler.isMapReady() || files == null) return
        (mapHandler.asBuiltObjectRepo[folderId] ?: mapHandler.asBuiltObjectRepo[
            ShowAllItem("", folderId, "", -1, R.string.as_built_select_all, 0, files)]).select()
    }

    // ---------------------------------------------------------------- alignments

    override fun onAlignmentClicked(item: EntryItem) {
        if (!mapHandler.isMapReady()) return
        // Negative ids are commands, not alignments: -1 does nothing, -2 clears all alignments and
        // their info, and -3 picks the alignment nearest the last fix, or shows a toast without
        // one. Any other id is selected directly.
        when (item.id) {
            -1 -> return
            -2 -> {
                mapHandler.clearAlignments()
                footerTabsView?.clearAlignmentInfo()
            }
            -3 -> lastLocationOrNull?.let { mapHandler.alignmentDrawingRepo.findNearestAlignment(it) }
                ?: showToast(R.string.no_location_found, Toast.LENGTH_SHORT)
            else -> mapHandler.alignmentDrawingRepo.select(item.id)
        }
    }

    override fun refreshAlignmentsClicked() {
        alignmentPresenter.loadAlignments()
    }

    fun handleAlignmentFoldersMessage(message: FoldersMessage) {
        footerTabsView?.handleNewAlignmentFoldersMessage(message)
    }

    fun newAlignmentLoaded(name: String?) {
        footerTabsView?.updateInfoTabAlignmentName(name)
        imagePresenter.onAlignmentLoaded()
    }

    // ---------------------------------------------------------------- projects

    fun refreshProjectList() = refreshProjectList(true)

    /** With showList false a stored current project is opened without asking. */
    private fun refreshProjectList(showList: Boolean) {
        // The flag is set before the request, since onProjectsLoaded reads it when the response
        // arrives.
        projectListRequested = showList
        WebController.getProjects(this)
    }

    /**
     * Only an automatic load, with no project open and the stored id in the list, opens a project
     * directly. For example, at start-up with stored id 7 and project 7 returned,
     * updateProjectInfo runs without a dialog; with no match, the list is shown. A user request
     * always shows the list, and an automatic load after a project is open shows nothing.
     */
    override fun onProjectsLoaded(projects: List<Project>) {
        val current = projects.firstOrNull { it.id == Settings.settings.currentProjectId }
        if (!projectListRequested && currentProject == null && current != null) {
            updateProjectInfo(current)
        } else if (projectListRequested || currentProject == null) {
            showProjectList(projects)
        }
        projectListRequested = false
    }

    /**
     * On failure the list dialog is shown without projects, and the request flag is reset as it is
     * on success.
     */
    override fun onProjectLoadingFailed() {
        projectListRequested = false
        showProjectList(null)
    }

    private fun showProjectList(projects: List<Project>?) {
        // After onSaveInstanceState, committing the dialog's fragment transaction would throw, so
        // the dialog is skipped then.
        if (supportFragmentManager.isStateSaved) return
        ListProjectDialog().setProjectList(projects).show(supportFragmentManager, ListProjectDialog::class.java.simpleName)
    }

    /**
     * projectChanged needs a previous project with a different id, so choosing the first project
     * or reopening the same one keeps the map content. All per-project state is reset before the
     * loads below, whose callbacks set it again.
     */
    fun updateProjectInfo(project: Project) {
        val projectChanged = currentProject != null && project.id != Settings.settings.currentProjectId
        currentProject = project
        Settings.settings.currentProjectId = project.id
        Settings.settings.save(this)
        projectPreferencesLoaded = false
        projectCenter = null
        nfclFile = null
        // The old project's content is cleared from the map and the tabs only when the map is
        // there to clear.
        if (projectChanged && mapHandler.isMapReady()) {
            mapHandler.clearMap()
            mapHandler.clearAlignments()
            footerTabsView?.clearFilesTab()
            footerTabsView?.clearAlignmentInfo()
            deSelectCurrentLine()
        }
        footerTabsView?.updateInfoTabProjectName(project.name)
        // The cached project data is shown at once; the server's copies follow after sign-in.
        DataSource.loadProjectPreferences(project.id, this)
        DataSource.loadProjectCs(this, project.id)
        DataSource.loadNfclForProject(this, project.id)
        // This activity is passed as the listener for the sign-in result, so onLoginSuccess or
        // onLoginError follows.
        LoginOperator.getInstance().initializeForProject(project, this)
    }

    /** Signed in to the project's server: load what the project needs from it. */
    override fun onLoginSuccess() {
        ctx.setLogin(true)
        // The server copies of the coordinate system, the centre and the code list come back
        // through the same callbacks as the cached ones loaded in updateProjectInfo.
        WebController.getProjectCs(this)
        WebController.getProjectCenter(this)
        WebController.getNfclForProject(this)
        chatPresenter.refreshChat()
        // Lists loaded while offline came from the cache; online ones are not loaded twice.
        if (listsFromCache && projectPreferencesLoaded && mapHandler.isMapReady()) {
            listsFromCache = false
            footerTabsView?.getFilesTabPresenter()?.loadFileTree()
            alignmentPresenter.loadAlignments()
            imagePresenter.loadFileTree()
        }
    }

    override fun onLoginError(msg: String) {
        ctx.setLogin(false)
        showToast(msg, Toast.LENGTH_SHORT)
    }

    override fun onProjectCsLoaded(projectCs: ProjectCs) {
        // Black coordinate texts mark a loaded system; onProjectCsLoadingFailed turns them red
        // instead.
        CoordinateConversionExecutor.setCoordinateConversion(this, projectCs)
        footerTabsView?.setSurveyTabCoordinateSystems(projectCs)
        footerTabsView?.setSurveyTabCoordTextsToBlack()
    }

    override fun onProjectCsLoadingFailed() {
        Timber.w("Project coordinate system not available")
        footerTabsView?.setSurveyTabCoordTextsToRed()
    }

    /**
     * The centre is also kept for later: onProjectPreferencesLoaded hands it to DataSource, and
     * onMapReady moves the camera, whichever of the two comes after.
     */
    override fun onProjectCenterLoaded(projectCenter: LatLng) {
        this.projectCenter = projectCenter
        if (projectPreferencesLoaded) DataSource.setCurrentProjectCenter(projectCenter)
        if (mapHandler.isMapReady()) moveCameraToProjectCenter(projectCenter)
    }

    override fun onProjectCenterLoadingFailed() {
        Timber.w("Project center not available")
    }

    private fun moveCameraToProjectCenter(center: LatLng) {
        // A live position wins over the project centre.
        if (lastLocationOrNull == null)
            GoogleMapUtils.animateCameraToLatLng(center, PROJECT_CENTER_ZOOM, mapHandler.gMap)
    }

    /**
     * Applied at once and also kept in nfclFile, so onMapReady applies it again.
     */
    override fun onNfclFileLoaded(file: String) {
        nfclFile = file
        mapHandler.initializeCodeList(file)
    }

    override fun onNfclFileNotLoaded() {
        // The as-built points wait for a code list, so an empty one lets them draw.
        onNfclFileLoaded("")
    }

    /**
     * The flag is set before onProjectReady, which reads DataSource.projectPreferences; the centre
     * is handed on here if it arrived first.
     */
    fun onProjectPreferencesLoaded() {
        projectPreferencesLoaded = true
        projectCenter?.let { DataSource.setCurrentProjectCenter(it) }
        if (mapHandler.isMapReady()) onProjectReady()
    }

    fun areProjectPreferencesLoaded(): Boolean = projectPreferencesLoaded

    /** Runs once both the map and the project preferences are there. */
    private fun onProjectReady() {
        footerTabsView?.enableFileTreeRefresh()
        // Recorded so that onLoginSuccess reloads the file tree, the alignments and the images
        // from the server when these first loads ran offline.
        listsFromCache = !Connectivity.isConnected(this)
        footerTabsView?.getFilesTabPresenter()?.loadFileTree()
        alignmentPresenter.loadAlignments()
        imagePresenter.loadFileTree()
        // Reselects the alignment last chosen in this project.
        mapHandler.alignmentDrawingRepo.select(DataSource.projectPreferences.lastAlignmentId)
        customBackgroundMapPresenter.loadForProject(Settings.settings.currentProjectId)
        // Runs last, after the project's lists have been requested.
        dataFragment.onRestoreAfterProjectPreferences(this)
    }

    override fun updateLogpointOptions() {
        footerTabsView?.updateSurveyTabLogpointOptions()
    }

    override fun retrieveContext(): Context = this

    override fun setLoadingIndicator(visible: Boolean) {
        if (visible) showProgressBar() else hideProgressBar()
    }

    fun showProgressBar() {
        binding.progressBar.visibility = View.VISIBLE
    }

    fun hideProgressBar() {
        binding.progressBar.visibility = View.GONE
    }

    // ---------------------------------------------------------------- logpoints

    fun drawLogpointOptionsDialog() = showLogpointDialog(LogpointOptionsDialog())

    /** The logpoint dialogs pick folders from the file tree the Files tab loaded. */
    private fun showLogpointDialog(dialog: LogpointOptionsDialog) {
        // The dialog needs the file tree that the Files tab loaded, so without it only a toast is
        // shown.
        val files = footerTabsView?.getFilesTabPresenter()
        if (files == null || !files.isFileTreeInitialized()) {
            showToast(R.string.file_tree_not_available, Toast.LENGTH_SHORT)
            return
        }
        dialog.fileTree = files.fileTree
        dialog.show(supportFragmentManager, LogpointOptionsDialog::class.java.simpleName)
    }

    fun drawLogpointConfirmDialog(logpoint: UserLogpoint) {
        ConfirmLogpointDialog().apply { this.logpoint = logpoint }
            .show(supportFragmentManager, ConfirmLogpointDialog::class.java.simpleName)
    }

    fun editLogpoint(logpoint: UserLogpoint) = showLogpointDialog(LogpointOptionsDialog(logpoint))

    /**
     * With averaging on, the point is first caught over the averaging window; the averaged fix
     * then takes the point again and saves it.
     */
    fun confirmLogpointPressed(logpoint: UserLogpoint) {
        // With any filter above 0 and the point not yet averaged, the catching dialog opens and
        // nothing is saved. Once the averager marks the point as averaged, the next call skips
        // this branch and saves it.
        if (Settings.settings.locationAveragingFilter > 0 && !locationAverager.isLogpointAveraged()) {
            LogpointCatchingDialog(locationAverager, logpoint)
                .show(supportFragmentManager, LogpointCatchingDialog.TAG)
            return
        }
        // The averaged flag is cleared for the next logpoint before this one is saved.
        locationAverager.logpointAveraged = false
        DataSource.saveLogpoint(logpoint)
        updateLogpointOptions()
    }

    fun showStickHeightDialog() {
        StickHeightDialog(this).dialog.show()
    }

    /**
     * The new height is written to Settings first and then shown on the survey tab.
     */
    fun updateStickHeight(height: Double) {
        Settings.settings.stickHeight = height
        Settings.settings.save(this)
        footerTabsView?.updateSurveyTabStickHeight()
    }

    fun showNtripLogDialog() {
        ConsoleDialog().apply { bluetoothSource = false }
            .show(supportFragmentManager, ConsoleDialog::class.java.simpleName)
    }

    // ---------------------------------------------------------------- files tab and comments

    fun closeFilesTab() {
        footerTabsView?.closeFilesTab()
    }

    fun updateInfoTabModelName(name: String) {
        footerTabsView?.updateInfoTabModelName(name)
    }

    fun onCommentSubmitted(comment: Comment) {
        // The camera gives no position, so the last fix is used, or else the map centre.
        val location = bestLastLocation ?: if (mapHandler.isMapReady()) Location("map").apply {
            latitude = mapHandler.gMap.cameraPosition.target.latitude
            longitude = mapHandler.gMap.cameraPosition.target.longitude
        } else null
        // With no fix, no last known position and no map, the comment is not submitted.
        if (location == null) {
            showToast(R.string.no_location_found, Toast.LENGTH_SHORT)
            return
        }
        // The comment gets the current project's id and name before it is handed on with the
        // selected alignment and the position.
        comment.activeProjectId = Settings.settings.currentProjectId
        comment.activeProjectName = currentProjectName
        imagePresenter.onCommentSubmitted(
            comment, mapHandler.alignmentDrawingRepo.getSelectedAlignmentSimple(), location
        )
    }

    fun onCommentRestored(comment: Comment) {
        imagePresenter.onCommentRestored(comment)
    }

    fun getCommentInProcessOrNull(): Comment? = imagePresenter.getCurrentComment()

    // ---------------------------------------------------------------- toasts

    fun showToast(resId: Int, length: Int) {
        // No toast is shown while the activity is finishing; the same holds for the text overload
        // below.
        if (!isFinishing) ToastCompat.makeText(this, resId, length).show()
    }

    fun showToast(text: String, length: Int) {
        if (!isFinishing) ToastCompat.makeText(this, text, length).show()
    }
}
