/*
 * Checks how the app reacts to the active network that a Robolectric-shadowed ConnectivityManager
 * reports. One test starts the main screen and sends connectivity broadcasts, then waits for the
 * offline banner to appear and hide again. The other calls Connectivity's static checks directly
 * against network infos with different mobile subtypes. Both tests only swap the shadow's active
 * network info, so each assertion sees whatever was set last.
 */
package fi.peltevel.kuuratablet.connection

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import android.view.View
import fi.peltevel.kuuratablet.TestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * NetworkInfo and CONNECTIVITY_ACTION are deprecated platform APIs, but the code under test still
 * reads them.
 */
@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class ConnectivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Builds a NetworkInfo whose detailed state and coarse state agree, either both connected or
     * both disconnected. It is always marked available, so only connection, type and subtype
     * differ between cases.
     */
    private fun network(connected: Boolean, type: Int, subType: Int) = ShadowNetworkInfo.newInstance(
        if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED,
        type, subType, true, if (connected) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
    )

    /** F6: a lost network shows the offline banner on the main screen, its return hides it. */
    @Test
    fun f6_networkBroadcastDrivesTheOfflineBanner() {
        val controller = TestApp.startMain()
        val status = controller.get().binding.appNetworkStatus

        // Setting the shadow's info does nothing on its own; the broadcast below makes the app's
        // receiver read it again.
        shadowOf(cm).setActiveNetworkInfo(network(false, ConnectivityManager.TYPE_WIFI, 0))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // idleUntil runs the main looper, so the receiver's work can reach the banner view.
        TestApp.idleUntil { status.visibility == View.VISIBLE }

        shadowOf(cm).setActiveNetworkInfo(network(true, ConnectivityManager.TYPE_WIFI, 0))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        TestApp.idleUntil { status.visibility == View.GONE }
        controller.pause().stop().destroy()
    }

    /** A 2G mobile network is connected but slow; 3G and up count as fast. */
    @Test
    fun mobileNetworkIsFastFrom3gUp() {
        // EDGE is a 2G subtype: connected, but not fast.
        shadowOf(cm).setActiveNetworkInfo(network(true, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE))
        assertTrue(Connectivity.isConnected(app))
        assertFalse(Connectivity.isConnectedFast(app))
        shadowOf(cm).setActiveNetworkInfo(network(true, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE))
        assertTrue(Connectivity.isConnectedFast(app))
        // With no active network info at all, the connection check must answer false rather than
        // fail.
        shadowOf(cm).setActiveNetworkInfo(null)
        assertEquals(false, Connectivity.isConnected(app))
    }
}
