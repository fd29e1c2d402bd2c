package fi.peltevel.kuuratablet;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import fi.peltevel.coordinateutils.utils.UrlUtils;
import fi.peltevel.kuuratablet.activity.LoginActivity;
import fi.peltevel.kuuratablet.activity.MainActivity;
import fi.peltevel.kuuratablet.data.DataSource;
import fi.peltevel.kuuratablet.data.Settings;
import fi.peltevel.kuuratablet.identity.DiscoveryService;
import fi.peltevel.kuuratablet.identity.IamService;
import fi.peltevel.kuuratablet.network.KuuraService;
import fi.peltevel.kuuratablet.network.RestClient;
import stubserver.StubServer;

/** Test helper: the replacement server on loopback, the app's settings pointed at it, and the app's start. */
public final class StubApp {

    private StubApp() {
    }

    /**
     * Starts the server once, trusts it, points the backend, discovery and sign-in settings at it and grants the
     * location and storage permissions the start asks for.
     */
    public static void pointAtServer() throws Exception {
        // The server starts only when there is no router yet, so later calls in the same sandbox
        // reuse one port and one certificate.
        if (StubServer.router() == null) StubServer.start(Files.createTempDirectory("stubserver"));
        // each Robolectric sandbox (test config) has its own server and certificate, the trust store is the JVM's
        System.setProperty("javax.net.ssl.trustStore", StubServer.trustStorePath().toString());
        // The password must be the one the trust store was written with, or the JVM cannot open
        // it.
        System.setProperty("javax.net.ssl.trustStorePassword", StubServer.trustStorePassword());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        StubServer.setAppVersion(186);
        StubServer.state().tokenLifetimeSeconds = 3600;
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The host and port go into Settings, and saving them means a later Settings load in the
        // app reads the loopback address too.
        Settings.Companion.getSettings().changeServerSettings("127.0.0.1:" + StubServer.port());
        Settings.Companion.getSettings().save(app);
        // The client is cleared before the default service is created, so the service is built
        // after the server setting changed.
        RestClient.clear();
        KuuraService.Companion.createDefaultService();
        DiscoveryService.Companion.setDefaultUrlTo(StubServer.baseUrl());
        IamService.Companion.setDefaultUrlTo(StubServer.baseUrl());
        UrlUtils.setWebServerUrl(StubServer.baseUrl()); // the height systems' data files
    }

    /** The app's start: DorradorApp is up (Robolectric made it from the manifest); LoginActivity is created. */
    public static LoginActivity start(Intent intent) throws Exception {
        pointAtServer();
        // setup() takes the activity through create, start and resume before returning.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** The start, then the version check done and the login form set up. */
    public static LoginActivity startToLoginForm() throws Exception {
        LoginActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // The login button gets its listener only once the form is set up, so this marks the end
        // of the version check.
        waitUntil(() -> activity.findViewById(R.id.btnLogin).hasOnClickListeners());
        return activity;
    }

    /** Marks this version's change log as seen, so a sign-in goes straight to the main screen. */
    public static void changeLogSeen() {
        // 186 is the same number pointAtServer gives the server as the app version.
        RuntimeEnvironment.getApplication().getSharedPreferences("fi.peltevel.changelog", 0).edit()
                .putInt("fi.peltevel.changelog", 186).commit();
    }

    /** Types the user and password and presses Login. */
    public static void typeAndLogin(LoginActivity activity, String username, String password) {
        ((EditText) activity.findViewById(R.id.etUsername)).setText(username);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
    }

    /** Signs in from the start (change log seen) and starts the main screen. */
    public static MainActivity signInToMain(String username, String password) throws Exception {
        changeLogSeen();
        LoginActivity login = startToLoginForm();
        typeAndLogin(login, username, password);
        return toMain(login);
    }

    /** After Login: the legacy sign-in's notice confirmed, the main screen started from the intent the sign-in gave. */
    public static MainActivity toMain(LoginActivity login) {
        String legacy = login.getString(R.string.legacy_information);
        // Either the main screen is started at once or the legacy notice comes first, and both
        // ends are waited for.
        waitUntil(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null || legacy.equals(shownDialogMessage()));
        if (legacy.equals(shownDialogMessage())) {
            // The notice's neutral button lets the sign-in go on to start the main screen.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            waitUntil(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        }
        // Unlike the peek above, getNextStartedActivity takes the intent off the list.
        return Robolectric.buildActivity(MainActivity.class, Shadows.shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** A fix from the device GPS, as the app's and the activity's LocationManager deliver it, 0.5 s after the last. */
    public static void fix(Activity activity, double lat, double lon, double alt) {
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500)); // the app asks for a fix at most every 500 ms
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAltitude(alt);
        fix.setAccuracy(1f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Each context has its own LocationManager, and the fix goes to both so a listener on
        // either one hears it.
        for (Context c : new Context[] {activity.getApplication(), activity}) {
            ShadowLocationManager gps = Shadows.shadowOf((LocationManager) c.getSystemService(Context.LOCATION_SERVICE));
            gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            gps.simulateLocation(fix);
        }
        // Runs whatever the delivery posted to the main looper before returning.
        ShadowLooper.idleMainLooper();
    }

    /** The message of the latest shown android.app.AlertDialog, or null. */
    public static String shownDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog can still be the latest one, hence the isShowing check; a null
        // message becomes "null".
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(Shadows.shadowOf(dialog).getMessage());
    }

    /** Rows in a table of the app's Room database. */
    public static int rows(String table) {
        // The name is joined into the SQL unquoted, so callers pass a bare table name. COUNT(*)
        // always gives one row.
        try (Cursor c = DataSource.dorradorDb.getOpenHelper().getReadableDatabase().query("SELECT COUNT(*) FROM " + table)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** Runs the main looper while background calls complete, until the condition holds (30 s at most, for a loaded machine). */
    public static void waitUntil(BooleanSupplier condition) {
        // The wait is capped at 30 000 ms.
        TestApp.INSTANCE.idleUntil(30_000, condition::getAsBoolean);
    }
}
