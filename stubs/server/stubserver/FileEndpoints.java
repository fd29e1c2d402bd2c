// Replacement server for the app's backend: the project's files. The file tree (file_tree.json) comes from the seed
// files.json; the logpoint counts per folder (counts_for_folders_and_models.json, and the legacy client's POST that
// carries the CSRF token from api/1/app/csrf_token.json) are counted from the as-built points the server holds; a PDF
// of the tree is drawn on download (api/1/file/{id}/get). The models' contents: ModelEndpoints; tiles: MapEndpoints.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.Router.Reply;
import stubserver.Router.Req;

public final class FileEndpoints {
    static final String CSRF_HEADER = "X-CSRF-TOKEN";
    static final String CSRF_PARAMETER = "_csrf";

    /** One project's entry in files.json. */
    static final class ProjectFiles {
        int projectId;
        /** The project's coordinate system for proj4j, where its cs gives none. */
        String proj4;
        JsonObject tree;
    }

    /** proj4 strings of projects whose cs gives none, by project id. */
    final Map<Integer, String> proj4 = new LinkedHashMap<>();
    /** Seed file tree per project id, as in files.json (as-built flags and seed points included). */
    public final Map<Integer, JsonObject> trees = new LinkedHashMap<>();
    /** As-built points per folder id: the seed's, and what the app adds. */
    public final Map<Integer, List<JsonObject>> asBuiltPoints = new ConcurrentHashMap<>();
    /** CSRF token per session (legacy client). */
    public final Map<String, String> csrfTokens = new ConcurrentHashMap<>();

    private FileEndpoints(State s) throws IOException {
        List<ProjectFiles> seed = s.seed("files", new TypeToken<List<ProjectFiles>>() { });
        for (ProjectFiles f : seed) {
            trees.put(f.projectId, f.tree);
            if (f.proj4 != null) proj4.put(f.projectId, f.proj4);
            forEachFolder(f.tree, folder -> {
                if (!folder.has("logpoints")) return;
                List<JsonObject> points = Collections.synchronizedList(new ArrayList<>());
                folder.getAsJsonArray("logpoints").forEach(p -> points.add(p.getAsJsonObject()));
                asBuiltPoints.put(folder.get("id").getAsInt(), points);
            });
        }
    }

    static void register(Router r, State s) {
        FileEndpoints f;
        ModelEndpoints m;
        try {
            f = new FileEndpoints(s);
            s.files = f;
            m = new ModelEndpoints(s);
            MapEndpoints.register(r, s, m);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ModelEndpoints.register(r, s, m);
        String k = Endpoints.KUURA;
        r.add("GET", k + "api/1/project/{projectId}/file_tree.json", q -> Endpoints.project(s, q, q.path.get("projectId"),
                (c, p) -> f.treeJson(f.trees.get(p.id))));
        r.add("GET", k + "api/1/app/csrf_token.json", q -> {
            State.Caller c = s.caller(q);
            if (c == null) return Endpoints.loggedOut();
            String token = f.csrfTokens.computeIfAbsent(c.session, x -> UUID.randomUUID().toString());
            return Endpoints.map("status", true, "login", true, "headerName", CSRF_HEADER, CSRF_HEADER, token,
                    "parameterName", CSRF_PARAMETER, "token", token);
        });
        // A document of the tree: its seed PDF; other files are left to the next route that serves file ids.
        r.add("GET", k + "api/1/file/{id}/get", q -> {
            ModelEndpoints.Found found = s.caller(q) == null ? null : m.find(s.caller(q), q.path.get("id"));
            if (found == null || !found.content.has("pdf")) return null;
            return new Reply(200, "application/pdf", TileDrawer.pdf(found.entry.get("name").getAsString(), found.content.get("pdf").getAsString()))
                    .header("Content-Disposition", "attachment; filename=\"" + found.entry.get("name").getAsString() + "\"");
        });
        r.add("GET", k + "api/1/logpoint/counts_for_folders_and_models.json", q -> f.counts(s, q, q.query));
        r.add("POST", k + "api/1/logpoint/counts_for_folders_and_models.json", q -> {
            State.Caller c = s.caller(q);
            String token = c == null ? null : f.csrfTokens.get(c.session);
            if (c != null && (token == null || !token.equals(q.query.get(CSRF_PARAMETER))))
                return Reply.json(403, Endpoints.map("status", false, "login", true, "error", "CSRF token missing or wrong"));
            return f.counts(s, q, q.form());
        });
    }

    /**
     * Logpoints per as-built folder of the project, by folder id: the as-built part of the counts, counted from the
     * points the server holds for the project's as-built folders.
     */
    public Map<Integer, Integer> asBuiltCounts(int projectId) {
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        forEachFolder(trees.get(projectId), folder -> {
            if (!folder.has("asBuilt") || !folder.get("asBuilt").getAsBoolean()) return;
            int id = folder.get("id").getAsInt();
            counts.put(id, asBuiltPoints.getOrDefault(id, List.of()).size());
        });
        return counts;
    }

    /** The counts of the asked folders that are in the project's tree (0 for a folder with no points), as text. */
    private Object counts(State s, Req q, Map<String, String> params) throws Exception {
        return Endpoints.project(s, q, params.get("projectId"), (c, p) -> {
            Map<Integer, Integer> asBuilt = asBuiltCounts(p.id);
            List<Integer> inTree = new ArrayList<>();
            forEachFolder(trees.get(p.id), folder -> inTree.add(folder.get("id").getAsInt()));
            Map<String, Integer> folderCounts = new LinkedHashMap<>();
            for (String id : params.getOrDefault("folderIds", "").split(",")) {
                id = id.trim();
                if (!id.matches("\\d+") || !inTree.contains(Integer.parseInt(id))) continue;
                folderCounts.put(id, asBuilt.getOrDefault(Integer.parseInt(id), 0));
            }
            // The app reads this by hand: folderCounts first, its "}" the first one in the text.
            return Reply.text(200, "application/json; charset=utf-8",
                    Router.GSON.toJson(Endpoints.map("folderCounts", folderCounts, "status", true, "login", true)));
        });
    }

    /** The folder as file_tree.json sends it: without the seed's own keys, each model with its folderId. */
    private JsonObject treeJson(JsonObject folder) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : folder.entrySet()) {
            if (e.getKey().equals("asBuilt") || e.getKey().equals("logpoints") || e.getKey().equals("folders")) continue;
            out.add(e.getKey(), e.getValue().deepCopy());
        }
        JsonArray folders = new JsonArray();
        if (folder.has("folders")) folder.getAsJsonArray("folders").forEach(f -> folders.add(treeJson(f.getAsJsonObject())));
        out.add("folders", folders);
        if (!out.has("models")) out.add("models", new JsonArray());
        out.getAsJsonArray("models").forEach(m -> m.getAsJsonObject().addProperty("folderId", folder.get("id").getAsInt()));
        return out;
    }

    interface FolderVisitor {
        void visit(JsonObject folder);
    }

    /** Visits the folder and its subfolders depth first. */
    static void forEachFolder(JsonObject folder, FolderVisitor v) {
        if (folder == null) return;
        v.visit(folder);
        if (folder.has("folders")) folder.getAsJsonArray("folders").forEach(f -> forEachFolder(f.getAsJsonObject(), v));
    }

    /** The seed model of the project with that id, or null. */
    JsonObject model(int projectId, int modelId) {
        JsonObject[] found = new JsonObject[1];
        forEachFolder(trees.get(projectId), folder -> {
            if (folder.has("models"))
                folder.getAsJsonArray("models").forEach(m -> {
                    if (m.getAsJsonObject().get("id").getAsInt() == modelId) found[0] = m.getAsJsonObject();
                });
        });
        return found[0];
    }
}
