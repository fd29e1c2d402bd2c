package fi.peltevel.kuuratablet.bluetooth

import fi.peltevel.kuuratablet.TestApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ConnectedThreadTest {

    /**
     * F2: a GGA line from the paired receiver goes through the NMEA parser to MainActivity's
     * handler (what=13) and becomes the current fix; it is also kept for the NTRIP caster.
     */
    @Test
    fun f2_receivedGgaLineBecomesTheCurrentFix() {
        val controller = TestApp.startMain()
        val activity = controller.get()
        val device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        val socket = device.createRfcommSocketToServiceRecord(ConnectThread.SPP_UUID)
        // Robolectric's socket knows no remote device; a real one always does.
        ReflectionHelpers.setField(socket, "mDevice", device)
        val thread = ConnectedThread(activity, socket)
        thread.start()

        val gga = "\$GPGGA,123519.00,6010.1234,N,02456.7890,E,4,12,0.8,25.3,M,18.5,M,,"
        // NMEA checksum: XOR of every character after the leading '$' (gga stops short of the
        // '*'), appended as two uppercase hex digits.
        val line = "$gga*" + String.format("%02X", gga.drop(1).fold(0) { cs, c -> cs xor c.code })
        // CRLF ends the sentence; the stored GGA line checked below is expected without it.
        shadowOf(socket).inputStreamFeeder.apply { write("$line\r\n".toByteArray()); flush() }

        TestApp.idleUntil { activity.lastLocationOrNull != null }
        val fix = activity.lastLocationOrNull!!
        // NMEA gives ddmm.mmmm: 6010.1234 is 60 degrees plus 10.1234 minutes, about 60.168723
        // degrees.
        assertEquals(60 + 10.1234 / 60, fix.latitude, 1e-7)
        assertEquals(24 + 56.7890 / 60, fix.longitude, 1e-7)
        assertEquals(line, ConnectedThread.getLastGgaSentence())
        thread.cancel()
        controller.pause().stop().destroy()
    }
}
