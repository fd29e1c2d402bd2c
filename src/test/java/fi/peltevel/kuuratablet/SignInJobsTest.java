/*
 * Robolectric tests of the sign-in screen, each starting from StubApp.startToLoginForm, which
 * points the app at the loopback stub server and waits until the login form is ready. They type
 * credentials, then check which activity was started, what the app stored (token, user, cookie)
 * and the stub server's request log. Tests that must reach the main screen directly mark the
 * change log as seen first.
 */
package fi.peltevel.kuuratablet;

import static fi.peltevel.kuuratablet.StubApp.typeAndLogin;
import static fi.peltevel.kuuratablet.StubApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import fi.peltevel.kuuratablet.activity.LoginActivity;
import fi.peltevel.kuuratablet.activity.MainActivity;
import fi.peltevel.kuuratablet.data.DataSource;
import fi.peltevel.kuuratablet.data.Settings;
import fi.peltevel.kuuratablet.dialog.ChangeDiscoveryDialog;
import fi.peltevel.kuuratablet.dialog.ChangeLogDialog;
import fi.peltevel.kuuratablet.dialog.NewUpdateDialog;
import stubserver.StubServer;

/** Sign-in screen jobs (A1, A3, A4, A5) against the replacement server, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    private static Intent nextStarted(LoginActivity activity) {
        // The shadow is taken once so the wait below polls the same activity's record of started
        // activities.
        ShadowActivity shadow = shadowOf(activity);
        // The start happens after background sign-in work, so the test waits for it. Peeking
        // leaves the intent in place until the get consumes it.
        waitUntil(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    /** A1: typed user and password → the sign-in service's token, the user's roles, then the main screen. */
    @Test
    public void a1SignInGetsTokenAndRolesThenMainScreen() throws Exception {
        // Without this mark, the first sign-in would stop at the change log dialog instead of
        // starting the main screen.
        StubApp.changeLogSeen();
        LoginActivity activity = StubApp.startToLoginForm();
        typeAndLogin(activity, "field.user", "fieldpass1");

        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // The stored token's uuid must be the one the stub server holds for this user.
        assertEquals(StubServer.state().userByName("field.user").uuid, DataSource.prefsManager.getToken().getUuid());
        assertEquals("field.user", Settings.settings.getCurrentUser().getUsername());
        assertEquals("ROLE_FOREMAN", Settings.settings.getCurrentUser().getUserRoles().get(0).getName());
    }

    /** A1, fallback: the sign-in service answers with a page, so the app logs in with the cookie and says so. */
    @Test
    public void a1LegacyUserFallsBackToCookieLogin() throws Exception {
        StubApp.changeLogSeen();
        LoginActivity activity = StubApp.startToLoginForm();
        typeAndLogin(activity, "legacy.user", "legacypass1");

        String legacy = activity.getString(R.string.legacy_information);
        // The wait accepts only a dialog whose message is the legacy notice, not any dialog that
        // happens to be showing.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && legacy.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Nothing is started while the notice is showing; the neutral button is what continues to
        // the main screen.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(fi.peltevel.kuuratablet.identity.LoginOperator.Companion.getInstance().isLegacyFallback());
        // A session cookie for the /kuura/ path shows that the cookie login actually ran.
        assertEquals(StubServer.SESSION_COOKIE, fi.peltevel.kuuratablet.network.RestClient.getCookieJar()
                .loadForRequest(okhttp3.HttpUrl.get(StubServer.baseUrl() + "/kuura/")).get(0).name());
    }

    /** A1 error paths: a wrong password (refused by the server) and an empty username (refused before it). */
    @Test
    public void a1WrongPasswordAndEmptyUsernameShowTheErrorAndStay() throws Exception {
        LoginActivity activity = StubApp.startToLoginForm();
        String invalid = activity.getString(R.string.invalid_username_or_password);
        EditText password = activity.findViewById(R.id.etPassword);

        typeAndLogin(activity, "field.user", "wrongpass1");
        waitUntil(() -> password.getError() != null);
        assertEquals(invalid, password.getError().toString());

        // The error is cleared so the next wait sees a fresh error rather than the old one.
        password.setError(null);
        // The request count is recorded so the check below can show that the empty username never
        // reached the server.
        int requests = StubServer.state().requests.size();
        typeAndLogin(activity, "", "fieldpass1");
        waitUntil(() -> password.getError() != null);
        assertEquals(invalid, password.getError().toString());
        assertEquals(requests, StubServer.state().requests.size());

        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertFalse(Settings.settings.hasCurrentUser());
    }

    /** A3: a newer version in discovery shows the update dialog; the same version shows none. */
    @Test
    public void a3NewerVersionShowsUpdateDialogSameVersionNone() throws Exception {
        StubApp.pointAtServer();
        // 187 is higher than the 186 that pointAtServer sets, so this activity should offer an
        // update.
        StubServer.setAppVersion(187);
        LoginActivity newer = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil(() -> newer.getSupportFragmentManager().findFragmentByTag(NewUpdateDialog.class.getSimpleName()) != null);
        // While the update dialog is showing, the login button gets no listener.
        assertFalse(newer.findViewById(R.id.btnLogin).hasOnClickListeners());

        // With the same version again, the form wires its button and no update dialog appears.
        StubServer.setAppVersion(186);
        LoginActivity same = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil(() -> same.findViewById(R.id.btnLogin).hasOnClickListeners());
        assertNull(same.getSupportFragmentManager().findFragmentByTag(NewUpdateDialog.class.getSimpleName()));
    }

    /** A4: seven taps on the logo open the discovery dialog; the URL given there serves the next discovery call. */
    @Test
    public void a4SevenLogoTapsSetTheDiscoveryUrl() throws Exception {
        LoginActivity activity = StubApp.startToLoginForm();
        // Exactly seven taps on the logo open the discovery dialog.
        for (int i = 0; i < 7; i++) activity.findViewById(R.id.imageView2).performClick();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(ChangeDiscoveryDialog.TAG) != null);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(ChangeDiscoveryDialog.TAG);
        String host = "localhost:" + StubServer.port();
        ((EditText) dialog.requireView().findViewById(R.id.etDiscoveryUrl)).setText("https://" + host);
        dialog.requireView().findViewById(R.id.btnSubmit).performClick();

        // Only requests made after the URL change are examined.
        int from = StubServer.state().requests.size();
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil(() -> next.findViewById(R.id.btnLogin).hasOnClickListeners());
        List<String> after = new ArrayList<>(StubServer.state().requests.subList(from, StubServer.state().requests.size()));
        // The request log records method, host and path, so a match shows the discovery call went
        // to the URL typed in the dialog.
        assertTrue(after.toString(), after.contains("GET " + host + " /v1/service-instances/ik.prod.global/endpoints"));
    }

    /** A5: the first sign-in of this version shows the change log, its close goes on to main; the next one skips it. */
    @Test
    public void a5ChangeLogShowsOncePerVersion() throws Exception {
        LoginActivity first = StubApp.startToLoginForm();
        typeAndLogin(first, "field.user", "fieldpass1");
        // No change log is marked as seen here, so it appears before the main screen does.
        waitUntil(() -> first.getSupportFragmentManager().findFragmentByTag(LoginActivity.CHANGE_LOG) != null);
        ChangeLogDialog changeLog = (ChangeLogDialog) first.getSupportFragmentManager().findFragmentByTag(LoginActivity.CHANGE_LOG);
        assertNull(shadowOf(first).peekNextStartedActivity());
        // The change log's own button continues to the main screen.
        changeLog.getDialog().findViewById(R.id.btnTakeMe).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(first).getComponent().getClassName());

        // The stored user signs in by itself at the next start.
        LoginActivity second = StubApp.startToLoginForm();
        assertEquals(MainActivity.class.getName(), nextStarted(second).getComponent().getClassName());
        // The second start has no change log, since this version's log was already shown.
        assertNull(second.getSupportFragmentManager().findFragmentByTag(LoginActivity.CHANGE_LOG));
    }
}
