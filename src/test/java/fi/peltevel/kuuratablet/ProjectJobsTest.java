/*
 * Robolectric tests that sign in against the stub server and check the project list, choosing a
 * project, centring the map, renewing the login in the background, and logging out. The helper
 * choose waits for the project list dialog through projectList, clicks the item whose label
 * matches the name, and returns only once the chosen project's coordinate system row exists in
 * Room. Most tests depend on StubApp helpers and on the stub server's recorded requests, sessions
 * and access events. Several tests read a count before acting and compare it after, so they check
 * only what that action added.
 */
package fi.peltevel.kuuratablet;

import static fi.peltevel.kuuratablet.StubApp.rows;
import static fi.peltevel.kuuratablet.StubApp.signInToMain;
import static fi.peltevel.kuuratablet.StubApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpecDao;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.common.util.concurrent.ListenableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import fi.peltevel.kuuratablet.activity.LoginActivity;
import fi.peltevel.kuuratablet.activity.MainActivity;
import fi.peltevel.kuuratablet.data.DataSource;
import fi.peltevel.kuuratablet.data.Settings;
import fi.peltevel.kuuratablet.identity.IamToken;
import fi.peltevel.kuuratablet.identity.LoginOperator;
import fi.peltevel.kuuratablet.network.RestClient;
import fi.peltevel.kuuratablet.work.LoginWorker;
import stubserver.State;
import stubserver.StubServer;

/** Project jobs (H1, C15, H3), the session refresh (H2) and log out (A6) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ProjectJobsTest {

    /** The project list dialog the main screen shows after loading the list. */
    private static AlertDialog projectList(MainActivity main) {
        // Waiting for this exact title, not just any dialog, stops the wait from returning an
        // older dialog that happens to be the latest one shown.
        String title = main.getString(R.string.list_of_projects);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Picks the project from the list and waits until its coordinate system is kept. */
    static void choose(MainActivity main, String name) {
        AlertDialog list = projectList(main);
        // indexOf turns the visible label into the position that clickOnItem needs, so the name
        // must match one of the listed items exactly.
        List<CharSequence> items = List.of(shadowOf(list).getItems());
        shadowOf(list).clickOnItem(items.indexOf(name));
        // One row in the projectCSs table is the signal that the chosen project's coordinate
        // system has been fetched and stored.
        waitUntil(() -> rows("projectCSs") == 1);
    }

    /** H1: sign-in → the user's project ids → discovery → each project's server; the list is kept in Room. */
    @Test
    public void h1ProjectListFromEachProjectServerIsStored() throws Exception {
        MainActivity main = signInToMain("field.user", "fieldpass1");
        AlertDialog list = projectList(main);

        // The assertion also fixes the order: Ring Road Helsinki comes first, then Tampere Tunnel.
        assertEquals(List.of("Ring Road Helsinki", "Tampere Tunnel"), List.of(shadowOf(list).getItems()));
        assertEquals(2, rows("projects"));
        // The stub server records every request path, so these two checks show that both the
        // discovery lookup and the project server's own API were called.
        assertTrue(StubServer.state().requests.stream().anyMatch(r -> r.endsWith("/v1/projects/c2a29d60-efd1-4fb4-b581-e1d087aee93b/service-instances")));
        assertTrue(StubServer.state().requests.stream().anyMatch(r -> r.endsWith("/kuura/api/1/project/ef47d36b-1da0-4ce6-b8bc-e79a925c874d")));
    }

    /** C15: choosing a project fetches and keeps its coordinate system, logs the access and stores the choice. */
    @Test
    public void c15ChoosingAProjectKeepsItsCoordinateSystemAndLogsAccess() throws Exception {
        MainActivity main = signInToMain("field.user", "fieldpass1");
        // This is a snapshot of the events already logged, so the new event is found at this index
        // and counted as one more.
        int events = StubServer.state().accessEvents.size();
        choose(main, "Tampere Tunnel");

        assertEquals(102, Settings.settings.getCurrentProjectId());
        assertEquals("Tampere Tunnel", main.getCurrentProjectName());
        // The access event arrives asynchronously, so the test waits for it before reading it.
        waitUntil(() -> StubServer.state().accessEvents.size() == events + 1);
        State.AccessEvent event = StubServer.state().accessEvents.get(events);
        assertEquals(102, event.projectId);
        assertEquals(StubServer.state().userByName("field.user").uuid, event.userUuid);
        // The server links the session to a current project, and that link must point to the
        // chosen project id, 102, for the session that logged the event.
        assertEquals(Integer.valueOf(102), StubServer.state().currentProject.get(event.session));
        waitUntil(main::areProjectPreferencesLoaded);
        assertEquals(102, DataSource.INSTANCE.getProjectPreferences().getId());

        // the login refresh it schedules (H2) keeps no password in the work's stored input
        WorkSpecDao specs = WorkManagerImpl.getInstance(main).getWorkDatabase().workSpecDao();
        // Reads the stored input of the first work spec saved under the login tag, or null if none
        // is scheduled yet.
        Supplier<Data> refresh = () -> specs.getWorkSpecIdAndStatesForName(LoginOperator.LOGIN_TAG).stream()
                .map(work -> specs.getWorkSpec(work.id).input).findFirst().orElse(null);
        // supplyAsync runs the Room query off the test's main thread, because Room rejects
        // main-thread queries by default.
        waitUntil(() -> CompletableFuture.supplyAsync(refresh).join() != null);
        Data input = CompletableFuture.supplyAsync(refresh).join();
        assertEquals("field.user", input.getString(LoginOperator.USERNAME));
        // The username alone is kept, so a renewal has to work without any stored password.
        assertNull(input.getString(LoginOperator.PASSWORD));
    }

    /** H3: the map centres on the project's centre point from the project's server (a project without alignments). */
    @Test
    public void h3MapCentresOnTheProjectCentre() throws Exception {
        MainActivity main = signInToMain("field.user", "fieldpass1");
        choose(main, "Tampere Tunnel");

        GoogleMap map = main.mapHandler.gMap;
        // The camera moves asynchronously, so the test waits until the latitude is within 1e-6 of
        // the project centre.
        waitUntil(() -> Math.abs(map.getCameraPosition().target.latitude - 61.4975) < 1e-6);
        CameraPosition camera = map.getCameraPosition();
        assertEquals(23.76, camera.target.longitude, 1e-6);
        assertEquals(15f, camera.zoom, 0f);
    }

    /** H2: the periodic login work renews a token near its expiry and logs in again for a fresh cookie. */
    @Test
    public void h2LoginWorkerRenewsTheTokenNearExpiry() throws Exception {
        StubApp.changeLogSeen();
        LoginActivity login = StubApp.startToLoginForm();
        // This is set before logging in, so the token that is issued expires four seconds after
        // login.
        StubServer.state().tokenLifetimeSeconds = 4;
        StubApp.typeAndLogin(login, "field.user", "fieldpass1");
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        IamToken before = DataSource.prefsManager.getToken();
        // With a 4 s life, 2.3 s elapsed leaves 1.7 s, which is less than the 2 s half.
        Thread.sleep(2300); // under half of the token's life left
        // Snapshot of the session count, so the fresh login must add exactly one session.
        int sessions = StubServer.state().sessions.size();

        Application app = RuntimeEnvironment.getApplication();
        Configuration config = ((Configuration.Provider) app).getWorkManagerConfiguration();
        // The direct executor runs submitted tasks on the calling thread, so the worker needs no
        // WorkManager background threads.
        Executor direct = Runnable::run;
        Data input = new Data.Builder().putString(LoginOperator.USERNAME, "field.user").build(); // as scheduled (C15)
        // The parameters are built by hand so the worker runs right away, outside the scheduler,
        // with the same tag the scheduled work carries.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), input, List.of(LoginOperator.LOGIN_TAG),
                new WorkerParameters.RuntimeExtras(), 1, 0, direct, new WorkManagerTaskExecutor(direct),
                config.getWorkerFactory(), null, null);
        // Uses the application's configured worker factory, falling back to reflective
        // construction of LoginWorker.
        ListenableWorker worker = config.getWorkerFactory().createWorkerWithDefaultFallback(app, LoginWorker.class.getName(), params);
        ListenableFuture<ListenableWorker.Result> result = worker.startWork();
        // Both conditions are required: the future completing and the stored id token differing
        // from the one taken before.
        waitUntil(() -> result.isDone() && !DataSource.prefsManager.getToken().getIdToken().equals(before.getIdToken()));

        assertEquals(ListenableWorker.Result.success(), result.get());
        assertTrue(DataSource.prefsManager.getToken().getExpirationTimestampMillis() > before.getExpirationTimestampMillis());
        // Exactly one new session comes from the worker logging in again for a fresh cookie.
        assertEquals(sessions + 1, StubServer.state().sessions.size());
    }

    /** A6: log out from the main screen: back on the login screen; cookies, client, cached rows, stored user gone. */
    @Test
    public void a6LogOutClearsCookiesCachedRowsAndUser() throws Exception {
        MainActivity main = signInToMain("legacy.user", "legacypass1");
        choose(main, "Ring Road Helsinki");
        // A cookie must exist for the /kuura/ path before logout, so the empty check after logout
        // proves the cookie was removed.
        assertFalse(RestClient.getCookieJar().loadForRequest(okhttp3.HttpUrl.get(StubServer.baseUrl() + "/kuura/")).isEmpty());
        // Keeps the current client instance so the test can later show that logout replaced it.
        RestClient client = RestClient.getInstance();

        shadowOf(main).clickMenuItem(R.id.menu_logout);
        // Takes the intent the logout started, so the test can check its target and launch that
        // screen itself.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Launches the login screen from the captured intent; the checks below wait for the state
        // left after logout.
        Robolectric.buildActivity(LoginActivity.class, next).setup();

        // The cached coordinate system rows are removed asynchronously, so the test waits until
        // the table is empty.
        waitUntil(() -> rows("projectCSs") == 0);
        assertTrue(RestClient.getCookieJar().loadForRequest(okhttp3.HttpUrl.get(StubServer.baseUrl() + "/kuura/")).isEmpty());
        assertFalse(Settings.settings.hasCurrentUser());
        // The stored project id no longer equals 101, the id the test expects for the project
        // chosen above.
        assertNotEquals(101, Settings.settings.getCurrentProjectId());
        // A different instance means the singleton client was discarded and created again.
        assertNotSame(client, RestClient.getInstance());
    }
}
