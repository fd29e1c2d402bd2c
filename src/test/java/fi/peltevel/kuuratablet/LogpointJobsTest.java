package fi.peltevel.kuuratablet;

import static fi.peltevel.kuuratablet.StubApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import fi.peltevel.kuuratablet.activity.MainActivity;
import fi.peltevel.kuuratablet.adapter.filestab.ShowAllItem;
import fi.peltevel.kuuratablet.data.DataSource;
import fi.peltevel.kuuratablet.data.Settings;
import fi.peltevel.kuuratablet.dialog.CodelistDialog;
import fi.peltevel.kuuratablet.dialog.EditLogpointDialog;
import fi.peltevel.kuuratablet.dialog.LogpointOptionsDialog;
import fi.peltevel.kuuratablet.json.model.Folder;
import fi.peltevel.kuuratablet.model.UserLogpoint;
import fi.peltevel.kuuratablet.view.PointGuidanceView;
import io.reactivex.schedulers.Schedulers;
import stubserver.StubServer;

/** Logpoint jobs against the replacement server: C1, C5, B2 with C3, C2, B17, B10, B11, C8, G3 (project Ring Road Helsinki). */
@RunWith(RobolectricTestRunner.class)
public class LogpointJobsTest {
    /** As-built folders of the seed file tree: an empty one, and one with two points of another user. */
    private static final int AS_BUILT = 2105;
    private static final int KERBS = 2106;
    private static final int DESIGN_MODELS = 2101; // a folder of models, not as-built
    private static final String RTK_GGA = "$GPGGA,120000.00,6010.0320,N,02456.2980,E,4,12,0.8,30.5,M,19.0,M,1.0,0000*70";

    /** Signed in, Ring Road Helsinki chosen from the list, its preferences and file tree loaded. */
    private static MainActivity openProject() throws Exception {
        MainActivity main = StubApp.signInToMain("field.user", "fieldpass1");
        String title = main.getString(R.string.list_of_projects);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(list).clickOnItem(List.of(shadowOf(list).getItems()).indexOf("Ring Road Helsinki"));
        // and the code list, which an as-built folder waits for on a 100 ms timer (the looper's clock stands still here)
        waitUntil(() -> main.areProjectPreferencesLoaded() && main.getFooterTabsView().getFilesTabPresenter().isFileTreeInitialized()
                && main.mapHandler.asBuiltObjectRepo.isCodeListInitialized()
                && ShadowToast.showedToast(main.getString(R.string.asbuilt_refreshed)));
        // with the folder counts, an as-built folder kept from an earlier run is shown again first;
        // the project centre, coming later, would move the camera back to zoom 15 before the first fix
        waitUntil(() -> (DataSource.INSTANCE.getProjectPreferences().getCurrentAsBuiltFolder() == -1
                || main.mapHandler.asBuiltObjectRepo.getCurrentAsBuiltObject() != null)
                && DataSource.INSTANCE.getProjectPreferences().getCurrentProjectCenter() != null);
        return main;
    }

    @SuppressWarnings("unchecked")
    private static <T extends DialogFragment> T shown(MainActivity main, Class<T> type) {
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()) != null);
        return (T) main.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
    }

    private static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** C1: opens the options from the Survey tab, picks the folder, types the values and presses OK. */
    private static LogpointOptionsDialog setOptions(MainActivity main, String number, String code) {
        main.findViewById(R.id.surveying_btn_logpoint_options).performClick();
        LogpointOptionsDialog d = shown(main, LogpointOptionsDialog.class);
        d.presenter.onShowAllItemClicked(new ShowAllItem("As-built", AS_BUILT, "", -1, R.string.select, 0, d.presenter));
        waitUntil(() -> text(d.getDialog(), R.id.logpointFolderName).equals("As-built"));
        ((TextView) d.getDialog().findViewById(R.id.logpointOptionsPointNumber)).setText(number);
        ((TextView) d.getDialog().findViewById(R.id.logpointOptionsCode)).setText(code);
        ((TextView) d.getDialog().findViewById(R.id.logpointOptionsLinecode)).setText("1");
        return d;
    }

    private static void ok(DialogFragment d) {
        ((AlertDialog) d.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(); // the dialog hands the click on through its handler
    }

    /** An RTK fix from the device GPS (the NMEA gives the quality); waits until the Survey tab shows it converted. */
    private static void fix(MainActivity main, double lat, double lon, double alt) {
        for (Context c : new Context[] {main.getApplication(), main})
            shadowOf((LocationManager) c.getSystemService(Context.LOCATION_SERVICE)).simulateNmeaMessage(RTK_GGA, System.currentTimeMillis());
        StubApp.fix(main, lat, lon, alt);
        waitUntil(() -> ((TextView) main.findViewById(R.id.fix_info_lat)).getText().toString().startsWith("N: 66"));
    }

    /** The server's points in the folder (the values the app sent). */
    private static List<JsonObject> serverPoints(int folderId) {
        return new ArrayList<>(StubServer.state().files.asBuiltPoints.getOrDefault(folderId, List.of()));
    }

    /** C1: the options are kept (Room) and the Survey tab shows them. */
    @Test
    public void c1OptionsAreKeptAndShownInTheSurveyTab() throws Exception {
        MainActivity main = openProject();
        ok(setOptions(main, "7", "KERB"));

        assertEquals("Folder : As-built", ((TextView) main.findViewById(R.id.surveying_folder)).getText().toString());
        assertEquals("Code: KERB", ((TextView) main.findViewById(R.id.surveying_code)).getText().toString());
        assertEquals("Point number: 7", ((TextView) main.findViewById(R.id.surveying_point_number)).getText().toString());
        waitUntil(() -> DataSource.INSTANCE.getProjectPreferences().getLastLogpointFolderId() == AS_BUILT && StubApp.rows("folders") == 1);
    }

    /** C5: the code list downloaded on project open; "select from list" searches it and the choice fills the code. */
    @Test
    public void c5CodeFromTheProjectsCodeList() throws Exception {
        MainActivity main = openProject();
        LogpointOptionsDialog d = setOptions(main, "1", "");
        waitUntil(() -> d.presenter.isFileInitialized());
        d.getDialog().findViewById(R.id.btnSelectFromList).performClick();
        CodelistDialog list = shown(main, CodelistDialog.class);

        assertEquals(List.of("211", "221", "231", "KERB", "WELL"),
                list.getCodelist().stream().map(c -> c.getCode()).collect(Collectors.toList()));
        ((SearchView) list.getDialog().findViewById(R.id.svSearch)).setQuery("well", false);
        RecyclerView rows = list.getDialog().findViewById(R.id.rvCodelist);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        waitUntil(() -> !list.isAdded());
        assertEquals("WELL", text(d.getDialog(), R.id.logpointOptionsCode));
        assertEquals("Drain well cover", text(d.getDialog(), R.id.tvCodeName));
    }

    /**
     * B2 with C3: the checks report in order (no fix yet), the confirm dialog's Edit opens the options for the point
     * and OK saves it; the server gets the converted N/E/Z, the number steps on, the point shows in its folder.
     */
    @Test
    public void b2c3LoggedPointIsConfirmedUploadedConvertedAndDrawn() throws Exception {
        MainActivity main = openProject();
        ok(setOptions(main, "100", "KERB"));
        main.findViewById(R.id.surveying_btn_take_logpoint).performClick();
        assertEquals(main.getString(R.string.no_location_found), ShadowToast.getTextOfLatestToast());

        fix(main, 60.1672, 24.9383, 30.5);
        main.findViewById(R.id.surveying_btn_take_logpoint).performClick();
        DialogFragment confirm = shown(main, fi.peltevel.kuuratablet.dialog.ConfirmLogpointDialog.class);
        ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        LogpointOptionsDialog edit = shown(main, LogpointOptionsDialog.class);
        waitUntil(() -> text(edit.getDialog(), R.id.logpointFolderName).equals("As-built"));
        ((TextView) edit.getDialog().findViewById(R.id.logpointOptionsCode)).setText("WELL");
        int before = serverPoints(AS_BUILT).size();
        ok(edit);

        waitUntil(() -> serverPoints(AS_BUILT).size() == before + 1);
        JsonObject p = serverPoints(AS_BUILT).get(before);
        assertEquals("WELL", p.get("code").getAsString());
        assertEquals("100", p.get("number").getAsString());
        assertEquals(((TextView) main.findViewById(R.id.fix_info_lat)).getText().toString(),
                String.format(java.util.Locale.US, "N: %.3f", p.get("x").getAsDouble()));
        assertEquals(((TextView) main.findViewById(R.id.fix_info_lon)).getText().toString(),
                String.format(java.util.Locale.US, "E: %.3f", p.get("y").getAsDouble()));
        // N2000: the fix's 30.5 m less the 2 m stick and the geoid's 17.92 m here
        assertEquals(10.58, p.get("z").getAsDouble(), 0.01);
        assertEquals("Point number: 101", ((TextView) main.findViewById(R.id.surveying_point_number)).getText().toString());
        waitUntil(() -> drawn(main).stream().anyMatch(lp -> "WELL".equals(lp.getCode()) && p.get("id").getAsInt() == lp.getId()));
    }

    /** C2: a point typed by hand in the options' manual entry is saved and uploaded; the server places it. */
    @Test
    public void c2ManualPointIsUploaded() throws Exception {
        MainActivity main = openProject();
        LogpointOptionsDialog options = setOptions(main, "5", "KERB");
        options.getDialog().findViewById(R.id.settingsSendManualLogpointBtn).performClick();
        DialogFragment manual = shown(main, fi.peltevel.kuuratablet.dialog.LogpointManualInputDialog.class);
        ((fi.peltevel.kuuratablet.dialog.LogpointDialog) manual).presenter
                .onShowAllItemClicked(new ShowAllItem("As-built", AS_BUILT, "", -1, R.string.select, 0,
                        ((fi.peltevel.kuuratablet.dialog.LogpointDialog) manual).presenter));
        ((TextView) manual.getDialog().findViewById(R.id.logpointManualN)).setText("6671800.5");
        ((TextView) manual.getDialog().findViewById(R.id.logpointManualE)).setText("385600.25");
        ((TextView) manual.getDialog().findViewById(R.id.logpointManualZ)).setText("12.75");
        int before = serverPoints(AS_BUILT).size();
        ok(manual);

        waitUntil(() -> serverPoints(AS_BUILT).size() == before + 1);
        JsonObject p = serverPoints(AS_BUILT).get(before);
        assertEquals("6671800.5", p.get("x").getAsString());
        assertEquals("385600.25", p.get("y").getAsString());
        assertEquals("12.75", p.get("z").getAsString());
        assertEquals(60.1670, p.get("lat").getAsDouble(), 1e-3);
        waitUntil(() -> StubApp.rows("logpoints") == 0);
    }

    /** The map's markers with a snippet: the logpoints drawn singly. */
    private static List<Marker> markers() {
        return GoogleMap.getLastCreated().getMarkers().stream().filter(m -> m.getSnippet() != null).collect(Collectors.toList());
    }

    /** The logpoints the as-built drawing gave the map's cluster manager. */
    private static List<UserLogpoint> drawn(MainActivity main) {
        return new ArrayList<>(main.mapHandler.asBuiltObjectRepo.getClusterManager().getAlgorithm().getItems());
    }

    private static void showKerbs(MainActivity main) {
        main.getFooterTabsView().getFilesTabPresenter().onShowAllItemClicked(
                new ShowAllItem("As-built/Kerbs", KERBS, "", 2, R.string.as_built_select_all, 1, main.getFooterTabsView().getFilesTabPresenter()));
    }

    /** The Kerbs folder drawn, then zoomed in so that its two points are single markers, not a cluster. */
    private static void showKerbsAsSingleMarkers(MainActivity main) {
        showKerbs(main);
        waitUntil(() -> drawn(main).size() == 2);
        main.mapHandler.gMap.moveCamera(CameraUpdateFactory.zoomTo(19f));
        waitUntil(() -> markers().size() == 2);
    }

    /** B17: "show all" of an as-built folder draws its server points; ibAsBuilt, hidden until then, keeps only the user's own. */
    @Test
    public void b17AsBuiltFolderShowsItsPointsAndOnlyMine() throws Exception {
        MainActivity main = openProject();
        assertEquals(View.GONE, main.findViewById(R.id.ibAsBuilt).getVisibility());
        serverPoints(KERBS).forEach(p -> p.addProperty("linecode", "1")); // K1 and K2 make a line
        showKerbs(main);
        waitUntil(() -> DataSource.INSTANCE.getProjectPreferences().getCurrentAsBuiltFolder() == KERBS
                && drawn(main).stream().map(UserLogpoint::getPointName).collect(Collectors.toList()).containsAll(List.of("K1", "K2")));

        main.findViewById(R.id.ibAsBuilt).performClick();
        waitUntil(() -> drawn(main).stream().allMatch(UserLogpoint::createdByCurrentUser));
        assertTrue(DataSource.INSTANCE.getProjectPreferences().getAsBuiltFilterMyLogpoints());
        main.findViewById(R.id.ibAsBuilt).performClick(); // all again: their line is built once
        assertEquals(List.of(2), GoogleMap.getLastCreated().getPolylines().stream().filter(l -> l.getTag() != null).map(l -> l.getPoints().size()).collect(Collectors.toList()));
        serverPoints(KERBS).forEach(p -> p.remove("linecode"));
    }

    /** K1's marker tapped, then its info window (selects it for guidance). */
    private static Marker selectK1(MainActivity main) {
        Marker k1 = markers().stream().filter(m -> m.getSnippet().contains("<strong>K1</strong>")).findFirst().get();
        GoogleMap.getLastCreated().performMarkerClick(k1);
        GoogleMap.getLastCreated().performInfoWindowClick(k1);
        return k1;
    }

    private static double metres(View window, int id) {
        return Double.parseDouble(((TextView) window.findViewById(id)).getText().toString().replace("m", "").replace(",", "."));
    }

    /** B10: the selected point's guidance window shows distance and direction on each fix; close and deselect hide it. */
    /** The as-built folder counts: an id only matches in full, and a project with no points has an empty list. */
    @Test
    public void folderCountsMatchWholeIdsAndMayBeEmpty() {
        Folder parent = new Folder(1, "As-built");
        Folder child = new Folder(111, "Kerbs");
        parent.setFolders(new ArrayList<>(List.of(child)));
        parent.parseLogpointCountsString("{\"folderCounts\":{\"111\":5}}");
        assertEquals(0, parent.getNumberOfAsBuiltPoints());
        assertEquals(5, child.getNumberOfAsBuiltPoints());
        parent.parseLogpointCountsString("{\"folderCounts\":{}}");
        assertEquals(5, child.getNumberOfAsBuiltPoints());
    }

    @Test
    public void b10InfoWindowSelectsPointForGuidance() throws Exception {
        MainActivity main = openProject();
        showKerbsAsSingleMarkers(main);
        selectK1(main);
        View window = main.findViewById(R.id.llPointGuidance);
        assertEquals(View.VISIBLE, window.getVisibility());

        fix(main, 60.1672, 24.9383, 30.5); // north-east of K1 (60.1671, 24.9381)
        float[] d = new float[1];
        Location.distanceBetween(60.1672, 24.9383, 60.1671, 24.9381, d);
        waitUntil(() -> Math.abs(metres(window, R.id.tvDistance) - d[0]) < 0.05);
        assertEquals(11.1, metres(window, R.id.tvdN), 0.1);
        assertTrue(metres(window, R.id.tvdE) > 10);

        window.findViewById(R.id.ivClose).performClick();
        assertEquals(View.GONE, window.getVisibility());
        selectK1(main);
        assertEquals(View.VISIBLE, window.getVisibility());
        window.findViewById(R.id.tvPointDeselect).performClick();
        assertEquals(View.GONE, window.getVisibility());
        assertNull(PointGuidanceView.Companion.getSelectedLogpoint());
    }

    /** B11: the guidance window's edit sends the dialog's values to logpoint_edit.json (z follows a new stick height); the marker's snippet shows them. */
    @Test
    public void b11EditFromGuidanceWindowChangesServerPointAndSnippet() throws Exception {
        MainActivity main = openProject();
        showKerbsAsSingleMarkers(main);
        Marker k1 = selectK1(main);
        main.findViewById(R.id.tvEditPoint).performClick();
        DialogFragment edit = shown(main, EditLogpointDialog.class);
        ((TextView) edit.getDialog().findViewById(R.id.etCode)).setText("WELL");
        // the stick height field follows the point name's label and field; 2.0 m in the seed
        ((TextView) ((ViewGroup) edit.getDialog().findViewById(R.id.pointNumber).getParent()).getChildAt(3)).setText("1.8");
        ((AlertDialog) edit.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitUntil(() -> !edit.isAdded());
        JsonObject p = serverPoints(KERBS).stream().filter(j -> j.get("id").getAsInt() == 9001).findFirst().get();
        assertEquals("WELL", p.get("code").getAsString());
        // a 0.2 m shorter stick puts the ground 0.2 m higher
        assertEquals("1.8", p.get("stickHeight").getAsString());
        assertEquals(12.51, p.get("z").getAsDouble(), 1e-6);
        waitUntil(() -> k1.getSnippet().contains("WELL (Drain well cover)"));
    }

    /** C8: the chosen logpoint details are kept and the markers' snippets are drawn again with them. */
    @Test
    public void c8LogpointDetailsChoiceRedrawsSnippets() throws Exception {
        MainActivity main = openProject();
        showKerbsAsSingleMarkers(main);
        assertTrue(markers().get(0).getSnippet().contains("Point name"));

        shadowOf(main).clickMenuItem(R.id.menu_logpoint_info);
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(fi.peltevel.kuuratablet.dialog.LogpointInfoSettingDialog.TAG) != null);
        DialogFragment d = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(fi.peltevel.kuuratablet.dialog.LogpointInfoSettingDialog.TAG);
        d.getView().findViewById(R.id.tbPointName).performClick();
        d.getView().findViewById(R.id.tvSubmit).performClick();

        assertFalse(Settings.settings.getShownPointName());
        waitUntil(() -> markers().size() == 2 && markers().stream().noneMatch(m -> m.getSnippet().contains("Point name")));
    }

    /** The device's network: the connectivity state, its broadcast, and whether the server takes connections. */
    @SuppressWarnings("deprecation")
    private static void network(boolean on) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
        StubServer.setReachable(on);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** G3: a point taken offline stays queued (the Survey tab's badge) and goes out when the network returns. */
    @Test
    public void g3QueuedPointGoesOutWhenTheNetworkReturns() throws Exception {
        MainActivity main = openProject();
        ok(setOptions(main, "200", "KERB"));
        fix(main, 60.1672, 24.9383, 30.5);
        int before = serverPoints(AS_BUILT).size();
        network(false);
        main.findViewById(R.id.surveying_btn_take_logpoint).performClick();
        ok(shown(main, fi.peltevel.kuuratablet.dialog.ConfirmLogpointDialog.class));
        View badge = main.findViewById(R.id.surveying_take_logpoint_counter);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE && StubApp.rows("logpoints") == 1);
        assertEquals(before, serverPoints(AS_BUILT).size());
        // the queued point, not yet given a creator, reads back as the next start reads the queue
        assertNull(DataSource.dorradorDb.logpointDao().getAll().subscribeOn(Schedulers.io()).blockingGet().get(0).getCreator());

        network(true);
        waitUntil(() -> serverPoints(AS_BUILT).size() == before + 1 && badge.getVisibility() != View.VISIBLE);
        assertEquals("200", serverPoints(AS_BUILT).get(before).get("number").getAsString());
        waitUntil(() -> StubApp.rows("logpoints") == 0);
    }

    /** G3: a point the server rejects (its folder is not an as-built folder there) leaves the queue, and the code's message shows. */
    @Test
    public void g3RejectedPointLeavesTheQueueWithTheMessage() throws Exception {
        MainActivity main = openProject();
        LogpointOptionsDialog options = setOptions(main, "300", "KERB");
        options.presenter.onShowAllItemClicked(new ShowAllItem("Design models", DESIGN_MODELS, "", -1, R.string.select, 0, options.presenter));
        waitUntil(() -> text(options.getDialog(), R.id.logpointFolderName).equals("Design models"));
        ok(options);
        fix(main, 60.1672, 24.9383, 30.5);
        main.findViewById(R.id.surveying_btn_take_logpoint).performClick();
        ok(shown(main, fi.peltevel.kuuratablet.dialog.ConfirmLogpointDialog.class));
        String rejected = main.getString(R.string.server_rejected_error) + main.getString(R.string.logpoint_title);
        waitUntil(() -> ShadowToast.showedToast(rejected) && StubApp.rows("logpoints") == 0);
        assertTrue(serverPoints(DESIGN_MODELS).isEmpty());
        assertFalse(main.findViewById(R.id.surveying_take_logpoint_counter).getVisibility() == View.VISIBLE);
    }
}
