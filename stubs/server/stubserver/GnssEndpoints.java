// Replacement server: the height systems' data files (the N2000 geoid grid in stubs/server/seed/heightsystem), served
// where fi.peltevel.coordinateutils.utils.UrlUtils points the height converters: <base>/lib/heightsystem/<country>/<file>
// (the app's download adds a trailing slash), and the geoid height from that grid (position.json's heights); and the
// NTRIP caster (NtripCaster) beside it.
package stubserver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import stubserver.Router.Reply;
import stubserver.Router.Req;

public final class GnssEndpoints {
    private GnssEndpoints() {
    }

    static void register(Router r, State s) {
        Router.Handler file = q -> heightSystemFile(s, q);
        r.add("GET", "/lib/heightsystem/{country}/{file}", file);
        r.add("GET", "/lib/heightsystem/{country}/{file}/", file);
        try {
            NtripCaster.start(s);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The seed's grid file of each height system (FIN2005N00_block.asc's layout). */
    private static final Map<String, String> GRIDS = Map.of("N2000", "fi/FIN2005N00_block.asc");

    /**
     * The geoid height of the project's height system at the point (a height in the system is the ellipsoidal height
     * less it), bilinear between the grid's nodes; 0 for a system without a grid.
     */
    static double geoidHeight(State s, State.Project p, double lat, double lon) throws java.io.IOException {
        String grid = GRIDS.get(p.cs.get("dorradorHeightSystemIdentifier").getAsString());
        if (grid == null) return 0;
        List<String> rows = Files.readAllLines(s.seedDir.resolve("heightsystem").resolve(grid));
        String[] h = rows.get(0).trim().split("\\s+"); // minLat maxLat minLon maxLon latStep lonStep, rows from maxLat
        double row = (Double.parseDouble(h[1]) - lat) / Double.parseDouble(h[4]), col = (lon - Double.parseDouble(h[2])) / Double.parseDouble(h[5]);
        int r = (int) row, c = (int) col;
        double[] v = new double[4];
        for (int i = 0; i < 4; i++) v[i] = Double.parseDouble(rows.get(1 + r + i / 2).trim().split("\\s+")[c + i % 2]);
        return (v[0] + (v[1] - v[0]) * (col - c)) * (1 - row + r) + (v[2] + (v[3] - v[2]) * (col - c)) * (row - r);
    }

    private static Object heightSystemFile(State s, Req q) throws Exception {
        Path dir = s.seedDir.resolve("heightsystem").normalize();
        Path file = dir.resolve(q.path.get("country")).resolve(q.path.get("file")).normalize();
        if (!file.startsWith(dir) || !Files.isRegularFile(file))
            return Reply.json(404, Endpoints.map("status", false, "error", "no height system file " + q.path.get("file")));
        return new Reply(200, "application/octet-stream", Files.readAllBytes(file));
    }
}
