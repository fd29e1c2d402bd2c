// Replacement server for the app's backend: the logpoint endpoints (new, edit, an as-built folder's list) and the
// project's code list (NFCL) document, answered from Logpoints (State.logpoints) and the as-built points it keeps.
package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import stubserver.Router.Reply;
import stubserver.State.Caller;
import stubserver.State.Project;

import static stubserver.Endpoints.KUURA;
import static stubserver.Endpoints.map;

public final class LogpointEndpoints {

    private LogpointEndpoints() {
    }

    static void register(Router r, State s) {
        try {
            s.logpoints = new Logpoints(s);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Logpoints lp = s.logpoints;
        r.add("POST", KUURA + "api/1/logpoint/new.json", q -> {
            Caller c = s.caller(q);
            if (c == null) return Endpoints.loggedOut();
            Map<String, String> sent = q.form();
            int folderId = parseInt(sent.get("folderId"));
            Project p = lp.projectOf(folderId);
            if (p == null || s.projectFor(c.user, String.valueOf(p.id)) == null || !s.files.asBuiltCounts(p.id).containsKey(folderId))
                return map("status", false, "login", true, "error", "no such as-built folder: " + sent.get("folderId"));
            return map("status", true, "login", true, "id", lp.add(p, c.user, folderId, sent).get("id").getAsInt());
        });
        r.add("POST", KUURA + "logpoint_edit.json", q -> {
            Caller c = s.caller(q);
            if (c == null) return Endpoints.loggedOut();
            Map<String, String> f = q.form();
            Object[] found = lp.byId(parseInt(f.get("id")));
            if (found == null || found[1] == null || s.projectFor(c.user, String.valueOf(((Project) found[1]).id)) == null)
                return map("status", false, "login", true, "error", "no such logpoint: " + f.get("id"));
            JsonObject point = (JsonObject) found[0];
            synchronized (point) {
                if (f.containsKey("pointname")) point.addProperty("pointName", f.get("pointname"));
                for (String k : List.of("linecode", "code", "stickHeight", "z"))
                    if (f.containsKey(k)) point.addProperty(k, f.get(k));
            }
            return map("status", true, "login", true);
        });
        r.add("GET", KUURA + "api/1/logpoint/folder_{folderId}.json", q -> {
            int folderId = parseInt(q.path.get("folderId"));
            Project folderProject = lp.projectOf(folderId);
            return Endpoints.project(s, q, folderProject == null ? "" : String.valueOf(folderProject.id),
                    (c, p) -> map("status", true, "login", true, "logpoints", lp.inFolder(p, folderId)));
        });
        r.add("GET", KUURA + "ajax_nfcl_documents_in_project.json", q -> Endpoints.project(s, q, q.query.get("projectId"), (c, p) -> {
            Logpoints.CodeList list = lp.codeListFor(p.id);
            return map("status", true, "login", true, "idocuments",
                    list == null ? List.of() : List.of(map("id", list.id, "folderId", 0, "name", list.name, "version", 1)));
        }));
        r.add("GET", KUURA + "api/1/file/{id}/get", q -> {
            Logpoints.CodeList list = lp.codeList(parseInt(q.path.get("id")));
            if (list == null) return null; // not a code list: the next route serving file ids (documents, media)
            Object allowed = Endpoints.project(s, q, String.valueOf(list.projectId), (c, p) -> p);
            if (!(allowed instanceof Project)) return allowed instanceof Reply ? allowed : Reply.json(401, allowed);
            return new Reply(200, "application/octet-stream", list.text.getBytes(StandardCharsets.UTF_8))
                    .header("Content-Disposition", "attachment; filename=\"" + list.name + "\"");
        });
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
