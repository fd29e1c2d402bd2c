// Replacement server for the app's backend, discovery and sign-in stand-in: the endpoints. Discovery
// (DiscoveryApiService), the sign-in stand-in (IamApiService) and the backend (APIService, below /kuura/) answer from
// State. Later endpoints are added the same way: router.add(method, pattern, handler).
package stubserver;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import stubserver.Router.Reply;
import stubserver.Router.Req;
import stubserver.State.Caller;
import stubserver.State.Project;
import stubserver.State.User;

public final class Endpoints {
    public static final String KUURA = "/kuura/";
    static final String APP_SERVICE = "field-app-android";
    static final String KUURA_SERVICE = "kuura-api";
    static final String APP_URL = "https://play.google.com/store/apps/details?id=fi.peltevel.kuuratablet";

    private Endpoints() {
    }

    static void register(Router r, State s) {
        discovery(r, s);
        iam(r, s);
        backend(r, s);
        FileEndpoints.register(r, s);
        LogpointEndpoints.register(r, s);
        MediaEndpoints.register(r, s);
        TeamEndpoints.register(r, s);
        GnssEndpoints.register(r, s);
    }

    // ---- discovery: base "/" ----

    private static void discovery(Router r, State s) {
        r.add("GET", "/v1/service-instances/{instance}/endpoints", q -> {
            String service = q.query.getOrDefault("serviceName", "");
            if (service.equals(APP_SERVICE)) return List.of(endpoint(APP_SERVICE, s.appVersion, APP_URL));
            if (service.equals(KUURA_SERVICE)) return List.of(kuuraEndpoint());
            return List.of();
        });
        r.add("GET", "/v1/projects/{uuid}/service-instances", q -> {
            Project p = s.project(q.path.get("uuid"));
            if (p == null || !p.uuid.equals(q.path.get("uuid"))) return List.of();
            return List.of(map("serviceInstanceId", "stub-" + p.uuid, "priority", 1, "endpoints", List.of(kuuraEndpoint())));
        });
    }

    private static Map<String, Object> kuuraEndpoint() {
        // The app appends "/" to this base, giving the same /kuura/ base as the legacy client.
        return endpoint(KUURA_SERVICE, 1, StubServer.baseUrl() + KUURA.substring(0, KUURA.length() - 1));
    }

    private static Map<String, Object> endpoint(String name, int version, String baseUrl) {
        return map("serviceName", name, "serviceVersion", version, "baseUrl", baseUrl);
    }

    // ---- sign-in (IAM) stand-in: base "/" ----

    private static void iam(Router r, State s) {
        r.add("POST", "/auth/token", q -> {
            Map<String, String> f = q.form();
            User user;
            if ("refresh_token".equals(f.get("grant_type"))) {
                String uuid = f.get("refresh_token") == null ? null : s.refreshTokens.get(f.get("refresh_token"));
                user = uuid == null ? null : s.userByUuid(uuid);
            } else if ("password".equals(f.get("grant_type"))) {
                user = s.userByName(f.get("username"));
                if (user != null && user.legacyOnly) {
                    // The sign-in service does not know this user, whatever the password: not a token answer but a web
                    // page with 200. The app's IAM call fails with a parse error (JsonSyntaxException), which
                    // IamService.loginAsync turns into IllegalStateException and LoginOperator into the cookie login.
                    return Reply.text(200, "text/html; charset=utf-8",
                            "<html><body>The sign-in for " + user.username + " has moved.</body></html>");
                }
                if (user != null && !user.password.equals(f.get("password"))) user = null;
            } else {
                return Reply.json(400, map("status", false, "login", false, "error", "unsupported_grant_type"));
            }
            // A refusal is an HTTP error status: the app shows "invalid username or password".
            if (user == null) return Reply.json(401, map("status", false, "login", false, "error", "invalid_grant"));
            return token(s, user);
        });
        r.add("GET", "/authorization/available-projects-by-user", q -> {
            User user = s.bearerUser(q);
            if (user == null) return Reply.json(401, map("error", "unauthorized"));
            if (!user.uuid.equals(q.query.get("userUuid"))) return Reply.json(403, map("error", "forbidden"));
            return user.projects;
        });
        r.add("GET", "/user/{uuid}/roles", q -> {
            User user = s.bearerUser(q);
            if (user == null) return Reply.json(401, map("error", "unauthorized"));
            if (!user.uuid.equals(q.path.get("uuid"))) return Reply.json(403, map("error", "forbidden"));
            return user.roles;
        });
    }

    private static Map<String, Object> token(State s, User user) {
        long now = System.currentTimeMillis() / 1000;
        long exp = now + s.tokenLifetimeSeconds;
        String refresh = UUID.randomUUID().toString();
        s.refreshTokens.put(refresh, user.uuid);
        String idToken = s.jwt.sign(map("sub", user.uuid, "cognito:username", user.uuid, "preferred_username", user.username,
                "token_use", "id", "iss", StubServer.baseUrl() + "/", "iat", now, "exp", exp));
        String accessToken = s.jwt.sign(map("sub", user.uuid, "username", user.uuid, "token_use", "access", "iat", now, "exp", exp));
        return map("status", true, "login", true, "expiresIn", s.tokenLifetimeSeconds,
                "accessToken", accessToken, "refreshToken", refresh, "idToken", idToken);
    }

    // ---- backend: base "/kuura/", auth by bearer id token (per-project client) or session cookie (legacy client) ----

    private static void backend(Router r, State s) {
        r.add("POST", KUURA + "apilogin.json", q -> {
            Map<String, String> f = q.form();
            User user = s.userByName(f.get("username"));
            // a partner user's password is the session the partner's sign-in gave (TeamEndpoints)
            boolean partnerSession = user != null && TeamEndpoints.team.partnerUsers.contains(user)
                    && user.uuid.equals(s.sessions.get(f.get("password")));
            if (user == null || !(user.password.equals(f.get("password")) || partnerSession))
                return map("status", false, "login", false, "username", f.getOrDefault("username", ""), "password", "",
                        "error", "Invalid username or password");
            return Reply.json(200, map("status", true, "login", true, "username", user.username, "password", "", "error", ""))
                    .header("Set-Cookie", StubServer.SESSION_COOKIE + "=" + s.newSession(user) + "; Path=/kuura; Secure; HttpOnly");
        });
        r.add("GET", KUURA + "api/ajax_projects.json", q -> {
            Caller c = s.caller(q);
            if (c == null) return Reply.json(401, loggedOut());
            return s.projects.stream().filter(p -> c.user.projects.contains(p.uuid)).map(Endpoints::projectJson)
                    .collect(Collectors.toList());
        });
        r.add("GET", KUURA + "api/1/project/{uuid}", q -> project(s, q, q.path.get("uuid"), (c, p) ->
                map("status", true, "login", true, "project", projectJson(p))));
        r.add("POST", KUURA + "ajax_change_project.json", q -> project(s, q, q.form().get("projectId"), (c, p) -> {
            s.currentProject.put(c.session, p.id);
            return map("status", true, "login", true, "projectId", p.id);
        }));
        r.add("GET", KUURA + "1/project/{projectId}/cs.json", q -> project(s, q, q.path.get("projectId"), (c, p) -> {
            Map<String, Object> cs = map("status", true, "login", true);
            p.cs.entrySet().forEach(e -> cs.put(e.getKey(), e.getValue()));
            return cs;
        }));
        r.add("GET", KUURA + "1/project/{projectId}/logProjectAccessEvent.json", q -> project(s, q, q.path.get("projectId"), (c, p) -> {
            s.accessEvents.add(new State.AccessEvent(p.id, c.user.uuid, c.session));
            return map("status", true, "login", true);
        }));
        r.add("GET", KUURA + "ajax_project_center_point.json", q -> project(s, q, q.query.get("projectId"), (c, p) ->
                map("status", true, "login", true, "bounds", true, "minPoint", p.minPoint, "maxPoint", p.maxPoint,
                        "centerPoint", midpoint(p.minPoint, p.maxPoint))));
    }

    interface ProjectHandler {
        Object handle(Caller caller, Project project) throws Exception;
    }

    /** Runs h for a logged-in caller and a project the caller may open; otherwise the backend's refusal answers. */
    static Object project(State s, Req q, String idOrUuid, ProjectHandler h) throws Exception {
        Caller c = s.caller(q);
        if (c == null) return loggedOut();
        Project p = s.projectFor(c.user, idOrUuid);
        if (p == null) return Reply.json(404, map("status", false, "login", true, "error", "no such project: " + idOrUuid));
        return h.handle(c, p);
    }

    static Map<String, Object> loggedOut() {
        return map("status", false, "login", false);
    }

    static Map<String, Object> projectJson(Project p) {
        return map("id", p.id, "uuid", p.uuid, "name", p.name);
    }

    private static JsonObject midpoint(JsonObject a, JsonObject b) {
        JsonObject m = new JsonObject();
        for (String k : new String[] {"lat", "lon", "easting", "northing", "elevation"})
            if (a.has(k) && b.has(k)) m.addProperty(k, (a.get(k).getAsDouble() + b.get(k).getAsDouble()) / 2);
        m.addProperty("valid", true);
        return m;
    }

    /** An ordered map from key, value pairs. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
