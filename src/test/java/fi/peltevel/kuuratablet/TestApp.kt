package fi.peltevel.kuuratablet

import android.Manifest
import android.content.Intent
import fi.peltevel.kuuratablet.activity.MainActivity
import fi.peltevel.kuuratablet.coordinateConverter.CoordinateConversionExecutor
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import fi.peltevel.kuuratablet.data.DataSource
import fi.peltevel.kuuratablet.data.Settings
import fi.peltevel.kuuratablet.json.model.Project
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.net.ServerSocket

/** Shared setup of the app tests: a signed-in user, and waiting for the app's background work. */
object TestApp {

    /** A loopback port nothing listens on, so the app's server calls fail at once. */
    val closedPort: Int by lazy { ServerSocket(0).use { it.localPort } }

    /**
     * Leaves the app as LoginPresenter.onLoginSuccess does (the user in Settings), with one stored
     * project chosen as the current one. The server setting points at a closed loopback port.
     */
    fun signIn(): Project {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // With the closed port, every server call fails at once instead of waiting.
        Settings.settings.kuuraDomain = "127.0.0.1:$closedPort"
        Settings.initializeAndSaveUser("surveyor", "secret", app)
        // no project coordinate system yet: drop the converter (a static) an earlier test's project set
        CoordinateConversionExecutor::class.java.getDeclaredField("coordinateConverter").apply { isAccessible = true }.set(null, null)
        val project = Project().apply {
            id = 7
            uuid = "project-7"
            name = "Test road"
            baseUrl = "https://127.0.0.1:$closedPort/"
        }
        // Blocks until the project is stored, before any activity reads the database.
        runBlocking { DataSource.saveProjectsList(listOf(project)) }
        // Matches the stored project's id, so MainActivity opens it without asking.
        Settings.settings.currentProjectId = project.id
        Settings.settings.save(app)
        return project
    }

    /** Signs in and brings MainActivity up as LoginActivity.continueToMain does, its map ready. */
    fun startMain(): ActivityController<MainActivity> {
        signIn()
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        // setup() returns before the map arrives, so callers that use the map wait for it here.
        idleUntil { controller.get().mapHandler.isMapReady() }
        return controller
    }

    /** Runs the main looper, letting background threads post to it, until the condition holds. */
    fun idleUntil(timeoutMs: Long = 30000, condition: () -> Boolean) {
        // The condition is checked after each idle, so one that already holds returns after a
        // single pass.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
            // The 20 ms pause lets background threads run and post to the main looper.
            Thread.sleep(20)
        }
    }

    /** Runs the main looper for a while, for work that has no visible end. */
    fun idle(ms: Long) {
        // A zero or negative time runs no pass.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }
}
