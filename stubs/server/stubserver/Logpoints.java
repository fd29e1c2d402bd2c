// Replacement server for the app's backend: the logpoints. Each logpoint the app sends (api/1/logpoint/new.json) is
// kept, with the values sent, among the as-built points of its folder (FileEndpoints.asBuiltPoints, which also holds
// the seed's points and gives the as-built counts); edits (logpoint_edit.json) change it; the folder lists are
// answered from there. The code list (NFCL) files come from the seed: nfcl.json names one file per project.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Logpoints {

    /** A project's code list file, served as a document (ajax_nfcl_documents_in_project.json, api/1/file/{id}/get). */
    public static class CodeList {
        public int id;
        public int projectId;
        public String name;
        public String file;
        transient String text;
    }

    /** Logpoint parts of new.json kept under the names of the list's JSON (UserLogpoint), where they differ. */
    private static final Map<String, String> LIST_NAMES = Map.of("n", "x", "e", "y", "pointNumber", "number");

    public final List<CodeList> codeLists;
    private final State s;
    private final AtomicInteger nextId = new AtomicInteger(20001);

    Logpoints(State s) throws IOException {
        this.s = s;
        codeLists = s.seed("nfcl", new TypeToken<List<CodeList>>() { });
        for (CodeList c : codeLists) c.text = Files.readString(s.seedDir.resolve(c.file), StandardCharsets.UTF_8);
    }

    /** Keeps a point the user sent to the folder; lat/lon come from n/e by the project's projection when not sent. */
    public JsonObject add(State.Project project, State.User user, int folderId, Map<String, String> sent) {
        JsonObject p = new JsonObject();
        p.addProperty("id", nextId.getAndIncrement());
        sent.forEach((k, v) -> p.addProperty(LIST_NAMES.getOrDefault(k, k), v));
        p.addProperty("folderId", folderId);
        // The app sends whole seconds; the lists carry milliseconds.
        long seconds;
        try {
            seconds = Long.parseLong(sent.get("timestamp"));
        } catch (RuntimeException e) {
            seconds = System.currentTimeMillis() / 1000;
        }
        p.addProperty("timestamp", seconds * 1000);
        JsonObject creator = new JsonObject();
        creator.addProperty("username", user.username);
        p.add("creator", creator);
        String type = p.has("type") ? p.get("type").getAsString() : "";
        p.addProperty("iconImage", "rovergps_" + (type.contains("RTK") || type.contains("Fix") ? "green" : "black"));
        project(project, p, false);
        s.files.asBuiltPoints.computeIfAbsent(folderId, f -> Collections.synchronizedList(new ArrayList<>())).add(p);
        return p;
    }

    /** The point with that id and the project of its folder, or null. */
    public Object[] byId(int id) {
        for (Map.Entry<Integer, List<JsonObject>> e : s.files.asBuiltPoints.entrySet())
            synchronized (e.getValue()) {
                for (JsonObject p : e.getValue())
                    if (p.has("id") && p.get("id").getAsInt() == id) return new Object[] {p, projectOf(e.getKey())};
            }
        return null;
    }

    /** The folder's points as the list sends them: the stored values, N/E or lat/lon filled in by the projection. */
    public List<JsonObject> inFolder(State.Project project, int folderId) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> points = s.files.asBuiltPoints.getOrDefault(folderId, List.of());
        synchronized (points) {
            for (JsonObject p : points) {
                JsonObject copy = p.deepCopy();
                copy.addProperty("folderId", folderId);
                project(project, copy, true);
                out.add(copy);
            }
        }
        return out;
    }

    /** The project whose file tree holds the folder, or null. */
    public State.Project projectOf(int folderId) {
        for (Map.Entry<Integer, JsonObject> e : s.files.trees.entrySet()) {
            boolean[] found = {false};
            FileEndpoints.forEachFolder(e.getValue(), f -> found[0] |= f.get("id").getAsInt() == folderId);
            if (found[0]) return s.project(String.valueOf(e.getKey()));
        }
        return null;
    }

    public CodeList codeListFor(int projectId) {
        return codeLists.stream().filter(c -> c.projectId == projectId).findFirst().orElse(null);
    }

    public CodeList codeList(int id) {
        return codeLists.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    /**
     * Fills lat/lon from x (N) and y (E), or (toProjected) x/y from lat/lon, with the project's proj4 definition, where
     * they are missing. Projects without one keep what they have.
     */
    private static void project(State.Project project, JsonObject p, boolean toProjected) {
        String proj4 = project == null || project.cs == null || !project.cs.has("proj4Text") ? "" : project.cs.get("proj4Text").getAsString();
        boolean hasLatLon = !blank(p.get("lat")) && !blank(p.get("lon"));
        boolean hasNE = !blank(p.get("x")) && !blank(p.get("y"));
        if (proj4.isBlank() || (toProjected ? hasNE || !hasLatLon : hasLatLon || !hasNE)) return;
        try {
            CRSFactory crs = new CRSFactory();
            CoordinateTransformFactory f = new CoordinateTransformFactory();
            org.locationtech.proj4j.CoordinateReferenceSystem local = crs.createFromParameters("project", proj4);
            org.locationtech.proj4j.CoordinateReferenceSystem wgs84 = crs.createFromParameters("wgs84", "+proj=longlat +datum=WGS84 +no_defs");
            ProjCoordinate out = new ProjCoordinate();
            if (toProjected) {
                CoordinateTransform t = f.createTransform(wgs84, local);
                t.transform(new ProjCoordinate(p.get("lon").getAsDouble(), p.get("lat").getAsDouble()), out);
                p.addProperty("x", String.format(java.util.Locale.ROOT, "%.3f", out.y));
                p.addProperty("y", String.format(java.util.Locale.ROOT, "%.3f", out.x));
            } else {
                f.createTransform(local, wgs84).transform(new ProjCoordinate(p.get("y").getAsDouble(), p.get("x").getAsDouble()), out);
                p.addProperty("lat", String.valueOf(out.y));
                p.addProperty("lon", String.valueOf(out.x));
            }
        } catch (RuntimeException e) {
            // values that are not numbers: the point is kept as sent
        }
    }

    private static boolean blank(JsonElement e) {
        return e == null || e.isJsonNull() || e.getAsString().isBlank();
    }
}
