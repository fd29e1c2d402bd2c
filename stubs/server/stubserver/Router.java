// Replacement server for the app's backend, discovery and sign-in stand-in: the router. A route is an HTTP method plus
// a path pattern with {name} segments; handlers get a Req and return a Reply or any object, which is sent as JSON,
// or null to pass the request on to the next matching route.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Router {

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    /** Adds a route; pattern is an absolute path like "/kuura/1/project/{projectId}/cs.json". */
    public synchronized void add(String method, String pattern, Handler handler) {
        List<String> names = new ArrayList<>();
        StringBuilder regex = new StringBuilder();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(pattern);
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(pattern.substring(last, m.start()))).append("([^/]+?)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(pattern.substring(last)));
        routes.add(new Route(method, Pattern.compile(regex.toString()), names, handler));
    }

    void dispatch(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = Reply.of(route(ex));
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, Map.of("status", false, "error", String.valueOf(e)));
        }
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Object route(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getRawPath();
        List<Route> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(routes);
        }
        boolean pathKnown = false;
        for (Route r : snapshot) {
            Matcher m = r.pattern.matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!r.method.equals(ex.getRequestMethod())) continue;
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < r.names.size(); i++) params.put(r.names.get(i), decode(m.group(i + 1)));
            // A handler answers null for a request it does not serve: the next matching route may
            Object reply = r.handler.handle(new Req(ex, params));
            if (reply != null) return reply;
        }
        return Reply.json(pathKnown ? 405 : 404, Map.of("status", false, "error", "no route " + ex.getRequestMethod() + " " + path));
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static Map<String, String> parseUrlEncoded(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) map.put(decode(pair), "");
            else map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        return map;
    }

    /** One request: path parameters, query, headers, cookies and the body (url-encoded form, text multipart or JSON). */
    public static final class Req {
        public final HttpExchange ex;
        public final Map<String, String> path;
        public final Map<String, String> query;
        private byte[] body;

        Req(HttpExchange ex, Map<String, String> path) {
            this.ex = ex;
            this.path = path;
            this.query = parseUrlEncoded(ex.getRequestURI().getRawQuery());
        }

        public String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        public String cookie(String name) {
            List<String> all = ex.getRequestHeaders().get("Cookie");
            if (all == null) return null;
            for (String line : all)
                for (String c : line.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) return kv[1];
                }
            return null;
        }

        public synchronized byte[] body() throws IOException {
            if (body == null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ex.getRequestBody().transferTo(out);
                body = out.toByteArray();
            }
            return body;
        }

        public <T> T json(Class<T> type) throws IOException {
            return GSON.fromJson(new String(body(), StandardCharsets.UTF_8), type);
        }

        /** Form fields of an url-encoded body, or the text parts of a multipart/form-data body. */
        public Map<String, String> form() throws IOException {
            String type = header("Content-Type") == null ? "" : header("Content-Type");
            String text = new String(body(), StandardCharsets.ISO_8859_1);
            if (!type.startsWith("multipart/")) return parseUrlEncoded(text.trim());
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            Map<String, String> parts = new LinkedHashMap<>();
            if (!b.find()) return parts;
            for (String part : text.split(Pattern.quote("--" + b.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (split < 0 || !name.find() || name.start() > split) continue;
                String value = part.substring(split + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                parts.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
            return parts;
        }
    }

    /** A reply: status code, content type, extra headers and body bytes. */
    public static final class Reply {
        public final int code;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(int code, Object value) {
            return new Reply(code, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(int code, String contentType, String text) {
            return new Reply(code, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        static Reply of(Object o) {
            return o instanceof Reply ? (Reply) o : json(200, o);
        }
    }
}
