package fi.peltevel.kuuratablet;

import static fi.peltevel.kuuratablet.StubApp.signInToMain;
import static fi.peltevel.kuuratablet.StubApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.util.List;

import fi.peltevel.kuuratablet.activity.MainActivity;
import fi.peltevel.kuuratablet.data.DataSource;
import fi.peltevel.kuuratablet.identity.LoginOperator;
import fi.peltevel.kuuratablet.json.model.Folder;
import fi.peltevel.kuuratablet.presenter.files.FilesTabPresenter;
import fi.peltevel.kuuratablet.util.Utils;
import stubserver.StubServer;

/** Files tab, models, alignments, map layers and line tools against the replacement server's seed. */
@RunWith(RobolectricTestRunner.class)
public class FilesMapJobsTest {

    /**
     * Signs in, chooses project 101 (Ring Road Helsinki), waits for its file tree and the base layer choice and
     * chooses that base layer.
     */
    private static MainActivity open(String user, String password, String baseLayer) throws Exception {
        MainActivity main = signInToMain(user, password);
        String projects = main.getString(R.string.list_of_projects);
        // Other dialogs can show first, so the wait is for the one titled with the project list.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && projects.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // The project is picked by name, so the order of the seed's projects does not matter.
        shadowOf(list).clickOnItem(List.of(shadowOf(list).getItems()).indexOf("Ring Road Helsinki"));
        // A "Google Maps" row means the base layer choice is open. A tap before then would find no
        // row.
        waitUntil(() -> files(main).isFileTreeInitialized() && find(top(main), "Google Maps") != null);
        tap(main, baseLayer, false);
        return main;
    }

    private static FilesTabPresenter files(MainActivity main) {
        return main.getFooterTabsView().getFilesTabPresenter();
    }

    private static GoogleMap map() {
        return GoogleMap.getLastCreated();
    }

    /** The top window's root view: the last shown dialog (or popup) over the activity, else the activity. */
    private static View top(MainActivity main) {
        // The window manager lists the root view of every added window in the order they were
        // added, so the newest shown one is on top.
        List<View> windows = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(FilesMapJobsTest.class.getClassLoader(), "android.view.WindowManagerGlobal"),
                "getInstance"), "mViews");
        // The search runs from the end, and windows still listed but not shown are passed over.
        for (int i = windows.size() - 1; i >= 0; i--) if (windows.get(i).isShown()) return windows.get(i);
        return main.getWindow().getDecorView();
    }

    /** The last shown view under root whose text is the text (a row rather than a tab of the same name), or null. */
    private static View find(View root, String text) {
        // contentEquals takes any CharSequence, so styled text matches too.
        View last = root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText()) ? root : null;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) last = found;
            }
        return last;
    }

    /** A tap (or long press) on the text in the top window: on its clickable row, or its list item. */
    private static void tap(MainActivity main, String text, boolean longPress) {
        // The first idle lets a window that has just opened show its rows before the lookup. The
        // second lets the tap's work run before the caller goes on.
        TestApp.INSTANCE.idle(200);
        View v = find(top(main), text);
        assertNotNull(text, v);
        // Walks up from the text to the first ancestor that takes the tap. If none does, nothing
        // is tapped and the test goes on.
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            // A list row is clicked through its AdapterView, because only performItemClick reaches
            // the list's item listener.
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                list.performItemClick(c, list.getPositionForView(c), 0);
                break;
            }
            if (longPress ? c.isLongClickable() : c.hasOnClickListeners()) {
                if (longPress) c.performLongClick();
                else c.performClick();
                break;
            }
        }
        TestApp.INSTANCE.idle(200);
    }

    /** Waits until the map shows what the condition asks, else fails with what the map shows. */
    private static void waitForMap(java.util.function.BooleanSupplier condition) {
        try {
            waitUntil(condition);
        } catch (AssertionError e) {
            // On a timeout, the map's description becomes the message and the timeout is kept as
            // the cause.
            throw new AssertionError(map().describe(), e);
        }
    }

    /** Opens the Files tab unless it shows (a drawn model closes it). */
    private static void filesTab(MainActivity main) {
        if (!main.findViewById(R.id.filestabRecyclerView).isShown()) main.findViewById(R.id.bbtn_folder).performClick();
    }

    /** A tap on a row of a folder in a sub-tab of the Files tab. */
    private static void tapRow(MainActivity main, int subTab, String folder, String row) {
        filesTab(main);
        main.findViewById(subTab).performClick();
        tap(main, folder, false);
        tap(main, row, false);
    }

    /** The Files tab's Models sub-tab: the surface model checked and drawn. */
    private static void showSurfaceModel(MainActivity main) {
        tapRow(main, R.id.modelsButton, "Design models", "Surface model.xml");
        waitForMap(() -> map().getPolygons().size() == 1);
    }

    private static long requests(String path) {
        // Requests are matched by substring, so the count covers every recorded request whose line
        // holds the path.
        return StubServer.state().requests.stream().filter(r -> r.contains(path)).count();
    }

    /** The overlay's tile at the point and zoom, asked off the main thread as the map renderer does. */
    private static Tile tileAt(TileOverlay overlay, double lat, double lon, int z) throws Exception {
        // These are Web Mercator tile numbers: 2^z tiles across, with x from the longitude and y
        // from the latitude's Mercator ordinate. Both are truncated to the tile holding the point.
        // For example, lon 0 at z 1 gives x = (180/360) × 2 = 1.
        double sin = Math.sin(Math.toRadians(lat));
        int x = (int) ((lon + 180) / 360 * (1 << z));
        int y = (int) ((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * (1 << z));
        // The one-element array carries the tile out of the lambda, which may only capture
        // effectively final locals.
        Tile[] tile = new Tile[1];
        Thread renderer = new Thread(() -> tile[0] = overlay.fetchTile(x, y, z));
        renderer.start();
        // The test thread waits for the fetching thread to end before reading its result.
        waitUntil(() -> !renderer.isAlive());
        return tile[0];
    }

    private static void assertPngTile(Tile tile) {
        assertEquals(256, tile.width);
        assertEquals(256, tile.height);
        // Byte 1 of the PNG signature is 'P'.
        assertEquals('P', tile.data[1]);
    }

    /** B13: the tree with the as-built counts (legacy user: CSRF token, then the counts POST); Refresh reloads it. */
    @Test
    public void b13FileTreeWithAsBuiltCountsOverCsrfAndRefresh() throws Exception {
        MainActivity main = open("legacy.user", "legacypass1", "Google Maps");
        // The counts come after the tree, so the wait is on the Kerbs folder's count rather than
        // on the tree alone.
        waitUntil(() -> asBuiltFolder(files(main).fileTree).getNumberOfAsBuiltPoints() == 2);
        // Exactly one counts POST is made, so it is not retried after the CSRF token.
        assertEquals(1, StubServer.state().requests.stream().filter(r -> r.startsWith("POST") && r.contains("counts_for_folders")).count());
        // The count is taken before Refresh, so the wait below sees only the reload's request.
        long trees = requests("file_tree.json");
        main.findViewById(R.id.bbtn_folder).performClick();
        main.findViewById(R.id.filestabRefresh).performClick();
        waitUntil(() -> requests("file_tree.json") == trees + 1);
    }

    private static Folder asBuiltFolder(Folder root) {
        // These are fixed indexes into the seed's tree, so a change in the seed's folder order
        // moves them.
        return root.folders.get(3).folders.get(0); // As-built/Kerbs
    }

    /** B14: a checked model is drawn (outlines, pipes, wells, points), a long press makes it active, unchecked it goes. */
    @Test
    public void b14ModelShownActivatedAndHidden() throws Exception {
        MainActivity main = open("field.user", "fieldpass1", "Google Maps");
        showSurfaceModel(main);
        waitForMap(() -> map().getCircles().size() == 2);
        assertEquals(1 + 2, map().getPolylines().size()); // alignment; kerb line, pipe
        assertEquals(1, map().getMarkers().size()); // point P1
        filesTab(main);
        // A long press, not a tap, makes the model active. The later plain tap unchecks it.
        tap(main, "Surface model.xml", true);
        assertEquals("Model: Surface model.xml", ((TextView) main.findViewById(R.id.active_model)).getText().toString());
        filesTab(main);
        tap(main, "Surface model.xml", false);
        // With the model unchecked, its outline leaves the map.
        assertEquals(0, map().getPolygons().size());
    }

    /** B15: a map layer row adds a tile overlay whose tiles come from the server, at the size of a tile. */
    @Test
    public void b15MapLayerTilesFromServer() throws Exception {
        MainActivity main = open("field.user", "fieldpass1", "Google Maps");
        tapRow(main, R.id.mapsButton, "Maps", "Orthophoto.tif");
        waitUntil(() -> map().getTileOverlays().size() == 1);
        assertPngTile(tileAt(map().getTileOverlays().get(0), 60.166, 24.9375, 15));
    }

    /** B16, C17: a PDF row downloads the document; View in the report dialog hands on a view intent for the file. */
    @Test
    public void b16PdfDownloadedAndViewed() throws Exception {
        MainActivity main = open("field.user", "fieldpass1", "Google Maps");
        tapRow(main, R.id.pdfsButton, "Documents", "Inspection plan.pdf");
        // The report dialog counts only once it has its positive button, which is View.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE) != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The View click's intent is the next one recorded as started.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString(), view.getData().getLastPathSegment().endsWith(".pdf"));
    }

    /** B4, B5: the default alignment is drawn on open; another chosen from the Info tab's list is drawn and kept. */
    @Test
    public void b4b5AlignmentChosenFromInfoTab() throws Exception {
        MainActivity main = open("field.user", "fieldpass1", "Google Maps");
        // A single polyline is the default alignment, drawn before any choice.
        waitUntil(() -> map().getPolylines().size() == 1);
        assertEquals(4, map().getPolylines().get(0).getPoints().size()); // Main line alignment.xml
        main.findViewById(R.id.bbtn_info).performClick();
        // The list is refreshed before the popup opens, so the popup lists the project's
        // alignments.
        main.findViewById(R.id.alignment_refresh).performClick();
        main.findViewById(R.id.alignment_popup_btn).performClick();
        tap(main, "Ramp alignment.xml", false);
        // Three points tell the ramp alignment apart from the four-point default.
        waitUntil(() -> map().getPolylines().stream().anyMatch(p -> p.getPoints().size() == 3));
        // The choice is kept in the project preferences.
        assertEquals(5003, DataSource.INSTANCE.getProjectPreferences().getLastAlignmentId());
    }

    /** B3: each fix gives the Info tab the station, B and km station the server computes on the alignment. */
    @Test
    public void b3FixGivesStationAndB() throws Exception {
        MainActivity main = open("field.user", "fieldpass1", "Google Maps");
        main.findViewById(R.id.bbtn_info).performClick();
        StubApp.fix(main, 60.1660, 24.9350, 14.0);
        // Waiting on the prefix first means the exact text is compared only once a station has
        // arrived.
        waitUntil(() -> ((TextView) main.findViewById(R.id.user_station)).getText().toString().startsWith("Station: 2"));
        assertEquals("Station: 2078.69", ((TextView) main.findViewById(R.id.user_station)).getText().toString());
        // Only the "B: 47." part is fixed. The decimals after it are left open.
        assertTrue(((TextView) main.findViewById(R.id.user_b)).getText().toString().startsWith("B: 47."));
    }

    /** D1, B6: a map tap gives station and B with its marker; the cross-section page loads with cookie and headers. */
    @Test
    public void d1b6TapStationAndCrossSection() throws Exception {
        MainActivity main = open("legacy.user", "legacypass1", "Google Maps");
        waitUntil(() -> map().getPolylines().size() == 1);
        map().performMapClick(new LatLng(60.1660, 24.9350));
        // The station label stays empty until a station for the tapped point is known.
        waitUntil(() -> ((TextView) main.findViewById(R.id.marker_station)).length() > 0);
        assertEquals("Station: 2078.3", ((TextView) main.findViewById(R.id.marker_station)).getText().toString());
        android.location.Location onLine = main.mapHandler.getLocationForStation(2078.3).getParam1(); // B8's Set station
        // Station to location and back must land within 0.01 of where it began.
        assertEquals(2078.3, main.mapHandler.getStationForLocation(new LatLng(onLine.getLatitude(), onLine.getLongitude())).station, 0.01);
        main.findViewById(R.id.bbtn_cross_section).performClick();
        String url = shadowOf((WebView) main.findViewById(R.id.wvCrossSection)).getLastLoadedUrl();
        // The URL carries the station with two decimals (2078.31), while the label shows 2078.3,
        // plus the current alignment's id.
        assertEquals(StubServer.baseUrl() + "/kuura/cross_section.htm?station=2078.31&alignmentId=5001", url);
        // The page is loaded with the session cookie set for its URL and the same headers the
        // login uses.
        assertTrue(CookieManager.getInstance().getCookie(url).contains(StubServer.SESSION_COOKIE + "="));
        assertEquals(LoginOperator.Companion.getInstance().getLoginHeaders(),
                shadowOf((WebView) main.findViewById(R.id.wvCrossSection)).getLastAdditionalHttpHeaders());
    }

    /**
     * C16: a long press over a drawn model opens its actions; the triangle mesh is a tile overlay from the server; the
     * model lines are listed by name and a chosen one opens its info.
     */
    @Test
    public void c16LongPressTriangleMesh() throws Exception {
        MainActivity main = open("field.user", "fieldpass1", "Google Maps");
        showSurfaceModel(main);
        // A long press at a point over the drawn model opens the model's actions.
        map().performMapLongClick(new LatLng(60.1680, 24.9400));
        waitUntil(() -> find(top(main), main.getString(R.string.show_triangle_mesh)) != null);
        tap(main, main.getString(R.string.show_triangle_mesh), false);
        waitUntil(() -> map().getTileOverlays().size() == 1);
        assertPngTile(tileAt(map().getTileOverlays().get(0), 60.1680, 24.9400, 17));
        // Each action needs its own long press to open the actions again.
        map().performMapLongClick(new LatLng(60.1680, 24.9400));
        waitUntil(() -> find(top(main), main.getString(R.string.show_model_lines)) != null);
        tap(main, main.getString(R.string.show_model_lines), false);
        waitUntil(() -> find(top(main), "Edge right") != null && find(top(main), "Edge left") != null);
        tap(main, "Edge left", false);
        // The info text lists the file name and then the line's name, each ending in a newline.
        waitUntil(() -> find(top(main), "File name: Surface model.xml\nname: Edge left\n") != null);
    }

    /** D4, B12: a tapped model line opens its info; Select makes the distance panel follow the fixes. */
    @Test
    public void d4b12LineSelectedDistanceFollowsFix() throws Exception {
        MainActivity main = open("field.user", "fieldpass1", "Google Maps");
        showSurfaceModel(main);
        // The kerb line is the polyline whose first point is at latitude 60.1676, compared exactly
        // as the seed gives it.
        Polyline kerb = map().getPolylines().stream().filter(p -> p.getPoints().get(0).latitude == 60.1676).findFirst().get();
        map().performPolylineClick(kerb);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StubApp.fix(main, 60.1681, 24.9398, 35.0);
        TextView distance = main.findViewById(R.id.tvDistanceToLine);
        waitUntil(() -> distance.isShown() && distance.getText().toString().contains("dZ")); // the values, not the title
        String z = ((TextView) main.findViewById(R.id.fix_info_z)).getText().toString(); // the Survey tab's "Z: 15.075"
        assertTrue(distance.getText().toString(), distance.getText().toString() // 12.1: the kerb line's nearer vertex
                .contains("dZ: " + Utils.Format.Companion.threeDecimals(Double.parseDouble(z.substring(3)) - 12.1) + " m"));
    }

    /** D8: the project's base layers are offered on open; the WMS one is a tile overlay drawn by the server, kept. */
    @Test
    public void d8BaseLayerChosenAndKept() throws Exception {
        MainActivity main = open("field.user", "fieldpass1", "Plan (WMS)");
        waitUntil(() -> map().getTileOverlays().size() == 1);
        assertPngTile(tileAt(map().getTileOverlays().get(0), 60.1680, 24.9400, 16));
        assertEquals("Plan (WMS)", DataSource.INSTANCE.getProjectPreferences().getSelectedBaseLayer().getName());
        // A WMS base layer turns the Google base map off, so only the server's tiles show.
        assertEquals(GoogleMap.MAP_TYPE_NONE, map().getMapType());
    }
}
