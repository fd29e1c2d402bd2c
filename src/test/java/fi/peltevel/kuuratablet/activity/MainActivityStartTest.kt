package fi.peltevel.kuuratablet.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.TestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A1 -> main screen: with a user signed in (as LoginPresenter leaves it in Settings) and a stored
 * current project, MainActivity comes up from the intent LoginActivity.continueToMain sends, with
 * its map, footer tabs and top bar. No server: every network call fails and must not crash it.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityStartTest {

    @Test
    fun a1_mainActivityComesUpAfterSignIn() {
        val project = TestApp.signIn()
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(
            MainActivity::class.java, Intent(app, MainActivity::class.java)
        ).setup()
        val activity = controller.get()

        // The stand-in map arrives through getMapAsync, MapHandler calls back activity.onMapReady.
        TestApp.idleUntil { activity.mapHandler.isMapReady() }
        // The same instance: the activity's map is the last GoogleMap created.
        assertSame(GoogleMap.getLastCreated(), activity.mapHandler.gMap)

        // The stored current project is opened without asking, from the local database.
        TestApp.idleUntil { activity.currentProjectName != null }
        assertEquals(project.name, activity.currentProjectName)
        // Preferences must be loaded before the footer tabs are used.
        TestApp.idleUntil { activity.areProjectPreferencesLoaded() }

        // Footer tabs: the bottom bar opens the survey tab.
        val footer = activity.footerTabsView!!
        activity.findViewById<View>(R.id.bbtn_surveying)!!.performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bottom_content_surveying)!!.visibility)
        assertNotNull(footer.getFilesTabPresenter())

        // Top bar: the counters sit in the options menu's action views.
        val menu = activity.menu!!
        // The counters live in action views, so the options menu must already be created.
        val counter = menu.findItem(R.id.menu_comment).actionView!!.findViewById<TextView>(R.id.take_image_count)
        assertNotNull(counter)
        assertNotNull(menu.findItem(R.id.menu_reports).actionView!!.findViewById<TextView>(R.id.report_count))

        // Network errors end in the UI, not in a crash; the screen survives pause and destroy.
        TestApp.idle(500)
        assertTrue(!activity.isFinishing)
        // The full teardown has to run without throwing.
        controller.pause().stop().destroy()
    }

    /** The retained DataFragment replays the checked menu items (here the map tools) after a rotation. */
    @Test
    fun checkedMenuItemsSurviveRecreation() {
        val controller = TestApp.startMain()
        val before = controller.get()
        // Selected through the activity's own menu item, so its checked state is the one the
        // activity keeps.
        before.onOptionsItemSelected(before.menu!!.findItem(R.id.menu_maptools))
        assertTrue(before.menu!!.findItem(R.id.menu_maptools).isChecked)

        controller.recreate()
        // !== means a new instance. Its menu is created after the activity, so both are waited
        // for.
        TestApp.idleUntil { controller.get() !== before && controller.get().menu != null }
        assertTrue(controller.get().menu!!.findItem(R.id.menu_maptools).isChecked)
        controller.pause().stop().destroy()
    }
}
