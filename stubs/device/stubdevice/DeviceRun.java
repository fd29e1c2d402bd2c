// The start runner's one Robolectric-run class (host side only): starts stubs/server, points the app's settings at it
// and at a loopback Wi-Fi NMEA receiver, boots the app from its manifest (the Application, then the launcher
// activity) and reads typed commands from standard input until EOF, printing what the screen then shows. It plays the
// user, the system (activity starts and finishes, permission grants) and the receivers; the app's classes do the rest.
// Device.main runs it; it is not a test.
package stubdevice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import fi.peltevel.coordinateutils.utils.UrlUtils;
import fi.peltevel.kuuratablet.data.Settings;
import fi.peltevel.kuuratablet.identity.DiscoveryService;
import fi.peltevel.kuuratablet.identity.IamService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h1280dp-xlarge-port-mdpi") // a 10" tablet, held upright as the app starts
public class DeviceRun {
    private final PrintStream out = System.out;
    /** The activity stack, bottom first; each entry remembers who started it for a result. */
    private final List<Entry> stack = new ArrayList<>();
    private final Set<ShadowActivity.PermissionsRequest> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Map<Activity, Menu> menus = new HashMap<>();
    private Application app;
    private WifiReceiver wifi;
    private Host host;
    private int toastsSeen;
    /** The device's media store, and the last request for a result the app sent outside itself (the picker). */
    private MediaStoreProvider media;
    private Entry outside;
    /** Another app is in front (one the app started): the app's top activity is stopped until the user comes back. */
    private boolean away;

    /** A command the runner cannot carry out (no such view, no activity): printed as it is. */
    private static final class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final Intent intent;
        final int requestCode;
        boolean resumed;

        Entry(ActivityController<? extends Activity> controller, Activity caller, Intent intent, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("stubdevice.log")) {
            // -Dstubdevice.log=true: the app's log (Timber, android.util.Log) on standard error
            ShadowLog.stream = System.err;
            Timber.plant(new Timber.DebugTree());
        }
        // A device would stop the app here; the runner shows it and goes on.
        Thread.UncaughtExceptionHandler crash = (thread, e) -> {
            out.println("app crashed in " + thread.getName() + ": " + e);
            for (Throwable c = e.getCause(); c != null; c = c.getCause()) out.println("  caused by: " + c);
            if (Boolean.getBoolean("stubdevice.log")) e.printStackTrace();
        };
        Thread.setDefaultUncaughtExceptionHandler(crash);
        Thread.currentThread().setUncaughtExceptionHandler(crash);
        // The device has a camera (stubs/camera) and a media store with a gallery.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        media = MediaStoreProvider.install();
        Path dataDir = Path.of(System.getProperty("stubdevice.dataDir", Files.createTempDirectory("stubdevice").toString()));
        StubServer.start(dataDir);
        String base = StubServer.baseUrl();
        wifi = new WifiReceiver();
        // a tablet with a SIM: the app offers to dial (a vehicle driver's number)
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        host = new Host(app);

        // The app's own settings, as its settings dialogs would set them: the backend host and the Wi-Fi receiver.
        Settings settings = Settings.Companion.getSettings();
        settings.changeServerSettings("127.0.0.1:" + StubServer.port());
        settings.setWifiNmeaServer("127.0.0.1");
        settings.setWifiNmeaPort(wifi.port());
        settings.save(app);
        DiscoveryService.Companion.setDefaultUrlTo(base);
        IamService.Companion.setDefaultUrlTo(base);
        UrlUtils.setWebServerUrl(base); // the height systems' data files
        out.println("server " + base + " (data " + dataDir + "), Wi-Fi receiver 127.0.0.1:" + wifi.port()
                + ", NTRIP caster 127.0.0.1:" + stubserver.NtripCaster.port() + " mount point " + stubserver.NtripCaster.MOUNT);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) throw new IllegalStateException("the manifest names no launcher activity");
        start(launch, null, -1);
        // a user looks at the screen after it has loaded: the app's first calls (the version check) get two seconds
        pass(2000);
        printScreen(true);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            line = line.replace("$NTRIP_PORT", String.valueOf(stubserver.NtripCaster.port()));
            out.println("> " + line);
            try {
                if (command(line)) {
                    settle();
                    printScreen(false);
                }
            } catch (Refused e) {
                out.println(e.getMessage());
            } catch (Throwable e) {
                out.println("error: " + e);
                Throwable root = e;
                for (Throwable c = e.getCause(); c != null; c = c.getCause()) {
                    out.println("  caused by: " + c);
                    root = c;
                }
                StackTraceElement[] frames = root.getStackTrace();
                for (int i = 0; i < Math.min(8, frames.length); i++) out.println("    at " + frames[i]);
                try {
                    settle();
                    printScreen(false);
                } catch (Throwable again) {
                    out.println("error: " + again);
                }
            }
            out.flush();
        }
        wifi.close();
        StubServer.stop();
    }

    /** Runs one command; returns whether the screen should be printed after it. */
    private boolean command(String line) throws Exception {
        String[] parts = line.split("\\s+", 2);
        String cmd = parts[0];
        String arg = parts.length > 1 ? parts[1].trim() : "";
        switch (cmd) {
            case "screen":
                settle();
                printScreen(true);
                return false;
            case "type": {
                String[] a = arg.split(arg.startsWith("\"") ? "(?<=\")\\s+" : "\\s+", 2); // a field by "its whole hint"
                View v = find(a[0]);
                if (!(v instanceof TextView)) throw new Refused("no text field " + a[0]);
                v.requestFocus();
                CharSequence typed = a.length > 1 ? a[1] : "";
                // a keyboard types only what the field's key listener takes (digits in a number field)
                if (((TextView) v).getKeyListener() instanceof android.text.InputFilter) {
                    CharSequence kept = ((android.text.InputFilter) ((TextView) v).getKeyListener())
                            .filter(typed, 0, typed.length(), new android.text.SpannedString(""), 0, 0);
                    if (kept != null) typed = kept;
                }
                ((TextView) v).setError(null); // typing takes the field's error away, as a keyboard's input does
                ((TextView) v).setText(typed);
                return true;
            }
            case "click":
                click(arg, false);
                return true;
            case "longclick":
                click(arg, true);
                return true;
            case "menu":
                menu(arg);
                return true;
            case "back": {
                if (away) { // from the other app back to this one
                    away = false;
                    return true;
                }
                android.widget.ListPopupWindow list = shadowOf(app).getLatestListPopupWindow();
                if (list != null && list.isShowing()) {
                    list.dismiss();
                    return true;
                }
                Dialog dialog = topDialog();
                if (dialog != null) dialog.onBackPressed();
                else top().activity().onBackPressed();
                return true;
            }
            case "dialog":
                printDialog();
                return false;
            case "gps": {
                String[] a = arg.split("\\s+");
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(a[0]));
                fix.setLongitude(Double.parseDouble(a[1]));
                if (a.length > 2) fix.setAltitude(Double.parseDouble(a[2]));
                // Every fix claims 1 m accuracy and carries the current wall-clock and
                // elapsed-realtime time. A real GPS fix reports its own accuracy and the moment it
                // was measured.
                fix.setAccuracy(1f);
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                int requests = 0;
                for (LocationManager lm : locationManagers()) {
                    requests += shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size();
                    shadowOf(lm).simulateLocation(fix);
                }
                out.println("(fix from the device GPS; " + requests + " GPS request(s) open)");
                pass(100);
                return true;
            }
            case "nmea": {
                // The active receiver gets it: the Wi-Fi receiver's stream (if the app is connected to it) and the
                // device GPS's NMEA listeners (if the app listens to the device GPS).
                int streams = wifi.send(arg + "\r\n");
                for (LocationManager lm : locationManagers()) shadowOf(lm).simulateNmeaMessage(arg, System.currentTimeMillis());
                boolean bt = host.send(arg + "\r\n");
                out.println("(sent to " + streams + " Wi-Fi receiver connection(s), " + (bt ? "the connected Bluetooth receiver, " : "")
                        + "and the device GPS NMEA listeners)");
                pass(300);
                return true;
            }
            case "map": {
                GoogleMap map = GoogleMap.getLastCreated();
                out.print(map == null ? "no map\n" : map.describe());
                return false;
            }
            case "wait":
                pass(Long.parseLong(arg));
                return true;
            case "shot":
                shot(arg);
                return false;
            case "tap":
            case "longtap":
            case "marker":
            case "infowindow":
            case "line":
            case "circle":
            case "drag":
            case "zoom":
                // the map stand-in's own perform* calls; then the app's calls get their time as after a click
                MapCommands.run(cmd, arg);
                pass(300);
                return true;
            case "pick": {
                // The system's picker answers the app's last request for content with these files of the gallery.
                if (outside == null || !Intent.ACTION_GET_CONTENT.equals(outside.intent.getAction()))
                    throw new Refused("no picker is open");
                List<android.net.Uri> uris = new ArrayList<>();
                for (String f : arg.split("\\s+")) uris.add(media.addPicture(new File(f)));
                Intent result = new Intent().setData(uris.get(0));
                android.content.ClipData clip = android.content.ClipData.newRawUri("", uris.get(0));
                for (int i = 1; i < uris.size(); i++) clip.addItem(new android.content.ClipData.Item(uris.get(i)));
                result.setClipData(clip);
                shadowOf(outside.caller).receiveResult(outside.intent, Activity.RESULT_OK, result);
                outside = null;
                away = false;
                out.println("(picked " + uris + ")");
                pass(500);
                return true;
            }
            case "tile": {
                Tile[] tile = new Tile[1];
                String[] name = new String[1];
                Thread renderer = MapCommands.fetchTile(arg, tile, name);
                for (int waited = 0; renderer.isAlive() && waited < 10000; waited += 50) pass(50);
                Tile t = tile[0];
                out.println("tile " + name[0] + ": " + (t == null ? "none" : t == TileProvider.NO_TILE ? "NO_TILE"
                        : t.width + "x" + t.height + ", " + t.data.length + " bytes"
                        + (t.data.length > 3 && t.data[1] == 'P' && t.data[2] == 'N' ? " PNG" : "")));
                return false;
            }
            case "scroll": {
                // the user's swipe up on a list or scroll view: one view height further down
                View v = arg.isEmpty() ? null : find(arg);
                if (arg.isEmpty()) {
                    List<View> views = new ArrayList<>();
                    visible(root(), views);
                    for (View c : views) if (v == null && c.canScrollVertically(1)) v = c;
                }
                if (v == null) throw new Refused(arg.isEmpty() ? "nothing scrolls further" : "nothing visible is called " + arg);
                v.scrollBy(0, v.getHeight());
                return true;
            }
            case "webview": {
                // The system WebView's part: load what the app asked the top window's web view to load.
                android.webkit.WebView web = WebViewPart.find(root());
                if (web == null) throw new Refused("no web view in the top window");
                WebViewPart.load(web, out);
                return true;
            }
            case "network":
                host.network(!"off".equals(arg));
                pass(300);
                return true;
            case "intents":
                for (String intent : host.intents) out.println("  " + intent);
                return false;
            case "bt":
                out.println(host.bonded(arg.split("\\s+")));
                return false;
            case "btfound":
                out.println(host.found(arg));
                pass(100);
                return true;
            case "btout":
                pass(300);
                out.println(host.written());
                return false;
            case "appfix": {
                int requests = 0;
                for (LocationManager lm : locationManagers()) {
                    requests += shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).size();
                    shadowOf(lm).simulateLocation(Host.receiverAppFix(arg.split("\\s+")));
                }
                out.println("(fix from the receiver app's location provider; " + requests + " request(s) open)");
                pass(100);
                return true;
            }
            case "caster":
                pass(300);
                for (String event : host.news(stubserver.NtripCaster.log)) out.println("  " + event);
                return false;
            case "sensor": {
                String[] a = arg.split("\\s+");
                int type = a[0].startsWith("acc") ? android.hardware.Sensor.TYPE_ACCELEROMETER : android.hardware.Sensor.TYPE_MAGNETIC_FIELD;
                host.sensor(type, Float.parseFloat(a[1]), Float.parseFloat(a[2]), Float.parseFloat(a[3]));
                pass(100);
                return true;
            }
            case "select": {
                // The user picks an entry of a drop-down list (spinner) by its text.
                String[] a = arg.split("\\s+", 2);
                View v = find(a[0]);
                if (!(v instanceof android.widget.Spinner)) throw new Refused("no drop-down list " + a[0]);
                android.widget.Spinner spinner = (android.widget.Spinner) v;
                for (int i = 0; i < spinner.getCount(); i++) {
                    if (String.valueOf(spinner.getItemAtPosition(i)).equals(a.length > 1 ? a[1] : "")) {
                        // one selection event, as a pick in the drop-down gives (Robolectric's layout passes fire
                        // setSelection's twice)
                        AdapterView.OnItemSelectedListener listener = spinner.getOnItemSelectedListener();
                        spinner.setOnItemSelectedListener(null);
                        spinner.setSelection(i);
                        settle();
                        spinner.setOnItemSelectedListener(listener);
                        if (listener != null) listener.onItemSelected(spinner, spinner.getSelectedView(), i, spinner.getItemIdAtPosition(i));
                        pass(300);
                        return true;
                    }
                }
                throw new Refused("no entry " + (a.length > 1 ? a[1] : "") + " in " + a[0]);
            }
            case "install": {
                // The user installs an app (from the store page the app opened): on the device, with a launcher activity.
                android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
                info.packageName = arg;
                info.applicationInfo = new android.content.pm.ApplicationInfo();
                info.applicationInfo.packageName = arg;
                shadowOf(app.getPackageManager()).installPackage(info);
                // The installed app's launcher activity is always named after the package, so
                // "install com.example" gives com.example.MainActivity. No class stands behind it,
                // so starting it takes the outside-the-app path in start().
                ComponentName main = new ComponentName(arg, arg + ".MainActivity");
                android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
                launcher.addCategory(Intent.CATEGORY_LAUNCHER);
                shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
                shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
                out.println("(installed " + arg + ")");
                return true;
            }
            default:
                out.println("commands: screen, type <id|\"hint\"> <text>, click <id|text>[#n], longclick <id|text>[#n], menu <id>, "
                        + "back, dialog, gps <lat> <lon> <alt>, nmea <sentence>, map, wait <ms>, shot <file.png>, network on|off, "
                        + "intents, bt <name>=<address>..., btfound <name>=<address>, btout, "
                        + "appfix <lat> <lon> <alt> [key=value...], sensor acc|mag <x> <y> <z>, caster, "
                        + MapCommands.USAGE + ", scroll [id], pick <file>..., install <package>, select <id> <text>, webview");
                return false;
        }
    }

    // ---------------------------------------------------------------- the system's part

    /** Lets the main looper and background threads run for ms (the looper's clock moves with real time). */
    private void pass(long ms) throws InterruptedException {
        long step = 50;
        for (long done = 0; done < ms; done += step) {
            Thread.sleep(Math.min(step, ms - done));
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(Math.min(step, ms - done)));
            settle();
        }
    }

    /** Runs the main looper until nothing is due, then plays the system: permission answers, activity starts/finishes. */
    private void settle() {
        for (int round = 0; round < 50; round++) {
            ShadowLooper.idleMainLooper();
            boolean changed = false;
            // The user grants what the app asks for.
            for (Entry e : new ArrayList<>(stack)) {
                ShadowActivity.PermissionsRequest request = shadowOf(e.activity()).getLastRequestedPermission();
                if (request != null && answered.add(request)) {
                    // Each request object is answered once, since `answered` holds it by identity.
                    // Each answer grants every permission in it, all results being
                    // PERMISSION_GRANTED. On a device the system asks the user, who may deny any
                    // of them.
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                    int[] results = new int[request.requestedPermissions.length];
                    Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                    out.println("(granted " + String.join(", ", request.requestedPermissions) + ")");
                    // as the system's answer does, the activity may ask again
                    ReflectionHelpers.setField(Activity.class, e.activity(), "mHasCurrentPermissionsRequest", false);
                    e.activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                    changed = true;
                }
            }
            Entry topEntry = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            ShadowActivity.IntentForResult next;
            while (topEntry != null && (next = shadowOf(topEntry.activity()).getNextStartedActivityForResult()) != null) {
                start(next.intent, topEntry.activity(), next.requestCode);
                changed = true;
            }
            for (Entry e : new ArrayList<>(stack)) {
                if (e.activity().isFinishing() || e.activity().isDestroyed()) {
                    finish(e);
                    changed = true;
                }
            }
            Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (top != null && !top.resumed && !away) {
                top.controller.restart().resume();
                top.resumed = true;
                changed = true;
            }
            if (top != null && turnScreen(top)) changed = true;
            changed |= host.services(out);
            if (!changed) return;
        }
    }

    /** The system turns the screen as the top activity asks (requestedOrientation) and recreates it for the turn. */
    private boolean turnScreen(Entry top) {
        int asked = top.activity().getRequestedOrientation();
        boolean landscape = app.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? landscape : asked != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || !landscape)
            return false;
        // Only the top activity is recreated, and it is recreated even when it declares
        // orientation in android:configChanges. Android would instead call onConfigurationChanged
        // on such an activity. Lower activities keep their old configuration here, while Android
        // relaunches them when they come back to the front.
        RuntimeEnvironment.setQualifiers(landscape ? "+port" : "+land");
        top.controller.recreate();
        out.println("(the screen turned to " + (landscape ? "portrait" : "landscape") + ")");
        return true;
    }

    private void start(Intent intent, Activity caller, int requestCode) throws RuntimeException {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null) component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        // Robolectric's own stand-in for the system permission screen: the grant is answered in settle()
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) return;
        host.started("activity", intent);
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            out.println("(the app started something outside it: " + host.intents.get(host.intents.size() - 1) + ")");
            if (requestCode >= 0 && caller != null) outside = new Entry(null, caller, intent, requestCode);
            Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (top != null && top.resumed) {
                top.controller.pause().stop();
                top.resumed = false;
                away = true;
            }
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Entry e : stack) e.activity().finish();
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            int at = -1;
            for (int i = 0; i < stack.size(); i++) if (stack.get(i).activity().getClass() == type) at = i;
            if (at >= 0) for (int i = at; i < stack.size(); i++) stack.get(i).activity().finish();
        }
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && below.resumed && !below.activity().isFinishing()) below.controller.pause();
        Entry entry = new Entry(Robolectric.buildActivity(type, intent), caller, intent, requestCode);
        stack.add(entry);
        entry.controller.setup();
        entry.resumed = true;
        if (below != null && below.resumed && !below.activity().isFinishing()) {
            below.controller.stop();
            below.resumed = false;
        }
    }

    private void finish(Entry e) {
        stack.remove(e);
        Activity activity = e.activity();
        if (e.requestCode >= 0 && e.caller != null && !e.caller.isDestroyed()) {
            shadowOf(e.caller).receiveResult(e.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
        if (!activity.isDestroyed()) {
            if (e.resumed) e.controller.pause();
            e.controller.stop().destroy();
        }
        menus.remove(activity);
    }

    /** The device GPS as each context sees it (Robolectric keeps a LocationManager per context). */
    private Set<LocationManager> locationManagers() {
        Set<LocationManager> managers = Collections.newSetFromMap(new IdentityHashMap<>());
        managers.add((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        for (Entry e : stack) managers.add((LocationManager) e.activity().getSystemService(Context.LOCATION_SERVICE));
        // The GPS provider is switched on in each manager on every call. The app therefore never
        // sees location turned off, as a user can turn it off on a device.
        for (LocationManager lm : managers) shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return managers;
    }

    private Entry top() {
        if (stack.isEmpty()) throw new Refused("no activity is running");
        return stack.get(stack.size() - 1);
    }

    /** The top showing dialog of the top activity (AlertDialog, DialogFragment's dialog, progress dialog), or null. */
    private Dialog topDialog() {
        if (stack.isEmpty()) return null;
        Activity activity = top().activity();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (!d.isShowing()) continue;
            Activity owner = activityOf(d.getContext());
            if (owner == null || owner == activity) return d;
        }
        return null;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    // ---------------------------------------------------------------- the user's part

    private View root() {
        View popup = topPopup();
        if (popup != null) return popup;
        Dialog dialog = topDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().activity().getWindow().getDecorView();
    }

    /** The window added last, if it is a showing popup window (a drop-down list over the screen), else null. A field's
     *  error popup is not counted: it shows on the field, and the window under it keeps the input. */
    private static View topPopup() {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            List<View> windows = new ArrayList<>(ReflectionHelpers.<List<View>>getField(global, "mViews"));
            windows.removeIf(w -> w.getClass().getName().endsWith("PopupDecorView")
                    && ReflectionHelpers.getField(w, "this$0").getClass().getName().endsWith("ErrorPopup"));
            View last = windows.isEmpty() ? null : windows.get(windows.size() - 1);
            return last != null && last.getClass().getName().endsWith("PopupDecorView") && last.isAttachedToWindow() ? last : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private String idName(View v) {
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) == 0) return null; // none, or made at run time
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void visible(View v, List<View> into) {
        if (v.getVisibility() != View.VISIBLE) return;
        // laid out views that are wholly clipped or off the window are not on the screen
        // (a web view is kept: without a renderer its page never gets a size)
        if (!(v instanceof WebView) && v.getRootView().getWidth() > 0 && !v.getGlobalVisibleRect(new android.graphics.Rect())) return;
        into.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) visible(g.getChildAt(i), into);
        }
    }

    /** A visible view of the top window by id name, else by its text (exact, then ignoring case), else its hint; a
     *  "quoted" key is a field's whole hint, and a #n suffix names the n-th view so called. */
    private View find(String key) {
        List<View> views = new ArrayList<>();
        visible(root(), views);
        java.util.regex.Matcher nth = java.util.regex.Pattern.compile("(.+)#(\\d+)").matcher(key);
        if (!nth.matches()) return find(key, views);
        for (int n = Integer.parseInt(nth.group(2)); ; n--) {
            View v = find(nth.group(1), views);
            if (v == null || n <= 1) return v;
            views.remove(v);
        }
    }

    private View find(String key, List<View> views) {
        String name = key.startsWith("id/") ? key.substring(3) : key;
        for (View v : views) if (v instanceof TextView && ((TextView) v).getHint() != null
                && key.equals('"' + ((TextView) v).getHint().toString().trim() + '"')) return v;
        for (View v : views) if (name.equals(idName(v))) return v;
        for (View v : views) if (v instanceof TextView && key.equals(((TextView) v).getText().toString().trim())) return v;
        for (View v : views) if (v instanceof TextView && key.equalsIgnoreCase(((TextView) v).getText().toString().trim())) return v;
        for (View v : views) if (v instanceof TextView && ((TextView) v).getHint() != null
                && key.equalsIgnoreCase(((TextView) v).getHint().toString().trim())) return v;
        for (View v : views) if (v.getContentDescription() != null && key.equalsIgnoreCase(v.getContentDescription().toString())) return v;
        return null;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void click(String key, boolean longClick) {
        View v = find(key);
        if (v == null) throw new Refused("nothing visible is called " + key);
        for (View c = v; c != null; ) {
            ViewParent parent = c.getParent();
            if (!c.isEnabled()) {
                out.println("(" + describe(c) + " is disabled: not clicked)");
                return;
            }
            if (longClick ? c.isLongClickable() : (c.isClickable() || c.hasOnClickListeners())) {
                if (longClick) c.performLongClick();
                else c.performClick();
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView list = (AdapterView) parent;
                int position = list.getPositionForView(c);
                long id = list.getItemIdAtPosition(position);
                if (!longClick) list.performItemClick(c, position, id);
                else if (list.getOnItemLongClickListener() != null)
                    list.getOnItemLongClickListener().onItemLongClick(list, c, position, id);
                return;
            }
            c = parent instanceof View ? (View) parent : null;
        }
        if (longClick) v.performLongClick();
        else v.performClick();
    }

    /** The activity's options menu as the app builds it (made once per activity, as the framework does). */
    private Menu menuOf(Activity activity) {
        Menu menu = shadowOf(activity).getOptionsMenu();
        if (menu == null) menu = windowMenu(activity);
        if (menu != null) return menu;
        menu = menus.get(activity);
        if (menu == null) {
            // When neither Robolectric nor the window holds a menu, a PopupMenu's menu is filled
            // by calling onCreatePanelMenu and onPreparePanel directly, with a null view. It is
            // kept per activity and prepared only this once, where a device prepares the options
            // menu again before each showing.
            menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
            menus.put(activity, menu);
            activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
            activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        }
        return menu;
    }

    /** The options menu the activity's window made through its action bar (the framework's own panel), or null. */
    private static Menu windowMenu(Activity activity) {
        try {
            Object panel = ReflectionHelpers.callInstanceMethod(activity.getWindow(), "getPanelState",
                    ReflectionHelpers.ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL),
                    ReflectionHelpers.ClassParameter.from(boolean.class, false));
            return panel == null ? null : ReflectionHelpers.getField(panel, "menu");
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void menu(String key) {
        Activity activity = top().activity();
        String name = key.startsWith("id/") ? key.substring(3) : key;
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) throw new Refused("no id " + name);
        MenuItem item = menuOf(activity).findItem(id);
        // An id that exists in the app's resources but not in this menu still reaches
        // onMenuItemSelected, through a bare RoboMenuItem. On a device only items present in the
        // menu can be selected.
        if (item == null) item = new RoboMenuItem(id);
        else if (!item.isEnabled()) {
            out.println("(menu item " + name + " is disabled)");
            return;
        }
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
    }

    // ---------------------------------------------------------------- what the screen shows

    private String describe(View v) {
        StringBuilder s = new StringBuilder();
        String id = idName(v);
        if (id != null) s.append("id/").append(id).append(' ');
        s.append(v.getClass().getSimpleName());
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) s.append(" \"").append(shown(t).replace("\n", "\\n")).append('"');
            else if (t.getHint() != null && t.getHint().length() > 0) s.append(" (hint \"").append(t.getHint()).append("\")");
            if (t.getError() != null) s.append(" (error \"").append(t.getError()).append("\")");
        }
        if (v instanceof AdapterView) s.append(" (").append(((AdapterView<?>) v).getCount()).append(" items)");
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null)
            s.append(" (").append(((RecyclerView) v).getAdapter().getItemCount()).append(" items)");
        if (v instanceof Checkable) s.append(((Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
        if (v instanceof WebView) {
            // a renderer: the page it was asked for and the cookie it holds for it
            String url = shadowOf((WebView) v).getLastLoadedUrl();
            s.append(" url=").append(url);
            if (url != null) s.append(" cookie=").append(CookieManager.getInstance().getCookie(url));
        }
        if (!v.isEnabled()) s.append(" [disabled]");
        return s.toString();
    }

    /** The text as the screen shows it (a password as dots, a button in capitals). */
    private static String shown(TextView t) {
        return (t.getTransformationMethod() != null
                ? t.getTransformationMethod().getTransformation(t.getText(), t) : t.getText()).toString();
    }

    private boolean worthShowing(View v) {
        if (v instanceof TextView) return idName(v) != null || ((TextView) v).length() > 0;
        if (v instanceof AdapterView || v instanceof RecyclerView || v instanceof Checkable || v instanceof WebView) return true;
        if (idName(v) == null) return false;
        return v instanceof ImageView || v.isClickable() || v.getClass().getName().startsWith("fi.");
    }

    /** The top window's views; in full with the ids of views without text and the options menu, else briefly. */
    private void printScreen(boolean full) {
        if (stack.isEmpty()) {
            out.println("[no activity]");
            return;
        }
        Activity activity = top().activity();
        Dialog dialog = topDialog();
        out.println("[" + activity.getClass().getSimpleName()
                + (dialog != null ? " + dialog " + dialog.getClass().getSimpleName() : "") + (topPopup() != null ? " + popup" : "") + "]");
        List<View> views = new ArrayList<>();
        visible(root(), views);
        for (View v : views) {
            boolean text = v instanceof TextView && ((TextView) v).length() > 0;
            if (v instanceof EditText || v instanceof WebView || (full ? worthShowing(v) : text || v instanceof Checkable)) out.println("  " + describe(v));
        }
        if (full && dialog == null) {
            try {
                Menu menu = menuOf(activity);
                StringBuilder items = new StringBuilder();
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    if (!item.isVisible()) continue;
                    items.append(" ").append(app.getResources().getResourceEntryName(item.getItemId()));
                    if (item.isCheckable()) items.append(item.isChecked() ? "[x]" : "[ ]");
                }
                if (items.length() > 0) out.println("  menu:" + items);
            } catch (RuntimeException e) {
                out.println("  menu: not available (" + e + ")");
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (int i = toastsSeen; i < toasts.size(); i++) {
            out.println("  toast \"" + ReflectionHelpers.getField(shadowOf(toasts.get(i)), "text") + "\"");
        }
        toastsSeen = toasts.size();
    }

    private void printDialog() {
        Dialog dialog = topDialog();
        if (dialog == null) {
            out.println("no dialog");
            return;
        }
        out.println("dialog " + dialog.getClass().getName());
        List<View> views = new ArrayList<>();
        visible(dialog.getWindow().getDecorView(), views);
        List<String> buttons = new ArrayList<>();
        for (View v : views) {
            String id = idName(v);
            if (!(v instanceof TextView) || ((TextView) v).length() == 0) continue;
            String text = shown((TextView) v);
            if ("alertTitle".equals(id) || "title".equals(id)) out.println("  title: " + text);
            else if ("message".equals(id)) out.println("  message: " + text);
            else if (v instanceof android.widget.Button) buttons.add((id != null ? "id/" + id + " " : "") + "\"" + text + "\"");
            else out.println("  " + describe(v));
        }
        if (!buttons.isEmpty()) out.println("  buttons: " + String.join(", ", buttons));
    }

    private void shot(String file) throws IOException {
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            out.println("no picture: Robolectric's native graphics are not active here, so views do not draw pixels");
            return;
        }
        View decor = top().activity().getWindow().getDecorView();
        int w = decor.getWidth(), h = decor.getHeight();
        if (w == 0 || h == 0) {
            out.println("no picture: the window has no size yet");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = topDialog();
        if (dialog != null) {
            View d = dialog.getWindow().getDecorView();
            // The dialog is drawn at the window's centre over a fixed half-black dim, whatever its
            // window's gravity, position or dim amount. Popup windows and toasts are not drawn
            // into the picture.
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.save();
            canvas.translate(Math.max(0, (w - d.getWidth()) / 2f), Math.max(0, (h - d.getHeight()) / 2f));
            d.draw(canvas);
            canvas.restore();
        }
        File target = new File(file).getAbsoluteFile();
        if (target.getParentFile() != null) target.getParentFile().mkdirs();
        try (OutputStream o = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        out.println("wrote " + target + " (" + w + "x" + h + ")");
    }

    // ---------------------------------------------------------------- the Wi-Fi GNSS receiver

    /** Plays the Wi-Fi GNSS receiver: a TCP server on loopback that the app's Wi-Fi source connects to. */
    private static final class WifiReceiver {
        private final ServerSocket server;
        private final List<Socket> clients = new CopyOnWriteArrayList<>();

        WifiReceiver() throws IOException {
            server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread accept = new Thread(() -> {
                while (!server.isClosed()) {
                    try {
                        clients.add(server.accept());
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "wifi-receiver");
            accept.setDaemon(true);
            accept.start();
        }

        int port() {
            return server.getLocalPort();
        }

        int send(String text) {
            int sent = 0;
            for (Socket s : clients) {
                try {
                    s.getOutputStream().write(text.getBytes(StandardCharsets.US_ASCII));
                    s.getOutputStream().flush();
                    sent++;
                } catch (IOException e) {
                    clients.remove(s);
                }
            }
            return sent;
        }

        void close() throws IOException {
            server.close();
            for (Socket s : clients) s.close();
        }
    }
}
