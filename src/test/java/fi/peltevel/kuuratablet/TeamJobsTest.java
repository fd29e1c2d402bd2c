package fi.peltevel.kuuratablet;

import static fi.peltevel.kuuratablet.StubApp.fix;
import static fi.peltevel.kuuratablet.StubApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import fi.peltevel.kuuratablet.activity.LoginActivity;
import fi.peltevel.kuuratablet.activity.MainActivity;
import fi.peltevel.kuuratablet.data.Settings;
import fi.peltevel.kuuratablet.util.Utils;
import stubdevice.WebViewPart;
import stubserver.StubServer;
import stubserver.TeamEndpoints;

/** Team jobs: chat (B7), partner sign-in (A2); main-screen settings: B9, C12, lock to location, landscape. */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {

    /** An options menu item chosen as the user would (the item of the activity's own menu). */
    private static void select(MainActivity main, int id) {
        main.onOptionsItemSelected(main.getMenu().findItem(id));
    }

    private static long posts(String path) {
        return StubServer.state().requests.stream().filter(r -> r.startsWith("POST") && r.endsWith(path)).count();
    }

    /** B7: the server's messages show with the unread count; a typed message is posted and shows after the refresh. */
    @Test
    public void b7ChatShowsServerMessagesAndPostsTheTypedOne() throws Exception {
        MainActivity main = StubApp.signInToMain("field.user", "fieldpass1");
        ProjectJobsTest.choose(main, "Ring Road Helsinki");
        long inProject = TeamEndpoints.team.chat.stream().filter(m -> m.projectId == 101).count();
        TextView unread = main.findViewById(R.id.bbtn_chat_counter);
        waitUntil(() -> unread.getVisibility() == View.VISIBLE);
        assertEquals(String.valueOf(inProject), unread.getText().toString());

        main.findViewById(R.id.bbtn_chat).performClick();
        long sent = posts("/kuura/chat/messages.json");
        main.findViewById(R.id.chat_tab_msg_send_btn).performClick(); // empty: not posted
        ((EditText) main.findViewById(R.id.chat_tab_msg_edit)).setText("Survey done at 1300.");
        main.findViewById(R.id.chat_tab_msg_send_btn).performClick();
        ListView list = main.findViewById(R.id.chat_tab_msg_list);
        waitUntil(() -> list.getCount() == inProject + 1);

        TeamEndpoints.Message last = TeamEndpoints.team.chat.get(TeamEndpoints.team.chat.size() - 1);
        assertEquals("field.user", last.username);
        assertEquals("Survey done at 1300.", last.message);
        assertEquals(sent + 1, posts("/kuura/chat/messages.json"));
        assertEquals(View.GONE, unread.getVisibility());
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
        assertFalse(web.isShowing());
        assertEquals("partner_android_user", username.getText().toString());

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
        TextView z = (TextView) strip.getChildAt(strip.getChildCount() - 1);
        for (double alt : new double[] {12.5, 13.25}) {
            fix(main, 60.17, 24.94, alt);
            // without a project coordinate system the fix's own height, less stick and antenna heights
            String shown = main.getString(R.string.custom_info_z_wgs84,
                    Utils.Format.Companion.threeDecimals(alt - Settings.Companion.getAltitudeModifiers()));
            waitUntil(() -> z.getText().toString().equals(shown));
        }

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
        boolean checked = !wgs84.isChecked();
        wgs84.setChecked(checked);
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Settings.Companion.initialize(RuntimeEnvironment.getApplication());
        assertEquals("10.0.0.7", Settings.settings.getWifiNmeaServer());
        assertEquals(10110, Settings.settings.getWifiNmeaPort());
        assertEquals(checked, Settings.settings.getLocationInWgs84());
    }

    /** menu_lock_to_location: the camera follows each fix while the item is checked. */
    @Test
    public void lockToLocationKeepsTheCameraOnEachFix() {
        MainActivity main = TestApp.INSTANCE.startMain().get();
        select(main, R.id.menu_lock_to_location);
        for (double lat : new double[] {60.2, 60.21}) {
            fix(main, lat, 24.9, 10);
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
        waitUntil(() -> controller.get() != before && controller.get().getMenu() != null
                && controller.get().getMenu().findItem(R.id.menu_change_to_landscape).isChecked());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());
    }
}
