/*
 * Robolectric tests that start the main screen, pick a position source through its menu dialog and
 * feed that source fixes, then read the result back from the screen's text views, the map
 * description and Settings. Fixes arrive through several paths: the shadowed LocationManagers, a
 * Bluetooth socket's input feeder, a loopback TCP server, the NMEA parser posting to the
 * activity's handler, or the NTRIP service built by hand. Most checks use waitUntil, because
 * parsing and connecting run off the main looper. The shared GGA sentence is the reference fix, at
 * 60°10.2′N 24°56.4′E, quality 4, 12 satellites, 12:35:19 UTC and a geoid separation of 18.5.
 */
package fi.peltevel.kuuratablet;

import static fi.peltevel.kuuratablet.StubApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Set;
import java.util.TimeZone;

import fi.peltevel.kuuratablet.activity.MainActivity;
import fi.peltevel.kuuratablet.bluetooth.ConnectedThread;
import fi.peltevel.kuuratablet.data.Settings;

/** Position sources and the live position on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PositionSourcesTest {
    /**
     * Standard NMEA fields: 6010.2000 N is 60 degrees and 10.2 minutes, so 60.17; 02456.4000 E is
     * 24.94; 4 is the RTK quality. Several tests assert exactly these derived values, so any
     * change here has to be matched in their expectations.
     */
    static final String GGA = "$GPGGA,123519.00,6010.2000,N,02456.4000,E,4,12,0.8,22.1,M,18.5,M,1.2,0001";
    private final Application app = RuntimeEnvironment.getApplication();

    /** An NMEA sentence with its checksum. */
    static String nmea(String body) {
        // The checksum is the XOR of every character after the leading '$' up to the end of the
        // body, printed as two upper-case hex digits. For example, "$AB" gives 0x41 ^ 0x42 = 0x03,
        // so the result is "$AB*03".
        int cs = 0;
        for (int i = 1; i < body.length(); i++) cs ^= body.charAt(i);
        return body + String.format("*%02X", cs);
    }

    static String text(MainActivity main, int id) {
        // This cast throws if the id belongs to a view that is not a TextView.
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** A fix (and NMEA lines) from the device GPS, as each context's LocationManager delivers them. */
    private void gps(MainActivity main, Location fix, String... sentences) {
        // The application and the activity each have their own shadow LocationManager, so the same
        // lines and fix go to both. That way a listener registered on either context receives
        // them.
        for (Context c : new Context[] {app, main}) {
            LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
            for (String s : sentences) shadowOf(lm).simulateNmeaMessage(s, System.currentTimeMillis());
            // A null fix sends only the NMEA lines, which lets a test deliver NMEA without moving
            // the position.
            if (fix != null) shadowOf(lm).simulateLocation(fix);
        }
        // Listener callbacks are posted to the main looper, so nothing reaches the app until it is
        // idled here.
        ShadowLooper.idleMainLooper();
    }

    private MainActivity main() {
        // TestApp.startMain returns a controller; only its activity is used here.
        return TestApp.INSTANCE.startMain().get();
    }

    private static void chooseSource(MainActivity main, int which) {
        // The source dialog is opened through the real menu handler, so the same code path as a
        // user tap runs.
        main.onOptionsItemSelected(main.getMenu().findItem(R.id.menu_location_source));
        // The SOURCE_* constant is used as the row position in the dialog. Each constant therefore
        // has to match its item's order in the source list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        ShadowLooper.idleMainLooper();
    }

    /** C9: the chosen source is kept in Settings and is the source after a restart; its console button shows. */
    @Test
    public void c9SourceChoiceSurvivesRestart() {
        ActivityController<MainActivity> first = TestApp.INSTANCE.startMain();
        chooseSource(first.get(), MainActivity.SOURCE_TOPCON_GR3);
        assertEquals(View.VISIBLE, first.get().findViewById(R.id.ibConsole).getVisibility());
        first.pause().stop().destroy();

        // Settings is initialized again from the application before the new activity is built, so
        // the second screen reads the stored choice rather than the first screen's in-memory
        // state.
        Settings.Companion.initialize(app);
        MainActivity again = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // The source and console button are only checked once the map reports ready.
        waitUntil(() -> again.mapHandler.isMapReady());
        assertEquals(MainActivity.SOURCE_TOPCON_GR3, again.getActiveLocationListener());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ibConsole).getVisibility());
        chooseSource(again, MainActivity.SOURCE_INTERNAL_GPS);
        assertEquals(View.GONE, again.findViewById(R.id.ibConsole).getVisibility());
    }

    /** F1/B1: the device GPS's GSA and GGA lines give PDOP, quality and satellites beside its fix on the Survey tab; a GSV line the number in view. */
    @Test
    public void f1DeviceNmeaGivesDopQualityAndSatellites() {
        MainActivity main = main();
        // The GSA line carries PDOP 1.5. The GGA line carries quality 4 and 12 satellites.
        gps(main, null, nmea("$GPGSA,A,3,04,05,09,12,24,25,29,30,,,,,1.5,0.8,1.2"), nmea(GGA));
        // The NMEA values only show beside a fix, so a location is delivered after the lines.
        StubApp.fix(main, 60.17, 24.94, 40);
        waitUntil(() -> text(main, R.id.fix_info_dop).equals("PDOP: 1.5"));
        assertEquals("Satellites: 12", text(main, R.id.satellites));
        assertEquals("Quality: RTK ", text(main, R.id.fix_info_quality));
        // A GSV line's third field, 09, is the count in view. It is shown as sent, with its
        // leading zero.
        gps(main, null, nmea("$GPGSV,3,1,09,02,40,088,48,05,43,048,48,09,22,169,43,12,55,172,46"));
        StubApp.fix(main, 60.17, 24.94, 40);
        waitUntil(() -> text(main, R.id.satellites).equals("Satellites: 09"));
    }

    /** C13/F2: bonded devices and one a scan finds are listed; the picked one is connected and its NMEA is the fix. */
    @Test
    public void c13ScannedReceiverIsConnectedAndFeedsTheFix() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Set.of(ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")));
        // A one-slot array, because the lambda below may only capture effectively final variables
        // but has to hand back the socket the stub device opened.
        android.bluetooth.BluetoothSocket[] socket = new android.bluetooth.BluetoothSocket[1];
        // The stub device calls this hook with each socket the app opens, so the test can later
        // feed bytes into it and check its remote device.
        stubdevice.ShadowSppDevice.opened = s -> socket[0] = s;
        MainActivity main = main();
        chooseSource(main, MainActivity.SOURCE_BLUETOOTH);
        chooseSource(main, MainActivity.SOURCE_BLUETOOTH); // a second start lists the bonded device once
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // With one bonded device and two starts, a count of 1 shows the list is not appended to on
        // each start.
        assertEquals(1, list.getListView().getCount());
        // The neutral button starts the scan that the broadcast below answers.
        list.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        BluetoothDevice found = ShadowBluetoothDevice.newInstance("12:34:56:78:9A:BC");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        // Idling 6 s lets the scan's timed work run so the found device joins the list; the newest
        // dialog is then re-read.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(6));
        AlertDialog after = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, after.getListView().getCount());
        // Row 1 is the scanned device, since the bonded one stays at row 0.
        shadowOf(after).clickOnItem(1);
        waitUntil(() -> Boolean.TRUE.equals(ConnectedThread.btConnectObservable.getValue()));
        assertEquals(found, socket[0].getRemoteDevice());
        // The sentence is fed as ASCII ending in CRLF, which is how a receiver streams lines.
        shadowOf(socket[0]).getInputStreamFeeder().write((nmea(GGA) + "\r\n").getBytes(StandardCharsets.US_ASCII));
        waitUntil(() -> main.getLastLocationOrNull() != null);
        // 60 + 10.2 / 60 = 60.17, taken from the GGA latitude field.
        assertEquals(60 + 10.2 / 60, main.getLastLocationOrNull().getLatitude(), 1e-7);
    }

    /** F3: the Wi-Fi source connects to Settings.wifiNmeaServer:wifiNmeaPort and its NMEA stream is the fix. */
    @Test
    public void f3WifiNmeaStreamIsTheFix() throws Exception {
        MainActivity main = main();
        TimeZone zone = TimeZone.getDefault();
        // Under a non-UTC default zone, a UTC time converted as local time would show as a
        // different instant in the assertion below.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Helsinki")); // the receiver's UTC time is not local time
        // Port 0 picks a free port, the backlog is 1, and the socket binds only to loopback. The
        // port actually bound is then written into Settings before the source is chosen.
        try (ServerSocket receiver = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Settings.Companion.getSettings().setWifiNmeaServer("127.0.0.1");
            Settings.Companion.getSettings().setWifiNmeaPort(receiver.getLocalPort());
            chooseSource(main, MainActivity.SOURCE_WIFI);
            // With this timeout, accept fails after 10 s instead of blocking forever if the app
            // never connects.
            receiver.setSoTimeout(10000);
            try (Socket app = receiver.accept(); OutputStream out = app.getOutputStream()) {
                out.write((nmea(GGA) + "\r\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
                // The satellite count of 12 appears once the streamed GGA line has been parsed.
                waitUntil(() -> text(main, R.id.satellites).equals("Satellites: 12"));
            }
        } finally {
            // The default zone is restored even if the test fails, because the JVM is shared with
            // other tests.
            TimeZone.setDefault(zone);
        }
        // 24 + 56.4 / 60 = 24.94, taken from the GGA longitude field.
        assertEquals(24 + 56.4 / 60, main.getLastLocationOrNull().getLongitude(), 1e-7);
        // GGA gives only a time of day, 12:35:19. The expected instant is that time on today's UTC
        // date, in epoch milliseconds.
        assertEquals(LocalDate.now(ZoneOffset.UTC).atTime(12, 35, 19).toInstant(ZoneOffset.UTC).toEpochMilli(),
                main.getLastLocationOrNull().getTime());
    }

    /** F4/C11: the receiver app's fix with its extras; the geoid separation is added while the Space setting is on. */
    @Test
    public void f4ReceiverAppFixWithExtras() {
        MainActivity main = main();
        Settings.Companion.getSettings().setSpectraSpaceAppGeoid(true);
        chooseSource(main, MainActivity.SOURCE_SPECTRA_SPACE);
        // The stub host turns these words into a Location carrying the receiver app's extras.
        Location fix = stubdevice.Host.receiverAppFix("60.17 24.94 40 status=4 satellites=14 PDOP=1.2f geoidalSeparation=18.5".split(" "));
        gps(main, fix);
        waitUntil(() -> text(main, R.id.satellites).equals("Satellites: 14"));
        // With the geoid setting on, the altitude is 40 plus the 18.5 separation, giving 58.5.
        assertEquals(58.5, main.getLastLocationOrNull().getAltitude(), 1e-9);
        assertEquals("PDOP: 1.2", text(main, R.id.fix_info_dop));
    }

    static double z(MainActivity main) {
        String z = text(main, R.id.fix_info_z);
        // Parses whatever follows the first colon: "Z: 37.5" gives 37.5.
        return Double.parseDouble(z.substring(z.indexOf(':') + 1).trim());
    }

    /** C10: the stick height typed in its dialog is kept and taken off the shown height; an empty or unparsable entry changes nothing. */
    @Test
    public void c10StickHeightIsKeptAndLowersZ() {
        MainActivity main = main();
        StubApp.fix(main, 60.17, 24.94, 40);
        // The check waits until the Z text ends in a digit, meaning a height has been computed,
        // before reading it.
        waitUntil(() -> text(main, R.id.fix_info_z).matches(".*\\d"));
        double before = z(main), stick = Settings.Companion.getSettings().getStickHeight();
        main.findViewById(R.id.fix_info_stick_height).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.settings_only_stick_height)).setText(String.valueOf(stick - 0.5));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(stick - 0.5, Settings.Companion.getSettings().getStickHeight(), 0);
        // The label is built from the same double, so its formatting follows Java's
        // Double.toString.
        assertEquals("Stick height: " + (stick - 0.5) + " m", text(main, R.id.fix_info_stick_height));
        // One second passes so that the next fix is not dropped by the app's fix-rate limit.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(1));
        StubApp.fix(main, 60.17, 24.94, 40);
        // Z is the altitude minus the stick height, so a stick 0.5 m shorter raises Z by exactly
        // 0.5.
        waitUntil(() -> Math.abs(z(main) - before - 0.5) < 1e-6);

        // An empty string and a lone minus sign both fail to parse. The stored height must stay at
        // stick - 0.5 after each one.
        for (String entry : new String[] {"", "-"}) {
            // This time the dialog is opened from the menu rather than from the label, so both
            // entry points are covered.
            main.onOptionsItemSelected(main.getMenu().findItem(R.id.menu_stick_height));
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.settings_only_stick_height)).setText(entry);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(stick - 0.5, Settings.Companion.getSettings().getStickHeight(), 0);
        }
    }

    /** C4: a 3 s filter is kept and checks the menu item; the fixes of the window reach the screen as their mean, their count shows until averaging stops. */
    @Test
    public void c4AveragedFixReachesTheScreen() {
        MainActivity main = main();
        main.onOptionsItemSelected(main.getMenu().findItem(R.id.menu_location_average));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Row 1 selects the 3 s window, as the next assertion shows.
        shadowOf(dialog).clickOnItem(1);
        assertEquals(3, Settings.Companion.getSettings().getLocationAveragingFilter());
        assertTrue(main.getMenu().findItem(R.id.menu_location_average).isChecked());
        StubApp.fix(main, 60.0, 24.0, 40);
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(1));
        StubApp.fix(main, 60.2, 24.2, 40);
        // No location is published while the averaging window is still open.
        assertEquals(null, main.getLastLocationOrNull());
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(3));
        // After the window closes, the mean latitude is (60.0 + 60.2) / 2 = 60.1.
        assertEquals(60.1, main.getLastLocationOrNull().getLatitude(), 1e-9);
        assertEquals(View.VISIBLE, main.findViewById(R.id.average_location_count).getVisibility());
        main.onOptionsItemSelected(main.getMenu().findItem(R.id.menu_location_average));
        ShadowLooper.idleMainLooper();
        // The negative button of the averaging dialog stops averaging, which hides the count.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper(); // the dialog hands the click on through its handler
        assertEquals(View.GONE, main.findViewById(R.id.average_location_count).getVisibility());
    }

    /** D9: an HDT heading turns the map's arrow and shows in the Info tab; an RTK fix gets the RTK marker; sensors turn the compass. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the compass bitmap's pixels
    public void d9HeadingArrowRtkMarkerAndCompass() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The sensors are added before the activity starts, so the activity can find and register
        // on both.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        ActivityController<MainActivity> controller = TestApp.INSTANCE.startMain();
        MainActivity main = controller.get();
        // A non-GPS source is made active so the parsed messages below are taken as the live
        // position.
        main.changeActiveLocationListener(MainActivity.SOURCE_WIFI);
        // The parser is called directly and posts its results through a Messenger to the
        // activity's handler, so no socket is needed. The HDT line gives the 45.5° heading and the
        // GGA line gives the RTK fix.
        new fi.peltevel.kuuratablet.nmea.NmeaParser().parseNmea(nmea("$GPHDT,45.5,T") + "\r\n" + nmea(GGA) + "\r\n",
                java.util.List.of(new android.os.Messenger(main.getHandler())));
        waitUntil(() -> GoogleMap.getLastCreated().describe().contains("rotation=45.5"));
        assertEquals("Heading:45.5°", text(main, R.id.hdt_heading));
        // Quality 4 in the GGA line selects the green target icon, which the map stub reports by
        // its resource id in hex.
        assertTrue(GoogleMap.getLastCreated().describe().contains("icon=resource 0x" + Integer.toHexString(R.drawable.ic_target_green)));

        ImageView compass = main.findViewById(R.id.compassImage);
        Bitmap[] seen = new Bitmap[2];
        // The two magnetic vectors are rotated 90° from each other, so with the same gravity they
        // give different azimuths.
        float[][] magnetic = {{0, 30, -40}, {30, 0, -40}};
        for (int i = 0; i < 2; i++) {
            // An accelerometer reading is sent before each magnetic one, because the orientation
            // needs both readings.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {0, 0, 9.81f}).build());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)).setValues(magnetic[i]).build());
            seen[i] = ((BitmapDrawable) compass.getDrawable()).getBitmap();
        }
        assertNotNull(seen[0]);
        // sameAs compares pixels, so this shows that the compass was redrawn for the second
        // heading.
        assertFalse(seen[0].sameAs(seen[1]));
        controller.pause().stop().destroy();
    }

    /** F7: a fix is shown in project 101's ETRS-TM35FIN with its N2000 height from the grid the server serves. */
    @Test
    public void f7FixInProjectSystemWithN2000Height() throws Exception {
        MainActivity main = StubApp.signInToMain("field.user", "fieldpass1");
        ProjectJobsTest.choose(main, "Ring Road Helsinki");
        StubApp.fix(main, 60.17, 24.94, 40);
        waitUntil(() -> text(main, R.id.fix_info_z).matches("Z: .*\\d"));
        assertEquals("Height system: N2000", text(main, R.id.height_system));
        assertEquals("N: 6672126.743", text(main, R.id.fix_info_lat));
        assertEquals("E: 385700.421", text(main, R.id.fix_info_lon));
        // the seed grid's geoid height there is 17.9265 m
        assertEquals(40 - 17.9265 - Settings.Companion.getSettings().getStickHeight(), z(main), 0.001);
        // the Info tab: the server's elevation difference is in N2000 too, as the app's own alignment one
        waitUntil(() -> text(main, R.id.elevation_delta_alignment).matches(".*\\d"));
        // Both labels are stripped up to their last ": " and compared as numbers, within 2 mm.
        assertEquals(Double.parseDouble(text(main, R.id.elevation_delta_alignment).replaceAll(".*: ", "")),
                Double.parseDouble(text(main, R.id.user_elevation_delta).replaceAll(".*: ", "")), 0.002);
    }

    /** C14: the console shows the NTRIP client's lines (here the caster's refusal of a wrong password); feedback goes out as mail. */
    @Test
    public void c14ConsoleShowsCasterRefusalAndMailsIt() throws Exception {
        // The stub NTRIP caster runs alongside the stub server, so the server is started first.
        StubApp.pointAtServer();
        MainActivity main = main();
        Ctx ctx = new Ctx(main);
        // The wrong password makes the caster answer with 401, which is the line expected in the
        // console.
        ctx.setTriumph2Settings("127.0.0.1", stubserver.NtripCaster.port(), "field.user", "wrong", "", stubserver.NtripCaster.MOUNT);
        ctx.saveTriumph2settingsToSharedPreferences();
        chooseSource(main, MainActivity.SOURCE_TRIUMPH2_NTRIP);
        // Robolectric only records a started service, so the test builds the service from the
        // recorded intent and runs its start command itself.
        Robolectric.buildService(fi.peltevel.kuuratablet.service.NtripService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        String refusal = "Caster refused the request: HTTP/1.0 401 Unauthorized";
        waitUntil(() -> String.valueOf(fi.peltevel.kuuratablet.service.NtripService.consoleObservable.getValue()).contains(refusal));

        main.findViewById(R.id.ibConsole).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog console = ShadowAlertDialog.getLatestAlertDialog();
        // The console's log is the first child of its scroll view.
        TextView log = (TextView) ((android.view.ViewGroup) console.findViewById(R.id.svConsole)).getChildAt(0);
        assertTrue(log.getText().toString(), log.getText().toString().contains(refusal));
        console.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) chooser = shadowOf(main).getNextStartedActivity();
        // The chooser wraps the actual mail intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(refusal));
    }
}
