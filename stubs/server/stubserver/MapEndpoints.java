// Replacement server for the app's backend: tiled map layers. A model's tiled layer (a raster image or a triangle
// mesh: seed models.json "tiles") is described by gmaps_tile_bounds.json (the tile range of its area at each zoom)
// and drawn by gmaps_tile.png; the project's base layers (seed baselayers.json) are listed by map_baselayers.json
// with URLs on this server, which draws their XYZ tiles and WMS GetMap images (EPSG:3857 BBOX).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Router.Reply;

final class MapEndpoints {
    static final String TILE_PATH = "gmaps_tile.png";
    /** Half the EPSG:3857 world width in metres. */
    static final double ORIGIN = 2.003750834789244E7;

    private MapEndpoints() {
    }

    static void register(Router r, State s, ModelEndpoints m) throws IOException {
        String k = Endpoints.KUURA;
        Map<Integer, List<JsonObject>> baselayers = new LinkedHashMap<>();
        for (JsonObject entry : s.seed("baselayers", new TypeToken<List<JsonObject>>() { })) {
            List<JsonObject> layers = new ArrayList<>();
            entry.getAsJsonArray("layers").forEach(l -> layers.add(l.getAsJsonObject()));
            baselayers.put(entry.get("projectId").getAsInt(), layers);
        }
        r.add("GET", k + "gmaps_tile_bounds.json", q -> Endpoints.project(s, q, q.query.get("projectId"), (c, p) -> {
            String layer = q.query.getOrDefault("layers", "");
            JsonObject tiles = tiles(m, layer);
            if (tiles == null || s.files.model(p.id, Integer.parseInt(layer.substring(2))) == null)
                return Endpoints.map("status", false, "login", true, "error", "no tiles for " + layer);
            double[] area = area(tiles);
            Map<String, Object> bounds = new LinkedHashMap<>();
            int minZoom = tiles.get("minZoom").getAsInt(), maxZoom = tiles.get("maxZoom").getAsInt();
            for (int z = minZoom; z <= maxZoom; z++) {
                int n = 1 << z;
                bounds.put(String.valueOf(z), List.of(List.of((int) (area[0] * n), (int) (area[1] * n)),
                        List.of((int) Math.min(n - 1, area[2] * n), (int) Math.min(n - 1, area[3] * n))));
            }
            return Endpoints.map("status", true, "login", true, "baseUrl", "/" + TILE_PATH, "minZoom", minZoom, "maxZoom", maxZoom,
                    "layers", layer, "cs", 3857, "v", s.files.model(p.id, Integer.parseInt(layer.substring(2))).get("version").getAsInt(),
                    "valid", true, "bounds", bounds);
        }));
        // Tiles are fetched without a session (the app's image loader), as the real tile service allows.
        r.add("GET", k + TILE_PATH, q -> {
            JsonObject tiles = tiles(m, q.query.getOrDefault("layers", ""));
            if (tiles == null) return Reply.text(404, "text/plain", "no such layer");
            return tile(q.query, tiles.get("color").getAsString(), area(tiles));
        });
        r.add("GET", k + "api/1/project/{projectId}/map_baselayers.json", q -> Endpoints.project(s, q, q.path.get("projectId"), (c, p) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject l : baselayers.getOrDefault(p.id, List.of())) {
                String url = StubServer.baseUrl() + "/tiles/" + p.id + "/" + l.get("order").getAsInt()
                        + (l.get("type").getAsString().equals("WMS_TILE") ? "/wms" : "/{z}/{x}/{y}.png");
                list.add(Endpoints.map("name", l.get("name").getAsString(), "url", url, "maxZoom", l.get("maxZoom").getAsInt(),
                        "order", l.get("order").getAsInt(), "type", l.get("type").getAsString(),
                        "wmsParams", l.has("wmsParams") ? l.get("wmsParams") : List.of()));
            }
            return Endpoints.map("status", true, "login", true, "baselayers", list);
        }));
        r.add("GET", "/tiles/{projectId}/{order}/{z}/{x}/{y}.png", q -> {
            JsonObject l = baselayer(baselayers, q.path.get("projectId"), q.path.get("order"));
            return l == null ? Reply.text(404, "text/plain", "no such layer") : tile(q.path, l.get("color").getAsString(), new double[] {0, 0, 1, 1});
        });
        r.add("GET", "/tiles/{projectId}/{order}/wms", q -> {
            JsonObject l = baselayer(baselayers, q.path.get("projectId"), q.path.get("order"));
            String[] bbox = q.query.getOrDefault("BBOX", "").split(",");
            if (l == null || !"GetMap".equals(q.query.get("REQUEST")) || bbox.length != 4)
                return Reply.text(400, "text/xml", "<ServiceExceptionReport><ServiceException>bad GetMap</ServiceException></ServiceExceptionReport>");
            double[] b = new double[4];
            for (int i = 0; i < 4; i++) b[i] = Double.parseDouble(bbox[i]);
            // Only REQUEST, BBOX and WIDTH are read here. HEIGHT, LAYERS, FORMAT and the requested
            // CRS are ignored: the BBOX is always taken as EPSG:3857 metres and the reply is
            // always a PNG. A WMS server as the OGC standard defines it draws the named layers at
            // WIDTH by HEIGHT pixels, in the requested CRS and format.
            int size = Integer.parseInt(q.query.getOrDefault("WIDTH", "256"));
            return png(TileDrawer.png(size, (b[0] + ORIGIN) / (2 * ORIGIN), (ORIGIN - b[3]) / (2 * ORIGIN),
                    (b[2] + ORIGIN) / (2 * ORIGIN), (ORIGIN - b[1]) / (2 * ORIGIN), new double[] {0, 0, 1, 1},
                    TileDrawer.color(l.get("color").getAsString())));
        });
    }

    private static JsonObject baselayer(Map<Integer, List<JsonObject>> baselayers, String projectId, String order) {
        for (JsonObject l : baselayers.getOrDefault(Integer.parseInt(projectId), List.of()))
            if (String.valueOf(l.get("order").getAsInt()).equals(order)) return l;
        return null;
    }

    /** The seed "tiles" of the model a layer name "m_<id>" names, or null. */
    private static JsonObject tiles(ModelEndpoints m, String layer) {
        if (!layer.matches("m_\\d+")) return null;
        JsonObject content = m.contents.get(Integer.parseInt(layer.substring(2)));
        return content == null || !content.has("tiles") ? null : content.getAsJsonObject("tiles");
    }

    /** The tiled area as Mercator {x0, y0, x1, y1}. */
    private static double[] area(JsonObject tiles) {
        JsonElement sw = tiles.getAsJsonArray("area").get(0), ne = tiles.getAsJsonArray("area").get(1);
        return new double[] {TileDrawer.mercatorX(sw.getAsJsonArray().get(1).getAsDouble()), TileDrawer.mercatorY(ne.getAsJsonArray().get(0).getAsDouble()),
                TileDrawer.mercatorX(ne.getAsJsonArray().get(1).getAsDouble()), TileDrawer.mercatorY(sw.getAsJsonArray().get(0).getAsDouble())};
    }

    /** The 256 px tile x, y at zoom z of the area. */
    private static Reply tile(Map<String, String> xyz, String color, double[] area) throws IOException {
        int x = Integer.parseInt(xyz.get("x")), y = Integer.parseInt(xyz.get("y")), n = 1 << Integer.parseInt(xyz.get("z"));
        return png(TileDrawer.png(256, (double) x / n, (double) y / n, (double) (x + 1) / n, (double) (y + 1) / n, area, TileDrawer.color(color)));
    }

    private static Reply png(byte[] bytes) {
        return new Reply(200, "image/png", bytes);
    }
}
