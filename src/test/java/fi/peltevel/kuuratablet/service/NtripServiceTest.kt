/*
 * Tests NtripService end to end inside Robolectric. The first test acts as the caster with a
 * loopback ServerSocket that takes one connection. It saves Triumph 2 settings through Ctx,
 * switches MainActivity's location source so the service is requested, then builds that service
 * from the recorded intent and reads the HTTP request it sends. The second test uses the stub
 * server's NTRIP caster and a shadowed Bluetooth socket served by a ConnectedThread, then reads
 * the bytes written toward the receiver.
 */
package fi.peltevel.kuuratablet.service

import android.util.Base64
import fi.peltevel.kuuratablet.Ctx
import fi.peltevel.kuuratablet.StubApp
import fi.peltevel.kuuratablet.TestApp
import fi.peltevel.kuuratablet.bluetooth.ConnectThread
import fi.peltevel.kuuratablet.bluetooth.ConnectedThread
import org.robolectric.shadows.ShadowBluetoothDevice
import stubserver.NtripCaster
import fi.peltevel.kuuratablet.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class NtripServiceTest {

    /**
     * F5/C11: the Triumph 2 NTRIP settings the dialog hands to Ctx are saved by Ctx; choosing the
     * Triumph 2 source starts NtripService, which reads them back and sends the caster request
     * (mount point and basic auth).
     */
    @Test
    fun f5_settingsSavedByCtxReachTheCaster() {
        val main = TestApp.startMain()
        val ctx = Ctx(main.get())
        // The backlog of 1 suits the single expected client; soTimeout makes accept throw after 10
        // s instead of hanging if the service never connects.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { caster ->
            caster.soTimeout = 10000
            ctx.setTriumph2Settings("127.0.0.1", caster.localPort, "rover", "pw", "00:11:22:33:44:55", "VRS_RTCM3")
            // Saving must come before the source change, because the started service reads the
            // settings back from shared preferences, not from this Ctx.
            ctx.saveTriumph2settingsToSharedPreferences()

            main.get().changeActiveLocationListener(MainActivity.SOURCE_TRIUMPH2_NTRIP)
            // Robolectric does not run started services itself; the intent is taken from the
            // shadow application and the service is built from it by hand.
            val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
            assertEquals(NtripService::class.java.name, started.component!!.className)
            // create then startCommand with flags 0 and startId 1 drive the lifecycle the system
            // would run.
            val controller = Robolectric.buildService(NtripService::class.java, started).create().startCommand(0, 1)
            assertEquals("00:11:22:33:44:55", controller.get().macAddress)

            // The request header ends at the first empty line; takeWhile stops there, so reading
            // never waits for the stream to close.
            caster.accept().use { client ->
                val lines = client.getInputStream().bufferedReader(Charsets.US_ASCII)
                    .lineSequence().takeWhile { it.isNotEmpty() }.toList()
                assertEquals("GET /VRS_RTCM3 HTTP/1.0", lines[0])
                // Basic auth is Base64 of "user:password" with no line wrapping, here of
                // "rover:pw".
                val auth = "Authorization: Basic " + Base64.encodeToString("rover:pw".toByteArray(), Base64.NO_WRAP)
                assertTrue(lines.toString(), auth in lines)
            }
            controller.destroy()
        }
        main.pause().stop().destroy()
    }

    /**
     * F5: with the receiver connected, NtripService logs in to the caster (the replacement
     * server's) and forwards its RTCM correction frames to the receiver.
     */
    @Test
    fun f5_casterCorrectionsReachTheReceiver() {
        StubApp.pointAtServer()
        val main = TestApp.startMain()
        val socket = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
            .createRfcommSocketToServiceRecord(ConnectThread.SPP_UUID)
        val receiver = ConnectedThread(main.get(), socket).apply { start() }
        Ctx(main.get()).apply {
            setTriumph2Settings("127.0.0.1", NtripCaster.port(), "field.user", "fieldpass1", "00:11:22:33:44:55", NtripCaster.MOUNT)
            saveTriumph2settingsToSharedPreferences()
        }
        main.get().changeActiveLocationListener(MainActivity.SOURCE_TRIUMPH2_NTRIP)
        val service = Robolectric.buildService(NtripService::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedService).create().startCommand(0, 1)

        // outputStreamSink gathers whatever the app writes to the Bluetooth socket, that is, what
        // goes to the receiver.
        val sink = shadowOf(socket).outputStreamSink
        // Waits for one whole frame of 25 bytes before reading.
        TestApp.idleUntil { sink.available() >= 25 }
        val frame = ByteArray(25).also { sink.read(it) }
        // 0xD3 is the RTCM 3 preamble. Byte 2 is the low byte of the length, so 19 payload bytes
        // plus a 3-byte header and a 3-byte CRC make 25.
        assertEquals(0xD3, frame[0].toInt() and 0xff)
        assertEquals(19, frame[2].toInt())
        // Teardown stops the service first, then the receiver thread, then the activity.
        service.destroy()
        receiver.cancel()
        main.pause().stop().destroy()
    }
}
