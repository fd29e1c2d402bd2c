// Replacement server for the app's backend, discovery and sign-in stand-in: its state. Users and projects come from
// the seed (users.json, projects.json: first looked up in the data dir, then in the seed dir); sessions, tokens, the
// current project per session and the logged project access events are kept from what clients send.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class State {

    public static class User {
        public String uuid;
        public String username;
        public String password;
        /** Not known to the sign-in service: its token endpoint answers so that the app falls back to the cookie login. */
        public boolean legacyOnly;
        /** Project uuids the user may open. */
        public List<String> projects = new ArrayList<>();
        /** Role objects as IAM's user/{uuid}/roles returns them: {name, uuid, privileges}. */
        public JsonArray roles = new JsonArray();
    }

    public static class Project {
        public int id;
        public String uuid;
        public String name;
        /** ProjectCs fields: name, proj4, proj4Text, dorradorSrIdentifier, dorradorHeightSystemIdentifier. */
        public JsonObject cs;
        /** Corner points of the project area: Point objects {lat, lon, easting, northing, ...}. */
        public JsonObject minPoint;
        public JsonObject maxPoint;
    }

    /** One logged access (logProjectAccessEvent.json). */
    public static class AccessEvent {
        public final int projectId;
        public final String userUuid;
        public final String session;
        public final long timestamp = System.currentTimeMillis();

        AccessEvent(int projectId, String userUuid, String session) {
            this.projectId = projectId;
            this.userUuid = userUuid;
            this.session = session;
        }
    }

    /** Who is calling: the user and a session key ("iam:uuid" for bearer calls, the cookie value for cookie calls). */
    public static class Caller {
        public final User user;
        public final String session;

        Caller(User user, String session) {
            this.user = user;
            this.session = session;
        }
    }

    public final List<User> users;
    public final List<Project> projects;
    public final Jwt jwt = new Jwt();
    /** Version the discovery answers for field-app-android; above 186 the app offers an update. */
    public volatile int appVersion = 186;
    public volatile int tokenLifetimeSeconds = 3600;
    public final Map<String, String> sessions = new ConcurrentHashMap<>();       // cookie value -> user uuid
    public final Map<String, String> refreshTokens = new ConcurrentHashMap<>();  // refresh token -> user uuid
    public final Map<String, Integer> currentProject = new ConcurrentHashMap<>(); // session key -> project id
    public final List<AccessEvent> accessEvents = Collections.synchronizedList(new ArrayList<>());
    /** Every request received, as "METHOD host:port path", in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    State(Path dataDir, Path seedDir) throws IOException {
        this.dataDir = dataDir;
        this.seedDir = seedDir;
        users = read(dataDir, seedDir, "users", new TypeToken<List<User>>() { });
        projects = read(dataDir, seedDir, "projects", new TypeToken<List<Project>>() { });
    }

    /** Reads the list under key `name` of name.json: {"comment": "...", "name": [...]}. */
    private static <T> T read(Path dataDir, Path seedDir, String name, TypeToken<T> type) throws IOException {
        Path file = Files.exists(dataDir.resolve(name + ".json")) ? dataDir.resolve(name + ".json") : seedDir.resolve(name + ".json");
        JsonObject root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
        return Router.GSON.fromJson(root.get(name), type.getType());
    }

    public User userByName(String username) {
        return users.stream().filter(u -> u.username.equals(username)).findFirst().orElse(null);
    }

    public User userByUuid(String uuid) {
        return users.stream().filter(u -> u.uuid.equals(uuid)).findFirst().orElse(null);
    }

    public Project project(String idOrUuid) {
        return projects.stream().filter(p -> p.uuid.equals(idOrUuid) || String.valueOf(p.id).equals(idOrUuid))
                .findFirst().orElse(null);
    }

    /** The project if it exists and the user may open it, else null. */
    public Project projectFor(User user, String idOrUuid) {
        Project p = idOrUuid == null ? null : project(idOrUuid);
        return p != null && user.projects.contains(p.uuid) ? p : null;
    }

    public String newSession(User user) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, user.uuid);
        return id;
    }

    /** Caller of a backend request: a valid bearer id token first, then the session cookie; null when neither. */
    public Caller caller(Router.Req req) {
        User bearer = bearerUser(req);
        if (bearer != null) return new Caller(bearer, "iam:" + bearer.uuid);
        String cookie = req.cookie(StubServer.SESSION_COOKIE);
        String uuid = cookie == null ? null : sessions.get(cookie);
        return uuid == null ? null : new Caller(userByUuid(uuid), cookie);
    }

    public User bearerUser(Router.Req req) {
        String auth = req.header("Authorization");
        JsonObject claims = auth != null && auth.startsWith("Bearer ") ? jwt.verify(auth.substring(7)) : null;
        return claims == null || !claims.has("cognito:username") ? null : userByUuid(claims.get("cognito:username").getAsString());
    }

    /** Where seed files are looked up: the data dir first, then the seed dir. */
    final Path dataDir;
    /** The seed folder: data files (height system grids) are served from it as they are. */
    public final Path seedDir;

    /** The list under key `name` of the seed file name.json (see read). */
    public <T> T seed(String name, TypeToken<T> type) throws IOException {
        return read(dataDir, seedDir, name, type);
    }

    /** The project's files: trees, as-built points, CSRF tokens (FileEndpoints). */
    public FileEndpoints files;

    /** Code lists and the logpoints' positions (LogpointEndpoints). */
    public Logpoints logpoints;

    /** Photos, reports, templates and uploads (MediaEndpoints). */
    public MediaEndpoints media;
}
