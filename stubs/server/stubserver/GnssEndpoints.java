// Replacement server: the height systems' data files (the N2000 geoid grid in stubs/server/seed/heightsystem), served
// where fi.peltevel.coordinateutils.utils.UrlUtils points the height converters: <base>/lib/heightsystem/<country>/<file>
// (the app's download adds a trailing slash), and the geoid height from that grid (position.json's heights); and the
// NTRIP caster (NtripCaster) beside it.
package stubserver;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import com.dorrador.geospatial.LatLon;
import fi.peltevel.coordinateutils.heightconverter.HeightConverter;
import fi.peltevel.coordinateutils.heightconverter.HeightConverterFactory;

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

    /**
     * The geoid height of the project's height system at the point (a height in the system is the ellipsoidal height
     * less it), by the project's own height converter on the seed's copy of its data files; 0 for a system whose files
     * the seed lacks.
     */
    static double geoidHeight(State s, State.Project p, double lat, double lon) throws Exception {
        HeightConverter h = HeightConverterFactory.getHeightConverter(p.cs.get("dorradorHeightSystemIdentifier").getAsString());
        Map<String, File> files = new HashMap<>();
        for (Map.Entry<String, URL> e : h.getDataFileURLs().entrySet()) {
            File f = s.seedDir.resolve("heightsystem" + e.getValue().getPath().replaceFirst(".*/lib/heightsystem", "")).toFile();
            if (!f.isFile()) return 0;
            files.put(e.getKey(), f);
        }
        h.setLocalCacheFiles(files);
        return h.getGeoidHeight(new LatLon(lat, lon, 0));
    }

    private static Object heightSystemFile(State s, Req q) throws Exception {
        Path dir = s.seedDir.resolve("heightsystem").normalize();
        Path file = dir.resolve(q.path.get("country")).resolve(q.path.get("file")).normalize();
        if (!file.startsWith(dir) || !Files.isRegularFile(file))
            return Reply.json(404, Endpoints.map("status", false, "error", "no height system file " + q.path.get("file")));
        return new Reply(200, "application/octet-stream", Files.readAllBytes(file));
    }
}
