// Replacement server for the app's backend: photos and reports. It lists the project's photos
// (images_with_creator.json), its geolocated PDF documents (documents_with_geographic_point.json) and its report
// templates (report-templates.json) from the seed media.json plus what the app uploads; it is the upload target
// (async-upload answers an uploadUrl on this server, the PUT there stores the file, and the photo or report is then
// listed); it serves the pictures, the documents and the templates. Seed pictures are small solid JPEGs and seed
// PDFs one-page files (TileDrawer.pdf), both made at start.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import stubserver.Router.Reply;
import stubserver.Router.Req;
import stubserver.State.Caller;

public final class MediaEndpoints {
    static final String UPLOAD = "/upload/";

    /** One project's entry in media.json. */
    static final class ProjectMedia {
        int projectId;
        List<JsonObject> images = new ArrayList<>();
        List<JsonObject> documents = new ArrayList<>();
        List<JsonObject> templates = new ArrayList<>();
    }

    /** An upload announced by async-upload and waiting for its PUT. */
    public static final class Upload {
        public final String uuid = UUID.randomUUID().toString();
        /** "image" or "model". */
        public final String kind;
        public final int projectId;
        public final String username;
        public final JsonObject request;
        /** The stored bytes once the PUT came; null before. */
        public volatile byte[] content;
        public volatile String contentType;

        Upload(String kind, int projectId, String username, JsonObject request) {
            this.kind = kind;
            this.projectId = projectId;
            this.username = username;
            this.request = request;
        }
    }

    /** Photos, documents and templates per project id: the seed's, then the uploaded ones. */
    public final Map<Integer, List<JsonObject>> images = new ConcurrentHashMap<>();
    public final Map<Integer, List<JsonObject>> documents = new ConcurrentHashMap<>();
    public final Map<Integer, List<JsonObject>> templates = new ConcurrentHashMap<>();
    /** File contents by image id, document id and template id. */
    public final Map<Integer, byte[]> imageFiles = new ConcurrentHashMap<>();
    public final Map<Integer, byte[]> documentFiles = new ConcurrentHashMap<>();
    public final Map<Integer, byte[]> templateFiles = new ConcurrentHashMap<>();
    /** Every upload announced, by uuid, in order. */
    public final Map<String, Upload> uploads = Collections.synchronizedMap(new java.util.LinkedHashMap<>());
    private final AtomicInteger nextId = new AtomicInteger(80000);

    private MediaEndpoints(State s) throws IOException {
        for (ProjectMedia m : s.seed("media", new TypeToken<List<ProjectMedia>>() { })) {
            images.put(m.projectId, Collections.synchronizedList(new ArrayList<>(m.images)));
            documents.put(m.projectId, Collections.synchronizedList(new ArrayList<>(m.documents)));
            templates.put(m.projectId, Collections.synchronizedList(new ArrayList<>(m.templates)));
            int shade = 0;
            for (JsonObject i : m.images) imageFiles.put(i.get("id").getAsInt(), jpeg(new Color(60 + 40 * shade++, 120, 90)));
            for (JsonObject d : m.documents)
                documentFiles.put(d.get("id").getAsInt(), TileDrawer.pdf(d.get("name").getAsString(), string(d, "description")));
            for (JsonObject t : m.templates)
                templateFiles.put(t.get("id").getAsInt(), TileDrawer.pdf(t.get("name").getAsString(), string(t, "description")));
        }
    }

    static void register(Router r, State s) {
        MediaEndpoints m;
        try {
            m = new MediaEndpoints(s);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.media = m;
        String k = Endpoints.KUURA;
        r.add("GET", k + "1/project/{projectId}/images_with_creator.json", q -> Endpoints.project(s, q, q.path.get("projectId"),
                (c, p) -> Endpoints.map("status", true, "login", true, "images", m.list(m.images, p.id))));
        r.add("GET", k + "api/1/image/{imageId}_{imageType}.jpg", q -> {
            if (s.caller(q) == null) return Reply.json(401, Endpoints.loggedOut());
            return file(m.imageFiles, q.path.get("imageId"), "image/jpeg");
        });
        r.add("GET", k + "api/1/report-templates.json", q -> Endpoints.project(s, q, q.query.get("projectId"),
                (c, p) -> Endpoints.map("status", true, "login", true, "templates", m.list(m.templates, p.id))));
        r.add("GET", k + "api/1/report-template/{templateId}/file", q -> {
            if (s.caller(q) == null) return Reply.json(401, Endpoints.loggedOut());
            return file(m.templateFiles, q.path.get("templateId"), "application/pdf");
        });
        r.add("GET", k + "documents_with_geographic_point.json", q -> Endpoints.project(s, q, q.query.get("projectId"), (c, p) -> {
            String ext = q.query.get("extension");
            List<JsonObject> located = new ArrayList<>();
            for (JsonObject d : m.list(m.documents, p.id))
                if (d.has("geographicPoint") && (ext == null || d.get("name").getAsString().toLowerCase().endsWith("." + ext)))
                    located.add(d);
            return Endpoints.map("status", true, "login", true, "documents", located);
        }));
        r.add("GET", k + "api/1/file/{id}/get", q -> {
            if (s.caller(q) == null) return Reply.json(401, Endpoints.loggedOut());
            return file(m.documentFiles, q.path.get("id"), "application/pdf");
        });
        r.add("POST", k + "api/1/image/async-upload", q -> m.announce(s, q, "image"));
        r.add("POST", k + "api/1/model/async-upload", q -> m.announce(s, q, "model"));
        r.add("PUT", UPLOAD + "{uuid}", q -> m.store(s, q));
    }

    private List<JsonObject> list(Map<Integer, List<JsonObject>> byProject, int projectId) {
        List<JsonObject> l = byProject.getOrDefault(projectId, List.of());
        synchronized (l) {
            return new ArrayList<>(l);
        }
    }

    private static Reply file(Map<Integer, byte[]> files, String id, String type) {
        byte[] bytes = id.matches("\\d+") ? files.get(Integer.parseInt(id)) : null;
        if (bytes == null) return Reply.json(404, Endpoints.map("status", false, "login", true, "error", "no file " + id));
        return new Reply(200, type, bytes);
    }

    /** async-upload: the caller's current project gets an upload waiting for its PUT at an uploadUrl on this server. */
    private Object announce(State s, Req q, String kind) throws IOException {
        Caller c = s.caller(q);
        if (c == null) return Reply.json(401, Endpoints.loggedOut());
        // The legacy (cookie) client must send the CSRF token of its session as a header.
        if (!c.session.startsWith("iam:")) {
            String token = s.files == null ? null : s.files.csrfTokens.get(c.session);
            if (token == null || !token.equals(q.header(FileEndpoints.CSRF_HEADER)))
                return Reply.json(403, Endpoints.map("status", false, "login", true, "error", "CSRF token missing or wrong"));
        }
        Integer projectId = s.currentProject.get(c.session);
        if (projectId == null) return Reply.json(409, Endpoints.map("status", false, "login", true, "error", "no current project"));
        JsonObject request = q.json(JsonObject.class);
        Upload u = new Upload(kind, projectId, c.user.username, request);
        uploads.put(u.uuid, u);
        String name = string(request, "filename");
        JsonObject document = new JsonObject();
        document.addProperty("uuid", u.uuid);
        document.addProperty("headUuid", u.uuid);
        document.addProperty("name", name);
        document.addProperty("folderPath", folderName(s, projectId, string(request, "folderUuid")));
        document.addProperty("uuidPath", string(request, "folderUuid") + "/" + u.uuid);
        document.addProperty("version", 1);
        document.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        document.addProperty("state", "UPLOADING");
        document.addProperty("filesize", request.has("size") ? request.get("size").getAsInt() : 0);
        document.addProperty("md5", "");
        document.addProperty("properties", "");
        return Reply.json(200, Endpoints.map("uploadUrl", StubServer.baseUrl() + UPLOAD + u.uuid,
                        "contentType", string(request, "contentType"), "expires", String.valueOf(System.currentTimeMillis() + 3_600_000),
                        "document", document))
                .header("Location", StubServer.baseUrl() + Endpoints.KUURA + "api/1/document/" + u.uuid);
    }

    /** The PUT to an uploadUrl: stores the file, and the photo or document is listed from then on. */
    private Object store(State s, Req q) throws IOException {
        Upload u = uploads.get(q.path.get("uuid"));
        if (u == null) return Reply.json(404, Endpoints.map("error", "no such upload"));
        if (u.content != null) return Reply.json(409, Endpoints.map("error", "already uploaded"));
        u.content = q.body();
        u.contentType = q.header("Content-Type");
        int id = nextId.incrementAndGet();
        JsonObject r = u.request;
        JsonObject point = new JsonObject();
        point.addProperty("lat", r.has("lat") ? r.get("lat").getAsDouble() : 0);
        point.addProperty("lon", r.has("lon") ? r.get("lon").getAsDouble() : 0);
        JsonObject creator = new JsonObject();
        creator.addProperty("username", u.username);
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("name", string(r, "filename"));
        item.addProperty("description", string(r, "description"));
        item.addProperty("folderId", folderId(s, u.projectId, string(r, "folderUuid")));
        item.add("creator", creator);
        boolean located = point.get("lat").getAsDouble() != 0 || point.get("lon").getAsDouble() != 0;
        if (u.kind.equals("image")) {
            item.addProperty("timestamp", System.currentTimeMillis());
            item.addProperty("direction", r.has("direction") && !r.get("direction").isJsonNull() ? r.get("direction").getAsInt() : 0);
            item.addProperty("complete", true);
            if (located) item.add("geographicPoint", point);
            imageFiles.put(id, u.content);
            images.computeIfAbsent(u.projectId, x -> Collections.synchronizedList(new ArrayList<>())).add(item);
        } else {
            item.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
            item.addProperty("folderUuid", string(r, "folderUuid"));
            if (located) {
                item.addProperty("lat", point.get("lat").getAsString());
                item.addProperty("lng", point.get("lon").getAsString());
                item.add("geographicPoint", point);
            }
            documentFiles.put(id, u.content);
            documents.computeIfAbsent(u.projectId, x -> Collections.synchronizedList(new ArrayList<>())).add(item);
        }
        return new Reply(200, "text/plain", new byte[0]);
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The folder of the project's file tree with that uuid: its id (-1 if none) or name ("" if none). */
    private static int folderId(State s, int projectId, String uuid) {
        JsonObject f = folder(s, projectId, uuid);
        return f == null ? -1 : f.get("id").getAsInt();
    }

    private static String folderName(State s, int projectId, String uuid) {
        JsonObject f = folder(s, projectId, uuid);
        return f == null ? "" : f.get("name").getAsString();
    }

    private static JsonObject folder(State s, int projectId, String uuid) {
        JsonObject[] found = new JsonObject[1];
        if (s.files != null) FileEndpoints.forEachFolder(s.files.trees.get(projectId), f -> {
            if (f.has("uuid") && f.get("uuid").getAsString().equals(uuid)) found[0] = f;
        });
        return found[0];
    }

    /** A small JPEG of one colour. */
    static byte[] jpeg(Color color) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
