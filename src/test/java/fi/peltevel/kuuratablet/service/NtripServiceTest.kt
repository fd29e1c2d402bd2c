package fi.peltevel.kuuratablet.service

import android.util.Base64
import fi.peltevel.kuuratablet.Ctx
import fi.peltevel.kuuratablet.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class NtripServiceTest {

    /**
     * F5/C11: the Triumph 2 NTRIP settings the dialog hands to Ctx are saved by Ctx, read back by
     * the started NtripService, and used for the caster request (mount point and basic auth).
     */
    @Test
    fun f5_settingsSavedByCtxReachTheCaster() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).get()
        val ctx = Ctx(activity)
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { caster ->
            caster.soTimeout = 10000
            ctx.setTriumph2Settings("127.0.0.1", caster.localPort, "rover", "pw", "00:11:22:33:44:55", "VRS_RTCM3")
            ctx.saveTriumph2settingsToSharedPreferences()

            val controller = Robolectric.buildService(NtripService::class.java).create().startCommand(0, 1)
            val service = controller.get()
            assertEquals("00:11:22:33:44:55", service.macAddress)
            assertEquals(caster.localPort, service.serverport)

            caster.accept().use { client ->
                val lines = client.getInputStream().bufferedReader(Charsets.US_ASCII)
                    .lineSequence().takeWhile { it.isNotEmpty() }.toList()
                assertEquals("GET /VRS_RTCM3 HTTP/1.0", lines[0])
                val auth = "Authorization: Basic " + Base64.encodeToString("rover:pw".toByteArray(), Base64.NO_WRAP)
                assertTrue(lines.toString(), auth in lines)
            }
            controller.destroy()
        }
    }
}
