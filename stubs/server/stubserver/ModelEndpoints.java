// Replacement server for the app's backend: the contents of the project's models (seed models.json) and what is
// computed from its alignments. Models (ajax_get_model.json), alignments, pipe networks, outlines and stringlines are
// the seed's positions with easting/northing in the project's coordinate system (proj4j); stations, offsets (B) and
// heights (mobile_station.json, position.json, the nearest and the main alignment, cross_section.htm) are computed
// on the seed alignment's polyline in local metres.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.locationtech.proj4j.BasicCoordinateTransform;
import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.ProjCoordinate;

import stubserver.Router.Reply;
import stubserver.Router.Req;
import stubserver.State.Caller;
import stubserver.State.Project;

/**
 * Loads the seed models into contents by id once, and register binds each route to these methods.
 * Model routes go through model() and find(), which take the first project the caller's user lists
 * whose file tree holds that id and pair the entry with its seed contents. Seed positions [lat,
 * lon, elevation] become app points in point(), which projects them with a transform cached per
 * project id and rounds easting and northing to millimetres. Line works in local metres scaled
 * around the first vertex: station() keeps the closest segment foot, zAt() interpolates height,
 * and mobileStation() combines both. The first model that alignments() returns stands as the
 * project's main alignment.
 */
public final class ModelEndpoints {
    /** Earth radius of the app's spherical distances (maps-utils SphericalUtil). */
    static final double EARTH_RADIUS = 6371009.0;

    /** A model the caller may open: its project, its file tree entry and its seed contents (empty object if none). */
    static final class Found {
        final Project project;
        final JsonObject entry;
        final JsonObject content;

        Found(Project project, JsonObject entry, JsonObject content) {
            this.project = project;
            this.entry = entry;
            this.content = content;
        }
    }

    private final State s;
    final Map<Integer, JsonObject> contents = new LinkedHashMap<>();

    ModelEndpoints(State s) throws IOException {
        this.s = s;
        List<JsonObject> seed = s.seed("models", new TypeToken<List<JsonObject>>() { });
        for (JsonObject m : seed) contents.put(m.get("id").getAsInt(), m);
    }

    static void register(Router r, State s, ModelEndpoints m) {
        String k = Endpoints.KUURA;
        r.add("GET", k + "api/ajax_get_model.json", q -> m.model(q, q.query.get("id"), f -> f.entry));
        r.add("GET", k + "api/ajax_alignment.json", q -> m.model(q, q.query.get("id"), f -> {
            Line line = m.line(f);
            if (line == null) return Endpoints.map("status", false, "login", true, "error", "no alignment in model");
            return ok("alignment", Endpoints.map("modelId", f.entry.get("id").getAsInt(), "points", line.points,
                    "startStation", line.startStation, "endStation", line.endStation()));
        }));
        r.add("GET", k + "api/1/file/{id}/model_pipe_networks.json", q -> m.model(q, q.path.get("id"), f -> {
            JsonArray pipes = new JsonArray();
            for (JsonElement p : array(f.content, "pipes")) {
                JsonObject pipe = p.getAsJsonObject().deepCopy();
                pipe.add("points", m.points(f.project, pipe.getAsJsonArray("points")));
                pipes.add(pipe);
            }
            JsonArray structs = new JsonArray();
            for (JsonElement p : array(f.content, "structs")) {
                JsonObject struct = p.getAsJsonObject().deepCopy();
                struct.add("center", m.point(f.project, struct.getAsJsonArray("center")));
                structs.add(struct);
            }
            return ok("model", List.of(Endpoints.map("pipes", pipes, "structs", structs)));
        }));
        r.add("GET", k + "api/1/file/{id}/outlines.json", q -> m.model(q, q.path.get("id"), f -> {
            JsonArray layers = new JsonArray();
            for (JsonElement l : array(f.content, "layers")) {
                JsonObject layer = l.getAsJsonObject().deepCopy();
                for (String kind : new String[] {"polylines", "polygons"})
                    for (JsonElement shape : array(layer, kind))
                        shape.getAsJsonObject().add("points", m.points(f.project, shape.getAsJsonObject().getAsJsonArray("points")));
                for (JsonElement text : array(layer, "texts"))
                    text.getAsJsonObject().add("point", m.point(f.project, text.getAsJsonObject().getAsJsonArray("point")));
                layers.add(layer);
            }
            JsonArray points = new JsonArray();
            for (JsonElement p : array(f.content, "points")) {
                JsonObject point = m.point(f.project, p.getAsJsonObject().getAsJsonArray("point"));
                p.getAsJsonObject().entrySet().forEach(e -> { if (!e.getKey().equals("point")) point.add(e.getKey(), e.getValue()); });
                points.add(point);
            }
            return ok("outlines", Endpoints.map("layers", layers, "points", points, "overlays", List.of(), "mapModels", List.of()));
        }));
        r.add("GET", k + "api/1/file/{id}/stringlines.json", q -> m.model(q, q.path.get("id"), f -> {
            JsonArray lines = new JsonArray();
            for (JsonElement l : array(f.content, "stringlines")) {
                JsonObject line = l.getAsJsonObject().deepCopy();
                line.add("points", m.points(f.project, line.getAsJsonArray("points")));
                lines.add(line);
            }
            return ok("color", "0,0,255", "stringlines", lines);
        }));
        r.add("GET", k + "api/ajax_main_alignment_id.json", q -> Endpoints.project(s, q, q.query.get("projectId"), (c, p) -> {
            List<Found> all = m.alignments(p);
            return all.isEmpty() ? Endpoints.map("status", false, "login", true, "id", 0) : m.drawing(all.get(0));
        }));
        r.add("GET", k + "ajax_nearest_alignment.json", q -> Endpoints.project(s, q, q.query.get("projectId"), (c, p) -> {
            double lat = Double.parseDouble(q.query.get("lat")), lon = Double.parseDouble(q.query.get("lon"));
            Found nearest = null;
            double best = Double.MAX_VALUE;
            for (Found f : m.alignments(p)) {
                double d = Math.abs(m.line(f).station(lat, lon)[1]);
                if (d < best) {
                    best = d;
                    nearest = f;
                }
            }
            if (nearest == null) return Endpoints.map("status", false, "login", true, "id", 0);
            Map<String, Object> drawing = m.drawing(nearest);
            drawing.put("nearestAlignment", nearest.entry);
            return drawing;
        }));
        r.add("GET", k + "api/mobile_station.json", q -> m.model(q, q.query.get("id"), f -> {
            Line line = m.line(f);
            if (line == null) return Endpoints.map("status", false, "login", true);
            Map<String, Object> station = line.mobileStation(Double.parseDouble(q.query.get("lat")), Double.parseDouble(q.query.get("lon")));
            station.put("status", true);
            station.put("login", true);
            return station;
        }));
        r.add("GET", k + "api/position.json", q -> Endpoints.project(s, q, q.query.get("projectId"), (c, p) -> {
            String alignmentId = q.query.get("alignmentId");
            Found f = alignmentId != null ? m.find(c, alignmentId) : null;
            if (f == null || m.line(f) == null) {
                List<Found> all = m.alignments(p);
                f = all.isEmpty() ? null : all.get(0);
            }
            // the app sends the fix's ellipsoidal height (less the stick): into the project's height system by its geoid
            double elevation = Double.parseDouble(q.query.getOrDefault("elevation", "0"))
                    - GnssEndpoints.geoidHeight(s, p, Double.parseDouble(q.query.get("lat")), Double.parseDouble(q.query.get("lon")));
            if (f == null) return Endpoints.map("status", true, "login", true, "userConvertedZ", elevation);
            Map<String, Object> station = m.line(f).mobileStation(Double.parseDouble(q.query.get("lat")), Double.parseDouble(q.query.get("lon")));
            station.put("status", true);
            return Endpoints.map("status", true, "login", true, "station", station,
                    "heightDelta", elevation - (double) station.get("z"), "userConvertedZ", elevation);
        }));
        r.add("GET", k + "cross_section.htm", q -> {
            Caller c = s.caller(q);
            if (c == null) return Reply.text(401, "text/html; charset=utf-8", "<html><body>Please log in.</body></html>");
            Found f = m.find(c, q.query.get("alignmentId"));
            Line line = f == null ? null : m.line(f);
            if (line == null) return Reply.text(404, "text/html; charset=utf-8", "<html><body>No such alignment.</body></html>");
            double station = Double.parseDouble(q.query.get("station"));
            return Reply.text(200, "text/html; charset=utf-8", String.format(Locale.ROOT,
                    "<html><body><h3>%s</h3><p>Cross section at station %.2f: design height %.3f m</p></body></html>",
                    f.entry.get("name").getAsString(), station, line.zAt(station)));
        });
    }

    interface FoundHandler {
        Object handle(Found f) throws Exception;
    }

    /** Runs h for the model with that id in a project the caller may open; otherwise the backend's refusal. */
    private Object model(Req q, String id, FoundHandler h) throws Exception {
        Caller c = s.caller(q);
        if (c == null) return Endpoints.loggedOut();
        Found f = find(c, id);
        if (f == null) return Reply.json(404, Endpoints.map("status", false, "login", true, "error", "no such model: " + id));
        return h.handle(f);
    }

    Found find(Caller c, String id) {
        if (id == null || !id.matches("\\d+")) return null;
        int modelId = Integer.parseInt(id);
        for (Project p : s.projects) {
            if (!c.user.projects.contains(p.uuid)) continue;
            JsonObject entry = s.files.model(p.id, modelId);
            if (entry != null) return new Found(p, entry, contents.getOrDefault(modelId, new JsonObject()));
        }
        return null;
    }

    /** The project's models with an alignment, in file tree order. */
    List<Found> alignments(Project p) {
        List<Found> all = new ArrayList<>();
        FileEndpoints.forEachFolder(s.files.trees.get(p.id), folder -> {
            for (JsonElement e : array(folder, "models")) {
                int id = e.getAsJsonObject().get("id").getAsInt();
                if (contents.containsKey(id) && contents.get(id).has("alignment"))
                    all.add(new Found(p, s.files.model(p.id, id), contents.get(id)));
            }
        });
        return all;
    }

    /** The AlignmentDrawing answer for an alignment model. */
    private Map<String, Object> drawing(Found f) {
        Line line = line(f);
        return Endpoints.map("status", true, "login", true, "id", f.entry.get("id").getAsInt(), "name", f.entry.get("name").getAsString(),
                "model", f.entry, "points", line.points, "startStation", line.startStation, "endStation", line.endStation());
    }

    Line line(Found f) {
        if (!f.content.has("alignment")) return null;
        JsonObject a = f.content.getAsJsonObject("alignment");
        return new Line(a.get("startStation").getAsDouble(), a.getAsJsonArray("points"), points(f.project, a.getAsJsonArray("points")));
    }

    static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = Endpoints.map("status", true, "login", true);
        m.putAll(Endpoints.map(kv));
        return m;
    }

    JsonArray points(Project p, JsonArray positions) {
        JsonArray out = new JsonArray();
        for (JsonElement e : positions) out.add(point(p, e.getAsJsonArray()));
        return out;
    }

    /** A Point of the app from a seed position [lat, lon, elevation]. */
    JsonObject point(Project p, JsonArray position) {
        double lat = position.get(0).getAsDouble(), lon = position.get(1).getAsDouble();
        JsonObject point = new JsonObject();
        point.addProperty("lat", lat);
        point.addProperty("lon", lon);
        point.addProperty("elevation", position.size() > 2 ? position.get(2).getAsDouble() : 0.0);
        ProjCoordinate en = new ProjCoordinate();
        toProject(p).transform(new ProjCoordinate(lon, lat), en);
        point.addProperty("easting", Math.round(en.x * 1000) / 1000.0);
        point.addProperty("northing", Math.round(en.y * 1000) / 1000.0);
        point.addProperty("valid", true);
        return point;
    }

    private final Map<Integer, CoordinateTransform> transforms = new LinkedHashMap<>();

    /** WGS84 to the project's system: its cs proj4Text, or the proj4 string its files.json entry gives. */
    private synchronized CoordinateTransform toProject(Project p) {
        return transforms.computeIfAbsent(p.id, id -> {
            CRSFactory crs = new CRSFactory();
            String proj4 = p.cs.get("proj4").getAsBoolean() ? p.cs.get("proj4Text").getAsString() : s.files.proj4.get(id);
            return new BasicCoordinateTransform(crs.createFromParameters("WGS84", "+proj=longlat +datum=WGS84 +no_defs"),
                    crs.createFromParameters("project", proj4));
        });
    }

    /** An alignment polyline in local metres (x east, y north) around its first point. */
    static final class Line {
        final double startStation;
        final JsonArray points;
        private final double lat0;
        private final double lon0;
        private final double[][] xyz;

        Line(double startStation, JsonArray positions, JsonArray points) {
            this.startStation = startStation;
            this.points = points;
            lat0 = positions.get(0).getAsJsonArray().get(0).getAsDouble();
            lon0 = positions.get(0).getAsJsonArray().get(1).getAsDouble();
            xyz = new double[positions.size()][];
            for (int i = 0; i < positions.size(); i++) {
                JsonArray a = positions.get(i).getAsJsonArray();
                double[] xy = local(a.get(0).getAsDouble(), a.get(1).getAsDouble());
                xyz[i] = new double[] {xy[0], xy[1], a.get(2).getAsDouble()};
            }
        }

        double[] local(double lat, double lon) {
            double k = Math.PI / 180 * EARTH_RADIUS;
            return new double[] {(lon - lon0) * k * Math.cos(Math.toRadians(lat0)), (lat - lat0) * k};
        }

        double[] latLon(double x, double y) {
            double k = Math.PI / 180 * EARTH_RADIUS;
            return new double[] {lat0 + y / k, lon0 + x / (k * Math.cos(Math.toRadians(lat0)))};
        }

        double endStation() {
            double length = 0;
            for (int i = 1; i < xyz.length; i++) length += Math.hypot(xyz[i][0] - xyz[i - 1][0], xyz[i][1] - xyz[i - 1][1]);
            return startStation + length;
        }

        /** {station, B (right of the line positive), segment index, x, y of the foot point} of the nearest point. */
        double[] station(double lat, double lon) {
            double[] p = local(lat, lon);
            double[] best = null;
            double along = startStation;
            for (int i = 1; i < xyz.length; i++) {
                double dx = xyz[i][0] - xyz[i - 1][0], dy = xyz[i][1] - xyz[i - 1][1], len = Math.hypot(dx, dy);
                double t = Math.max(0, Math.min(1, ((p[0] - xyz[i - 1][0]) * dx + (p[1] - xyz[i - 1][1]) * dy) / (len * len)));
                double fx = xyz[i - 1][0] + t * dx, fy = xyz[i - 1][1] + t * dy;
                double dist = Math.hypot(p[0] - fx, p[1] - fy);
                double side = Math.signum(dy * (p[0] - xyz[i - 1][0]) - dx * (p[1] - xyz[i - 1][1]));
                if (best == null || dist < Math.abs(best[1])) best = new double[] {along + t * len, side * dist, i, fx, fy};
                along += len;
            }
            return best;
        }

        /** The design height at a station, interpolated between the vertices. */
        double zAt(double station) {
            double along = startStation;
            for (int i = 1; i < xyz.length; i++) {
                double len = Math.hypot(xyz[i][0] - xyz[i - 1][0], xyz[i][1] - xyz[i - 1][1]);
                if (station <= along + len || i == xyz.length - 1) {
                    double t = Math.max(0, Math.min(1, (station - along) / len));
                    return xyz[i - 1][2] + t * (xyz[i][2] - xyz[i - 1][2]);
                }
                along += len;
            }
            return xyz[0][2];
        }

        /** MobileStation fields: station, B, design z, and the ends of a 20 m cross line through the foot point. */
        Map<String, Object> mobileStation(double lat, double lon) {
            double[] st = station(lat, lon);
            int i = (int) st[2];
            double dx = xyz[i][0] - xyz[i - 1][0], dy = xyz[i][1] - xyz[i - 1][1], len = Math.hypot(dx, dy);
            double[] a = latLon(st[3] + dy / len * 10, st[4] - dx / len * 10);
            double[] b = latLon(st[3] - dy / len * 10, st[4] + dx / len * 10);
            double station = Math.round(st[0] * 1000) / 1000.0;
            return Endpoints.map("station", station, "b", Math.round(st[1] * 1000) / 1000.0,
                    "z", Math.round(zAt(st[0]) * 1000) / 1000.0, "lat", a[0], "lon", a[1], "lat2", b[0], "lon2", b[1],
                    "stationEquation", String.format(Locale.ROOT, "%d+%06.2f", (int) (station / 1000), station % 1000));
        }
    }
}
