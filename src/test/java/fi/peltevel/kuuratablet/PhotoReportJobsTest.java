package fi.peltevel.kuuratablet;

import static fi.peltevel.kuuratablet.StubApp.rows;
import static fi.peltevel.kuuratablet.StubApp.signInToMain;
import static fi.peltevel.kuuratablet.StubApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import fi.peltevel.kuuratablet.activity.MainActivity;
import fi.peltevel.kuuratablet.activity.ReportFeaturesActivity;
import fi.peltevel.kuuratablet.activity.ReportsActivity;
import fi.peltevel.kuuratablet.data.Settings;
import fi.peltevel.kuuratablet.dialog.DorradorCameraDialog;
import fi.peltevel.kuuratablet.dialog.PhotoNameTemplateDialog;
import fi.peltevel.kuuratablet.dialog.PhotoNameTemplateVariable;
import fi.peltevel.kuuratablet.model.comment.Comment;
import stubdevice.MediaStoreProvider;
import stubserver.MediaEndpoints;
import stubserver.StubServer;

/** Photos (C6, B8 and its station, C7, G1, D5) and reports (A8, A7, D6, C17) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoReportJobsTest {
    private static final String XODO = "com.xodo.pdf.reader";
    private MediaStoreProvider gallery;

    /** The tablet: a camera, a media store, the camera permission granted. */
    @Before
    public void device() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        gallery = MediaStoreProvider.install();
        // FileProvider keeps each authority's roots for the process: this test's files are in a new folder
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    private static MainActivity open(String user, String password) throws Exception {
        return open(user, password, "Ring Road Helsinki");
    }

    private static MainActivity open(String user, String password, String project) throws Exception {
        MainActivity main = signInToMain(user, password);
        ProjectJobsTest.choose(main, project);
        waitUntil(() -> main.areProjectPreferencesLoaded() && main.mapHandler.isMapReady());
        return main;
    }

    /** Uploads of that kind ("image", "model") whose file the server has, newest last. */
    private static List<MediaEndpoints.Upload> stored(String kind) {
        synchronized (StubServer.state().media.uploads) {
            return StubServer.state().media.uploads.values().stream()
                    .filter(u -> u.kind.equals(kind) && u.content != null).collect(java.util.stream.Collectors.toList());
        }
    }

    private static String lastName(List<MediaEndpoints.Upload> uploads) {
        return uploads.get(uploads.size() - 1).request.get("filename").getAsString();
    }

    /** The camera dialog from the top-bar photo item, its camera bound. */
    private static DorradorCameraDialog camera(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.menu_comment);
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(DorradorCameraDialog.TAG) != null);
        TestApp.INSTANCE.idle(200);
        return (DorradorCameraDialog) main.getSupportFragmentManager().findFragmentByTag(DorradorCameraDialog.TAG);
    }

    /** One picture taken and submitted: the photo drawer (B8) shows it. */
    private static void takePhoto(MainActivity main) {
        DorradorCameraDialog camera = camera(main);
        camera.requireView().findViewById(R.id.ivCapture).performClick();
        waitUntil(camera::containsPictures);
        camera.requireView().findViewById(R.id.ivCapture).performClick();
        waitUntil(() -> main.getCommentInProcessOrNull() != null);
    }

    private static File jpeg(String name, Color color) throws Exception {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 30; y++) image.setRGB(x, y, color.getRGB());
        File file = new File(java.nio.file.Files.createTempDirectory("gallery").toFile(), name);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    private static Marker markerAt(GoogleMap map, double lat, double lon) {
        for (Marker m : map.getMarkers())
            if (Math.abs(m.getPosition().latitude - lat) < 1e-6 && Math.abs(m.getPosition().longitude - lon) < 1e-6) return m;
        return null;
    }

    /** C6: pictures picked from the gallery are saved as comments and uploaded together. */
    @Test
    public void c6GalleryPicturesAreSavedAndUploaded() throws Exception {
        MainActivity main = open("field.user", "fieldpass1");
        int before = stored("image").size();
        DorradorCameraDialog camera = camera(main);
        camera.requireView().findViewById(R.id.btnGallery).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        ClipData picked = ClipData.newRawUri("", gallery.addPicture(jpeg("a.jpg", Color.RED)));
        picked.addItem(new ClipData.Item(gallery.addPicture(jpeg("b.jpg", Color.BLUE))));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, result);
        waitUntil(() -> camera.getImageObjects().size() == 2);

        camera.requireView().findViewById(R.id.ivCapture).performClick();
        waitUntil(() -> stored("image").size() == before + 2);
    }

    /** B8: a drag moves the photo; Delete in the photo drawer drops the comment and removes the picture from the media store. */
    @Test
    public void b8DeleteRemovesThePicture() throws Exception {
        MainActivity main = open("field.user", "fieldpass1");
        takePhoto(main);
        Comment photo = main.getCommentInProcessOrNull();
        Uri picture = photo.getCommentPictureUri();
        waitUntil(() -> markerAt(main.mapHandler.gMap, photo.getLat(), photo.getLng()) != null);
        main.mapHandler.gMap.performMarkerDrag(markerAt(main.mapHandler.gMap, photo.getLat(), photo.getLng()), new LatLng(60.1668, 24.935));
        assertEquals(60.1668, photo.getLat(), 1e-9); // the drag moved the photo

        main.findViewById(R.id.btnDelete).performClick();
        assertNull(main.getCommentInProcessOrNull());
        try (Cursor c = main.getContentResolver().query(picture, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    /** Set station in the photo drawer moves the photo onto the alignment; a restored screen drops the open station dialog. */
    @Test
    public void stationDialogMovesThePhotoAndIsDroppedOnRestore() throws Exception {
        MainActivity main = open("field.user", "fieldpass1");
        takePhoto(main);
        main.findViewById(R.id.btnStation).performClick();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("StationChangeDialog") != null);
        ViewGroup form = (ViewGroup) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("StationChangeDialog")).requireView();
        ((EditText) form.getChildAt(0)).setText("100,5");
        form.getChildAt(1).performClick();
        assertEquals("100.5", main.getCommentInProcessOrNull().getActiveStation());

        main.findViewById(R.id.btnStation).performClick();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("StationChangeDialog") != null);
        Bundle saved = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, saved);
        MainActivity restored = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(saved).get();
        waitUntil(() -> restored.getSupportFragmentManager().findFragmentByTag("StationChangeDialog") == null);
    }

    /** C7: the photo-name template chosen in its dialog is kept and names the photo saved from the drawer (B8). */
    @Test
    public void c7PhotoNameTemplateNamesTheSavedPhoto() throws Exception {
        MainActivity main = open("field.user", "fieldpass1");
        shadowOf(main).clickMenuItem(R.id.menu_photo_name_template);
        TestApp.INSTANCE.idle(200);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(PhotoNameTemplateDialog.TAG);
        dialog.requireView().findViewById(R.id.tvClear).performClick();
        Spinner variables = dialog.requireView().findViewById(R.id.spinnerVariable);
        for (PhotoNameTemplateVariable v : List.of(PhotoNameTemplateVariable.USER_NAME, PhotoNameTemplateVariable.DESCRIPTION))
            variables.getOnItemSelectedListener().onItemSelected(variables, null, v.ordinal(), v.ordinal()); // the user's picks
        dialog.requireView().findViewById(R.id.btnSubmit).performClick();
        assertEquals(List.of(PhotoNameTemplateVariable.USER_NAME, PhotoNameTemplateVariable.DESCRIPTION),
                Settings.settings.getPhotoNameTemplate());

        int before = stored("image").size();
        takePhoto(main);
        ((EditText) main.findViewById(R.id.etDescription)).setText("Kerb");
        main.findViewById(R.id.btnDone).performClick();
        waitUntil(() -> stored("image").size() == before + 1);
        assertEquals("field.user_Kerb.jpg", lastName(stored("image")));
    }

    /** G1: the legacy user's photo goes up with the CSRF token; the Room row goes once the server has the file. */
    @Test
    public void g1LegacyPhotoUploadWithCsrfTokenLeavesRoom() throws Exception {
        MainActivity main = open("legacy.user", "legacypass1");
        int before = stored("image").size();
        takePhoto(main);
        main.findViewById(R.id.btnDone).performClick();

        waitUntil(() -> stored("image").size() == before + 1 && rows("comments") == 0);
        assertTrue(StubServer.state().requests.stream().anyMatch(r -> r.endsWith("/kuura/api/1/app/csrf_token.json")));
    }

    /** D5: the project's photos show as markers; a tap downloads one and shows it in the image dialog. */
    @Test
    public void d5PhotoMarkerOpensThePicture() throws Exception {
        MainActivity main = open("field.user", "fieldpass1");
        shadowOf(main).clickMenuItem(R.id.menu_images);
        GoogleMap map = main.mapHandler.gMap;
        waitUntil(() -> markerAt(map, 60.1712, 24.9455) != null);
        main.findViewById(R.id.maptools_distance_btn).performClick(); // D2, then the tools closed
        main.findViewById(R.id.maptools_close_btn).performClick();

        map.performMarkerClick(markerAt(map, 60.1712, 24.9455));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Culvert inlet.jpg".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
    }

    /** Installs the PDF editor app on the device, as the user does from its store page. */
    private static void installEditor() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = XODO;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = XODO;
        shadowOf(pm).installPackage(info);
        ComponentName editor = new ComponentName(XODO, XODO + ".MainActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addActivityIfNotPresent(editor);
        shadowOf(pm).addIntentFilterForActivity(editor, launcher);
    }

    /** The reports screen (or its set-up) from the top-bar reports item, the device's last position known. */
    private static Intent reportsIntent(MainActivity main) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(60.171);
        here.setLongitude(24.941);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(main).clickMenuItem(R.id.menu_reports);
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /** A8: each set-up step hands on what it asks for; when all pass, reports are on and the reports screen starts. */
    @Test
    public void a8SetupEnablesReportsAndOpensReportsScreen() throws Exception {
        MainActivity main = open("field.user", "fieldpass1");
        installEditor();
        Intent setup = reportsIntent(main);
        assertEquals(ReportFeaturesActivity.class.getName(), setup.getComponent().getClassName());
        ActivityController<ReportFeaturesActivity> screen = Robolectric.buildActivity(ReportFeaturesActivity.class, setup).setup();
        ReportFeaturesActivity features = screen.get();

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the bindings' frame
        features.findViewById(R.id.llXodo).performClick(); // a tap on "Go": the bound row takes it
        shadowOf(features).clearNextStartedActivities();
        features.findViewById(R.id.llXodoPermission).performClick();
        assertEquals(XODO, shadowOf(features).getNextStartedActivity().getComponent().getPackageName());
        screen.pause().resume();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the dialog hands the click on through the looper
        Intent demo = shadowOf(features).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, demo.getAction());
        assertEquals("application/pdf", demo.getType());
        screen.pause().resume();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)); // the last step's animation

        waitUntil(() -> shadowOf(features).peekNextStartedActivityForResult() != null);
        assertTrue(Settings.settings.getReportFeaturesEnabled());
        assertEquals(ReportsActivity.class.getName(), shadowOf(features).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** A7: a report from a server template: the working copy, then Done returns it and it is saved and uploaded (G2). */
    @Test
    public void a7ReportFromTemplateIsUploaded() throws Exception {
        MainActivity main = open("field.user", "fieldpass1");
        Settings.settings.setReportFeaturesEnabled(true);
        int before = stored("model").size();
        Intent start = reportsIntent(main);
        ReportsActivity reports = Robolectric.buildActivity(ReportsActivity.class, start).setup().get();
        Spinner templates = reports.findViewById(R.id.spinnerTemplate);
        File documents = reports.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        waitUntil(() -> templates.getCount() == 2 && new File(documents, "Daily inspection.pdf").exists());

        reports.findViewById(R.id.btnDone).performClick(); // the first Done ends the tutorial
        reports.findViewById(R.id.btnDone).performClick();
        shadowOf(main).receiveResult(start, shadowOf(reports).getResultCode(), shadowOf(reports).getResultIntent());
        waitUntil(() -> stored("model").size() == before + 1);
        assertTrue(lastName(stored("model")).startsWith("Daily inspection-"));
    }

    /** The report dialog (C17) after a tap on the seed report's marker (D6). */
    private static AlertDialog openReport(MainActivity main, double lat, double lon) {
        shadowOf(main).clickMenuItem(R.id.menu_show_pdfs);
        GoogleMap map = main.mapHandler.gMap;
        waitUntil(() -> markerAt(map, lat, lon) != null);
        map.performMarkerClick(markerAt(map, lat, lon));
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("ReportDialog") != null);
        TestApp.INSTANCE.idle(200);
        return (AlertDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ReportDialog")).getDialog();
    }

    /** D6: the geolocated PDF shows as a marker; a tap downloads it and opens the report dialog with View and Edit. */
    @Test
    public void d6ReportMarkerOpensReportDialog() throws Exception {
        AlertDialog dialog = openReport(open("field.user", "fieldpass1"), 60.16, 24.96);
        assertEquals("Crossing inspection.pdf", String.valueOf(shadowOf(dialog).getTitle()));
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isShown());
        assertTrue(dialog.getButton(AlertDialog.BUTTON_NEUTRAL).isShown());
    }

    /** C17: Edit hands the copy to the editor; closing the dialog saves the edited file and uploads it. */
    @Test
    public void c17EditedReportIsSavedAndUploaded() throws Exception {
        MainActivity main = open("field.user", "fieldpass1", "Tampere Tunnel");
        Settings.settings.setReportFeaturesEnabled(true);
        installEditor();
        int before = stored("model").size();
        AlertDialog dialog = openReport(main, 61.498, 23.76);

        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals(Intent.ACTION_EDIT, shadowOf(main).getNextStartedActivity().getAction());
        dialog.dismiss();
        waitUntil(() -> stored("model").size() == before + 1);
        assertEquals("Tunnel face log.pdf", lastName(stored("model")));
    }
}
