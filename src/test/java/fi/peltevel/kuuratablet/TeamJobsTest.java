package fi.peltevel.kuuratablet;

import static fi.peltevel.kuuratablet.StubApp.fix;
import static fi.peltevel.kuuratablet.StubApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import fi.peltevel.kuuratablet.activity.LoginActivity;
import fi.peltevel.kuuratablet.activity.MainActivity;
import fi.peltevel.kuuratablet.data.Settings;
import stubdevice.WebViewPart;
import stubserver.StubServer;
import stubserver.TeamEndpoints;

/** Team jobs: chat (B7), vehicles (D7), partner sign-in (A2); map tools (D2, D3); B9, C12, lock to location, landscape. */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {

    /** An options menu item chosen as the user would (the item of the activity's own menu). */
    private static void select(MainActivity main, int id) {
        // Uses the item from the activity's own menu, so a checkable item changes state as it
        // would for the user.
        main.onOptionsItemSelected(main.getMenu().findItem(id));
    }

    /**
     * Counts recorded POSTs ending with the path. Tests compare counts taken before and after,
     * since earlier steps may have posted too.
     */
    private static long posts(String path) {
        return StubServer.state().requests.stream().filter(r -> r.startsWith("POST") && r.endsWith(path)).count();
    }

    /** B7: the server's messages show with the unread count; a typed message is posted and shows after the refresh. */
    @Test
    public void b7ChatShowsServerMessagesAndPostsTheTypedOne() throws Exception {
        MainActivity main = StubApp.signInToMain("field.user", "fieldpass1");
        ProjectJobsTest.choose(main, "Ring Road Helsinki");
        // The counter is expected to equal the number of the server's messages in project 101, the
        // project chosen above.
        long inProject = TeamEndpoints.team.chat.stream().filter(m -> m.projectId == 101).count();
        TextView unread = main.findViewById(R.id.bbtn_chat_counter);
        waitUntil(() -> unread.getVisibility() == View.VISIBLE);
        assertEquals(String.valueOf(inProject), unread.getText().toString());

        main.findViewById(R.id.bbtn_chat).performClick();
        // Taken before both clicks, so one post for two clicks shows that the empty send posted
        // nothing.
        long sent = posts("/kuura/chat/messages.json");
        main.findViewById(R.id.chat_tab_msg_send_btn).performClick(); // empty: not posted
        ((EditText) main.findViewById(R.id.chat_tab_msg_edit)).setText("Survey done at 1300.");
        main.findViewById(R.id.chat_tab_msg_send_btn).performClick();
        ListView list = main.findViewById(R.id.chat_tab_msg_list);
        // The list grows only after the post and the refresh that follows it.
        waitUntil(() -> list.getCount() == inProject + 1);

        TeamEndpoints.Message last = TeamEndpoints.team.chat.get(TeamEndpoints.team.chat.size() - 1);
        assertEquals("field.user", last.username);
        assertEquals("Survey done at 1300.", last.message);
        assertEquals(sent + 1, posts("/kuura/chat/messages.json"));
        // Once the chat is open, the unread counter is hidden.
        assertEquals(View.GONE, unread.getVisibility());
    }

    /** D7: the server's vehicles are drawn, the user's own is reported at the fix; its info window dials the driver. */
    @Test
    public void d7VehiclesAreDrawnTheOwnIsReportedAndTheDriverDialled() throws Exception {
        MainActivity main = StubApp.signInToMain("field.user", "fieldpass1");
        ProjectJobsTest.choose(main, "Ring Road Helsinki");
        fix(main, 60.1712, 24.9405, 12);
        select(main, R.id.menu_vehicles);
        GoogleMap map = main.mapHandler.gMap;
        waitUntil(() -> map.getMarkers().stream().anyMatch(m -> "Excavator 2".equals(m.getTitle())));
        TeamEndpoints.Vehicle own = TeamEndpoints.team.vehicles.stream()
                .filter(v -> "field.user".equals(v.driverUsername)).findFirst().get();
        // Waits for the server's record of the user's own vehicle to carry the fix's coordinates.
        waitUntil(() -> own.lat == 60.1712 && own.lon == 24.9405);
        // The user's own vehicle is reported but not drawn as a marker.
        assertFalse(map.getMarkers().stream().anyMatch(m -> own.name.equals(m.getTitle())));

        // Telephony is turned on before the info window click, which is expected to start a dial
        // intent.
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        Marker excavator = map.getMarkers().stream().filter(m -> "Excavator 2".equals(m.getTitle())).findFirst().get();
        map.performMarkerClick(excavator);
        map.performInfoWindowClick(excavator);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+358401234567", dial.getDataString());
    }

    /** D2, D3: distance and direction between tapped points, and the area they enclose, in the tool's texts. */
    @Test
    public void d2d3MapToolsMeasureDistanceDirectionAndArea() {
        MainActivity main = TestApp.INSTANCE.startMain().get();
        select(main, R.id.menu_maptools);
        LatLng[] corner = {new LatLng(60.17, 24.94), new LatLng(60.171, 24.94), new LatLng(60.171, 24.942)};
        main.findViewById(R.id.maptools_distance_btn).performClick();
        // Three taps give two legs, and the distance is their sum.
        for (LatLng p : corner) main.mapHandler.gMap.performMapClick(p);
        // 0.001° north (111.4 m) then 0.002° east at 60.171° (55.6 km a degree), a right angle between them
        assertEquals(111.4 + 111.2, number(main, R.id.maptools_distance_txt), 1.5);
        // A right angle is 90 degrees and 100 gradians.
        assertEquals(90, number(main, R.id.maptools_degrees_txt), 0.5);
        assertEquals(100, number(main, R.id.maptools_gradians_txt), 0.5);

        main.findViewById(R.id.maptools_area_btn).performClick();
        for (LatLng p : corner) main.mapHandler.gMap.performMapClick(p);
        // The right triangle's area: 111.4 × 111.2 / 2 ≈ 6194 m², within 80 m².
        assertEquals(111.4 * 111.2 / 2, number(main, R.id.maptools_area_txt), 80);
    }

    /** The number in a text view's text. */
    private static double number(MainActivity main, int id) {
        String text = ((TextView) main.findViewById(id)).getText().toString();
        // Takes the first unsigned number, so any unit after it is ignored. Text without digits
        // fails with the text as the message.
        java.util.regex.Matcher number = java.util.regex.Pattern.compile("[0-9]+(\\.[0-9]+)?").matcher(text);
        assertTrue(text, number.find());
        return Double.parseDouble(number.group());
    }

    /** A2: the partner's page (loaded as a WebView would) gives the shared user; Login signs in with the cookie login. */
    @Test
    public void a2PartnerSignInFillsTheSharedUserAndLogsIn() throws Exception {
        StubApp.changeLogSeen();
        LoginActivity login = StubApp.startToLoginForm();
        EditText username = login.findViewById(R.id.etUsername);
        username.setText("anna@partner.example");
        View partner = login.findViewById(R.id.btnDestiaLogin);
        assertEquals(View.VISIBLE, partner.getVisibility());
        partner.performClick();
        Dialog web = ShadowDialog.getLatestDialog();
        WebViewPart.load(WebViewPart.find(web.getWindow().getDecorView()), System.out);
        // Loading the page closes the dialog and fills in the shared user.
        assertFalse(web.isShowing());
        assertEquals("partner_android_user", username.getText().toString());

        // Counted before Login, so exactly one more cookie login post is expected.
        long logins = posts("/kuura/apilogin.json");
        login.findViewById(R.id.btnLogin).performClick();
        StubApp.toMain(login);
        assertEquals(logins + 1, posts("/kuura/apilogin.json"));
        assertEquals("partner_android_user", Settings.settings.getCurrentUser().getUsername());
    }

    /** B9: "+" chooses the values; they show on the strip, follow each fix, and the choice is kept. */
    @Test
    public void b9CustomInfoStripFollowsFixesAndKeepsTheChoice() {
        ActivityController<MainActivity> controller = TestApp.INSTANCE.startMain();
        MainActivity main = controller.get();
        select(main, R.id.menu_custom_info);
        main.findViewById(R.id.custom_container_add_layout).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(4); // Z
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        ViewGroup strip = main.findViewById(R.id.custom_container_line);
        // The chosen value is the strip's last child.
        TextView z = (TextView) strip.getChildAt(strip.getChildCount() - 1);
        double[] shown = new double[2];
        for (int i = 0; i < 2; i++) {
            String before = z.getText().toString();
            // Altitudes of 12.5 m and then 13.25 m. Only the difference is checked, since the
            // shown height depends on conversion and offsets.
            fix(main, 60.17, 24.94, 12.5 + 0.75 * i);
            // Waiting for a changed text keeps the previous fix's height from being read.
            waitUntil(() -> !z.getText().toString().equals(before));
            // Keeps what follows the last ": ".
            shown[i] = Double.parseDouble(z.getText().toString().replaceAll(".*: ", ""));
        }
        // the height as the code shows it (converted or WGS84, less stick and antenna heights) follows the fix's
        assertEquals(0.75, shown[1] - shown[0], 0.0015); // each shown to 3 decimals

        // Settings are read back after pause, so the choice has to be stored by then.
        controller.pause();
        Settings.Companion.initialize(RuntimeEnvironment.getApplication());
        assertEquals(List.of(4), Settings.settings.getCustomInfoItems());
        assertTrue(Settings.settings.getCustomInfoVisible());
    }

    /** C12: the application settings are kept; a Wi-Fi NMEA address without a port gets the code's port 10110. */
    @Test
    public void c12AppSettingsAreKeptAndAWifiAddressWithoutPortFallsBack() {
        MainActivity main = TestApp.INSTANCE.startMain().get();
        select(main, R.id.menu_settings);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) form.findViewById(R.id.settings_app_url)).setText("10.0.0.7");
        CheckBox wgs84 = form.findViewById(R.id.settings_app_gps);
        // Flipped from its current state, so the stored value can only match if the form's value
        // was saved.
        boolean checked = !wgs84.isChecked();
        wgs84.setChecked(checked);
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Settings.Companion.initialize(RuntimeEnvironment.getApplication());
        assertEquals("10.0.0.7", Settings.settings.getWifiNmeaServer());
        assertEquals(10110, Settings.settings.getWifiNmeaPort());
        assertEquals(checked, Settings.settings.getLocationInWgs84());
    }

    /** C11: a GR-3 antenna height that does not parse keeps the stored height and gets the invalid-input toast. */
    @Test
    public void c11Gr3AntennaHeightThatDoesNotParseIsNotStored() {
        MainActivity main = TestApp.INSTANCE.startMain().get();
        double height = Settings.settings.getTopconGr3AntennaHeight();
        select(main, R.id.menu_settings);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) form.findViewById(R.id.settings_topcon_offset)).setText(".");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // A delta of 0.0 means the stored height is left exactly as it was.
        assertEquals(height, Settings.settings.getTopconGr3AntennaHeight(), 0.0);
        assertTrue(ShadowToast.showedToast(main.getString(R.string.invalid_input)));
    }

    /** menu_lock_to_location: the camera follows each fix while the item is checked. */
    @Test
    public void lockToLocationKeepsTheCameraOnEachFix() {
        MainActivity main = TestApp.INSTANCE.startMain().get();
        select(main, R.id.menu_lock_to_location);
        for (double lat : new double[] {60.2, 60.21}) {
            fix(main, lat, 24.9, 10);
            // Exact equality: the camera is expected on the fix's own latitude.
            waitUntil(() -> main.mapHandler.gMap.getCameraPosition().target.latitude == lat);
        }
    }

    /** menu_change_to_landscape: the screen turns, and the check survives the turn. */
    @Test
    public void landscapeTurnsTheScreenAndTheCheckSurvives() {
        ActivityController<MainActivity> controller = TestApp.INSTANCE.startMain();
        MainActivity before = controller.get();
        select(before, R.id.menu_change_to_landscape);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, before.getRequestedOrientation());

        controller.recreate();
        // The new activity's menu comes after the activity itself, so both the new instance and
        // its checked item are waited for.
        waitUntil(() -> controller.get() != before && controller.get().getMenu() != null
                && controller.get().getMenu().findItem(R.id.menu_change_to_landscape).isChecked());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());
    }
}
