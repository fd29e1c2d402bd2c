package fi.peltevel.kuuratablet.data

import android.content.Context
import android.content.pm.ActivityInfo
import android.widget.Toast

import com.google.gson.Gson

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.dialog.PhotoNameTemplateVariable
import fi.peltevel.kuuratablet.json.model.user.Role
import fi.peltevel.kuuratablet.model.User

import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.Writer

data class Settings(
    /** Kuura service domain **/
    var kuuraDomain: String,

    /** Test service domain **/
    var dorradorTestDomain: String,

    /** Current stick height **/
    var stickHeight: Double,

    /** Current coord system z-offset **/
    var coordSystemZoffset: Double,

    /** Current antenna height **/
    var antennaHeight: Double,

    /** Location in WGS84 **/
    var locationInWgs84: Boolean,

    /** Is the log point confirm dialog disabled **/
    var logpointConfirmDisabled: Boolean,

    /** WiFi NMEA Server IP address **/
    var wifiNmeaServer: String,

    /** WiFi NMEA Server port **/
    var wifiNmeaPort: Int,

    /** Minimum FIX type **/
    var minFix: String,

    /** Triumph 1 antenna frequency */
    var triumph1Freq: String,

    /** Is CMR selected for Triumph 1 */
    var triumph1CmrSelected: Boolean,

    /** Bluetooth device antenna height */
    var btDeviceAntennaheight: Double,

    /** Topcon GR3 antenna height */
    var topconGr3AntennaHeight: Double,

    /** Triumph 1 antenna height */
    var triumph1AntennaHeight: Double,

    /** Triumph 2 antenna height */
    var triumph2AntennaHeight: Double,

    /** Last used vehicle post name. */
    var lastUserVehiclePost: String,

    /** Height set for spectraSpace use. */
    var refHeight: Double,

    /** Height set for spectraSpace use. */
    var height1: Double,

    /** Height set for spectraSpace use. */
    var height2: Double,

    /** Height set for spectraSpace use. */
    var calcHeight: Double,

    /** Location station. */
    var station: Double,

    /** Leveler offset */
    var b: Double,

    /** Leveler leica sensor */
    var aSpinnerPos: Int,

    /** Leveler leica sensor */
    var mSpinnerPos: Int,

    /** Given leveler point number */
    var levelerPointNumber: String,

    /** Given leveler point code */
    var levelerCode: String,

    /** If use of  Custom static map icon is activated */
    var customMapIconEnabled: Boolean,

    /** If the spectraSpace app geoid is used */
    var spectraSpaceAppGeoid: Boolean,

    /** Last-selected project's id */
    var currentProjectId: Int,

    /** Is the custom info window visible */
    var customInfoVisible: Boolean,

    /** Screen orientation in the editor; portrait by default */
    var screenOrientation: Int,

    /** Are report features enabled */
    var reportFeaturesEnabled: Boolean,

    /** Saved user object */
    var currentUser: User?,

    /** Custom info items */
    val customInfoItems: MutableList<Int>,

    /** LogPoint snap area */
    var logpointSnapArea: Int,

    /** Should point name be shown on FAW overlay */
    var shownPointName: Boolean,

    /** Should model name be shown on FAW overlay */
    var shownModelName: Boolean,

    /** Should alignment name be shown on FAW overlay */
    var shownAlignmentName: Boolean,

    /** Should quality be shown on FAW overlay */
    var shownQuality: Boolean,

    /** Should location source be shown on FAW overlay */
    var shownLocationSource: Boolean,

    /** Should vehicle or user be shown on FAW overlay */
    var shownVehicleOrUser: Boolean,

    /** Should props be shown on FAW overlay */
    var shownProps: Boolean,

    /** Should surface code be shown on FAW overlay */
    var shownSurfaceCode: Boolean,

    /** Active location listener */
    var activeLocationListener: Int,

    /** Location averaging filter */
    var locationAveragingFilter: Int,

    /** Photo name template as a list of photo name template variables */
    var photoNameTemplate: MutableList<PhotoNameTemplateVariable>

) {
    companion object {
        /**
         * When this constant is set to a value higher than it was on the device previously, the application will reset the
         * settings on startup
         */
        private const val SETTINGS_VERSION = 8
        private const val SETTINGS_VERSION_KEY = "settingsChanged"

        private val TAG = Settings::class.java.simpleName

        /** Current settings. **/
        lateinit var settings: Settings

        /**
         * Get total number of altitude modifiers to use in coordinate transforms
         */
        val altitudeModifiers: Double
            get() = settings.stickHeight + settings.antennaHeight + settings.coordSystemZoffset

        /** Clears the cached user data. **/
        fun deleteAllCachedData(context: Context) {
            // Only these four fields are reset. Every other setting survives.
            settings.customInfoVisible = false
            settings.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            settings.currentProjectId = -1
            settings.currentUser = null
            settings.save(context)
        }

        /** Initialize the settings object. **/
        fun initialize(context: Context) {
            val preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE)

            // A missing key reads as 0, so a fresh install also counts as changed. Raising
            // SETTINGS_VERSION above the stored value throws away the existing settings.json in
            // favour of defaults.
            val haveSettingsChanged =
                preferences.getInt(SETTINGS_VERSION_KEY, 0) < SETTINGS_VERSION
            settings = if (haveSettingsChanged) {
                // The new version is recorded before the defaults are saved below. apply() writes
                // asynchronously.
                preferences.edit().putInt(SETTINGS_VERSION_KEY, SETTINGS_VERSION).apply()
                // Toast needs a Looper thread, so initialize must run on one.
                Toast.makeText(context, R.string.settings_reset, Toast.LENGTH_LONG).show()
                Settings()
            } else
                try {
                    // Gson returns null for an empty file, which falls back to defaults. Because a
                    // no-argument constructor exists, Gson starts from its defaults, so keys
                    // absent in the file keep those values.
                    context.openFileInput("settings.json").let { fileInputStream ->
                        InputStreamReader(fileInputStream).let {
                            TAG.d(message = "loaded settings $it")
                            Gson().fromJson(it, Settings::class.java)
                        } ?: Settings()
                    }
                } catch (exception: Exception) {
                    TAG.d(exception = exception)
                    // When there are fatal errors in settings.json, ensure that the app state is consistent and actually boots
                    // by initializing it and saving it
                    Settings()
                }
            // Always written back, so a reset or recovered state replaces whatever file was there.
            settings.save(context)
        }

        fun initializeAndSaveUser(
            username: String,
            password: String,
            context: Context,
            userRoles: List<Role>? = null
        ) {
            // Replaces any previous user. The credentials are persisted in settings.json by save.
            settings.currentUser = User().also {
                it.username = username
                it.password = password
                it.userRoles = userRoles
            }
            settings.save(context)
        }

        /**
         * Sets the custom info items for settings.
         */
        fun setCustomInfoItems(items: List<Int>) {
            // The same list instance is refilled, so existing references see the change. Passing
            // customInfoItems itself would leave it empty. Nothing is saved here.
            settings.customInfoItems.clear()
            settings.customInfoItems.addAll(items)
        }
    }

    // Arguments are positional and must follow the primary constructor's order. The -1 for
    // currentProjectId matches what deleteAllCachedData writes.
    constructor() : this(
        "app.service.example",
        "api.service.example/api",
        2.0,
        0.0,
        0.0,
        false,
        false,
        "192.168.142.1",
        8081,
        "RTK FIX",
        "", // no frequency is used
        false,
        0.0,
        0.2345,
        0.0,
        0.0,
        "",
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0.0,
        0,
        0,
        "0",
        "",
        false,
        true,
        -1,
        false,
        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
        false,
        null,
        ArrayList(),
        2,
        true,
        true,
        true,
        true,
        true,
        true,
        true,
        true,
        0,
        -1,
        mutableListOf(
            PhotoNameTemplateVariable.ALIGNMENT_NAME,
            PhotoNameTemplateVariable.STATION,
            PhotoNameTemplateVariable.PHOTO_NAME
        )
    )

    private fun closeWriter(writer: Writer?) {
        try {
            writer?.close()
        } catch (ignored: Exception) {
        }
    }
    fun changeAppSettings(
        btAntennaOffset: Double,
        coordSystemZoffset: Double,
        wgs84: Boolean,
        confirmLogpoints: Boolean,
        wifiNmeaServer: String,
        minFix: String,
        context: Context
    ) {
        // Server is given as "host:port"
        wifiNmeaServer.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().let {
            this.wifiNmeaServer = it.getOrElse(0) { "" }
            btDeviceAntennaheight = btAntennaOffset
            this.coordSystemZoffset = coordSystemZoffset
            locationInWgs84 = wgs84
            logpointConfirmDisabled = confirmLogpoints
            this.minFix = minFix
            try {
                // A missing or non-numeric port falls back to 10110. An empty input also leaves
                // the server as "".
                wifiNmeaPort = Integer.valueOf(it[1])
            } catch (e: Exception) {
                wifiNmeaPort = 10110
            }
            save(context)
        }
    }

    /** Returns whether the server changed with this call. **/
    fun changeServerSettings(
        kuuraServer: String
    ) = (kuuraDomain != kuuraServer).also {
        kuuraDomain = kuuraServer
    }

    /** Return whether there is a logged in user. **/
    fun hasCurrentUser() = currentUser != null

    /** Save the settings to disk. **/
    fun save(context: Context) {
        var out: OutputStreamWriter? = null
        try {
            out = OutputStreamWriter(context.openFileOutput("settings.json", Context.MODE_PRIVATE))
            "saving settings ${copy(currentUser = null)}".d()
            Gson().toJson(this, Settings::class.java, out)
        } catch (exception: Exception) {
        } finally {
            // Closing flushes the buffered writer. Without it the JSON may never reach the file.
            closeWriter(out)
        }
    }

    // Each of these setters persists immediately. Direct property writes do not.
    fun setAntennaHeight(antennaHeight: Double, context: Context) {
        this.antennaHeight = antennaHeight
        save(context)
    }

    fun setCustomMapIconEnabled(checked: Boolean, context: Context) {
        customMapIconEnabled = checked
        save(context)
    }

    fun setStickHeight(stickHeight: Double, context: Context) {
        this.stickHeight = stickHeight
        save(context)
    }
}
