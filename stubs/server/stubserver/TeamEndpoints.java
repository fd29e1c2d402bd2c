// Replacement server for the app's backend: the team's endpoints. The project chat (chat/messages), the site's
// vehicles (api/ajax_vehicles.json, user_vehicle.json, the position "report") and the partner sign-in's start page
// with its redirect to main.htm. They answer from Team: the seed in team.json plus what the app sends.
package stubserver;

import static stubserver.Endpoints.KUURA;
import static stubserver.Endpoints.map;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import stubserver.Router.Reply;
import stubserver.State.Caller;
import stubserver.State.User;

public final class TeamEndpoints {
    /** The partner's sign-in start page and where it sends a signed-in browser (the partner host is this server). */
    static final String PARTNER_START = KUURA + "api/1/public/partner/startlogin.htm";
    static final String MAIN_PAGE = KUURA + "main.htm";

    private TeamEndpoints() {
    }

    /** One chat message as ChatMessage has it, plus its project. */
    public static final class Message {
        public int id;
        public int projectId;
        public String username;
        public String firstname;
        public String lastname;
        public String message;
        public long timestamp;
        /** Seed only: the message's age at the server's start. */
        public long minutesAgo;
    }

    /** One vehicle or machine of a project; its position is the last one reported. */
    public static final class Vehicle {
        public int id;
        public int projectId;
        /** The id the driver's app reports the position under (UserVehicle.machineId). */
        public String machineId;
        public String name;
        public int type;
        public String driverName;
        public String driverPhone;
        /** The user whose own vehicle this is (user_vehicle.json), or null. */
        public String driverUsername;
        public double station;
        public double lat;
        public double lon;
        public String activeModelName;
        public long timestamp;
        public long minutesAgo;
    }

    /** The seed (team.json) and what the app sends: chat messages and vehicle position reports. */
    public static final class Team {
        public List<Message> chat = Collections.synchronizedList(new ArrayList<>());
        public List<Vehicle> vehicles = new ArrayList<>();
        /** Users of the partner's sign-in: their session from the start page is their password at apilogin.json. */
        public List<User> partnerUsers = new ArrayList<>();
        final AtomicInteger lastMessageId = new AtomicInteger();
    }

    /** The team state of the running server. */
    public static Team team;

    static void register(Router r, State s) {
        Team t;
        try {
            t = s.seed("team", new TypeToken<Team>() { });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        long start = System.currentTimeMillis();
        List<Message> seed = new ArrayList<>(t.chat);
        t.chat = Collections.synchronizedList(new ArrayList<>());
        for (Message m : seed) {
            m.timestamp = start - m.minutesAgo * 60_000;
            m.id = t.lastMessageId.incrementAndGet();
            t.chat.add(m);
        }
        for (Vehicle v : t.vehicles) v.timestamp = start - v.minutesAgo * 60_000;
        s.users.addAll(t.partnerUsers);
        team = t;

        r.add("GET", KUURA + "chat/messages/latest/{n}.json", q -> Endpoints.project(s, q, q.query.get("projectId"), (c, p) -> {
            int n = Integer.parseInt(q.path.get("n"));
            List<Message> all;
            synchronized (t.chat) {
                all = t.chat.stream().filter(m -> m.projectId == p.id).collect(Collectors.toList());
            }
            // the latest n, newest first
            List<Map<String, Object>> latest = new ArrayList<>();
            for (int i = all.size() - 1; i >= 0 && latest.size() < n; i--) latest.add(messageJson(all.get(i)));
            return map("status", true, "login", true, "messages", latest);
        }));
        r.add("POST", KUURA + "chat/messages.json", q -> {
            Map<String, String> f = q.form();
            return Endpoints.project(s, q, f.get("projectId"), (c, p) -> {
                String text = f.getOrDefault("text", "").trim();
                if (text.isEmpty()) return map("status", false, "login", true, "error", "empty message");
                Message m = new Message();
                m.id = t.lastMessageId.incrementAndGet();
                m.projectId = p.id;
                m.username = c.user.username;
                m.message = text;
                m.timestamp = Long.parseLong(f.getOrDefault("timestamp", String.valueOf(System.currentTimeMillis())));
                t.chat.add(m);
                return map("status", true, "login", true, "id", m.id);
            });
        });

        r.add("GET", KUURA + "api/ajax_vehicles.json", q -> Endpoints.project(s, q, q.query.get("projectId"), (c, p) -> {
            long now = System.currentTimeMillis();
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (t.vehicles) {
                for (Vehicle v : t.vehicles) {
                    if (v.projectId != p.id) continue;
                    long ageMinutes = (now - v.timestamp) / 60_000;
                    list.add(map("id", v.id, "name", v.name, "type", v.type, "station", v.station,
                            "driverName", v.driverName, "driverPhone", v.driverPhone, "iconImage", "",
                            "position", map("lat", v.lat, "lon", v.lon, "timestamp", v.timestamp, "activeModelName", v.activeModelName),
                            "reportAge", (double) ageMinutes, "reportAlert", ageMinutes >= 15, "onHold", false));
                }
            }
            return map("status", true, "login", true, "vehicles", list);
        }));
        r.add("GET", KUURA + "user_vehicle.json", q -> {
            Caller c = s.caller(q);
            if (c == null) return Endpoints.loggedOut();
            Vehicle v = vehicle(t, x -> c.user.username.equals(x.driverUsername));
            if (v == null) return map("status", false, "login", true, "error", "no vehicle for " + c.user.username);
            return map("status", true, "login", true, "vehicleId", v.id, "driverName", v.driverName, "machineId", v.machineId);
        });
        r.add("POST", KUURA + "report", q -> {
            Caller c = s.caller(q);
            if (c == null) return Endpoints.loggedOut();
            Map<String, String> f = q.form();
            Vehicle v = vehicle(t, x -> x.machineId.equals(f.get("id")));
            if (v == null) return Reply.json(404, map("status", false, "login", true, "error", "no machine " + f.get("id")));
            synchronized (t.vehicles) {
                // DecimalFormat of the device's locale: a decimal comma is possible
                v.lat = Double.parseDouble(f.get("lat").replace(',', '.'));
                v.lon = Double.parseDouble(f.get("lon").replace(',', '.'));
                v.timestamp = Long.parseLong(f.get("timestamp"));
            }
            return map("status", true, "login", true);
        });

        // The partner's sign-in, its host played by this server: the start page signs the partner's shared user in
        // and sends the browser on to the main page with the session cookie.
        r.add("GET", PARTNER_START, q -> {
            // Every visit signs in the first partner user without asking for credentials, unlike a
            // real partner sign-in, which asks for them first. If team.json lists no partner
            // users, this throws IndexOutOfBoundsException.
            User user = t.partnerUsers.get(0);
            return new Reply(302, "text/html; charset=utf-8", new byte[0]).header("Location", MAIN_PAGE)
                    .header("Set-Cookie", StubServer.SESSION_COOKIE + "=" + s.newSession(user) + "; Path=/kuura; Secure");
        });
        r.add("GET", MAIN_PAGE, q -> {
            Caller c = s.caller(q);
            return Reply.text(c == null ? 401 : 200, "text/html; charset=utf-8", "<html><body>"
                    + (c == null ? "Not signed in" : "Signed in as " + c.user.username) + "</body></html>");
        });
    }

    private static Vehicle vehicle(Team t, java.util.function.Predicate<Vehicle> which) {
        synchronized (t.vehicles) {
            return t.vehicles.stream().filter(which).findFirst().orElse(null);
        }
    }

    private static Map<String, Object> messageJson(Message m) {
        return map("id", m.id, "message", m.message, "timestamp", m.timestamp,
                "user", map("username", m.username, "firstname", m.firstname, "lastname", m.lastname));
    }
}
