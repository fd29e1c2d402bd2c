// Replacement server: the height systems' data files (the N2000 geoid grid in stubs/server/seed/heightsystem), served
// where fi.peltevel.coordinateutils.utils.UrlUtils points the height converters: <base>/lib/heightsystem/<country>/<file>
// (the app's download adds a trailing slash); and the NTRIP caster (NtripCaster) beside it.
package stubserver;

import java.nio.file.Files;
import java.nio.file.Path;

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

    private static Object heightSystemFile(State s, Req q) throws Exception {
        Path dir = s.seedDir.resolve("heightsystem").normalize();
        Path file = dir.resolve(q.path.get("country")).resolve(q.path.get("file")).normalize();
        if (!file.startsWith(dir) || !Files.isRegularFile(file))
            return Reply.json(404, Endpoints.map("status", false, "error", "no height system file " + q.path.get("file")));
        return new Reply(200, "application/octet-stream", Files.readAllBytes(file));
    }
}
