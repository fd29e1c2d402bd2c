// Replacement for an NTRIP caster (NTRIP 1.0 over TCP on a free loopback port), part of the replacement server: a
// source table for "GET /", one mount point that the server's users log in to with their own user name and password
// (Basic auth; a wrong one gets 401), and a stream of RTCM 3 station messages (1005, one a second) that it makes itself
// for a virtual reference station at the rover's position (from the GGA lines the rover sends, else the first seed
// project's centre).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * start() binds a loopback listener on a port the system picks, closing any earlier one, so port()
 * needs start() to have run first. Each accepted connection gets its own daemon thread in serve(),
 * which reads the request line and headers and answers with the source table, a 401, or "ICY 200
 * OK" followed by stream(). stream() alternates a read of up to a second for a rover GGA line with
 * writing one frame from rtcm1005(), whose CRC comes from crc24q(). All threads append to the
 * shared synchronized log.
 */
public final class NtripCaster {
    public static final String MOUNT = "KUURA_RTCM3";
    /** What the caster did, a line per event (logins, refusals, GGA received, bytes sent). */
    public static final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private static ServerSocket server;

    private NtripCaster() {
    }

    public static int port() {
        return server.getLocalPort();
    }

    static synchronized void start(State s) throws IOException {
        if (server != null) server.close();
        ServerSocket listening = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        server = listening;
        Thread accept = new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket client = listening.accept();
                    Thread t = new Thread(() -> serve(s, client), "ntrip-caster-client");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "ntrip-caster");
        accept.setDaemon(true);
        accept.start();
    }

    private static void serve(State s, Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            OutputStream out = c.getOutputStream();
            String request = line(in);
            String auth = null;
            for (String h = line(in); h != null && !h.isEmpty(); h = line(in)) {
                if (h.toLowerCase().startsWith("authorization: basic ")) auth = h.substring(21).trim();
            }
            String[] parts = request == null ? new String[0] : request.split(" ");
            String mount = parts.length > 1 && parts[1].startsWith("/") ? parts[1].substring(1) : "";
            if (!MOUNT.equals(mount)) {
                out.write(sourceTable(s).getBytes(StandardCharsets.US_ASCII));
                log.add("source table to " + request);
                return;
            }
            String[] userPass = auth == null ? new String[0]
                    : new String(Base64.getDecoder().decode(auth), StandardCharsets.UTF_8).split(":", 2);
            State.User user = userPass.length == 2 ? s.userByName(userPass[0]) : null;
            if (user == null || !user.password.equals(userPass[1])) {
                out.write(("HTTP/1.0 401 Unauthorized\r\nWWW-Authenticate: Basic realm=\"/" + MOUNT + "\"\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                log.add("refused " + (userPass.length > 0 ? userPass[0] : "(no user)") + " at /" + mount);
                return;
            }
            out.write("ICY 200 OK\r\n".getBytes(StandardCharsets.US_ASCII));
            log.add("stream /" + mount + " to " + user.username);
            stream(s, c, in, out);
        } catch (IOException e) {
            log.add("connection ended: " + e.getMessage());
        }
    }

    /** One RTCM 1005 a second for the rover's latest GGA position; reads the rover's GGA lines in between. */
    private static void stream(State s, Socket c, InputStream in, OutputStream out) throws IOException {
        State.Project first = s.projects.get(0);
        double lat = (first.minPoint.get("lat").getAsDouble() + first.maxPoint.get("lat").getAsDouble()) / 2;
        double lon = (first.minPoint.get("lon").getAsDouble() + first.maxPoint.get("lon").getAsDouble()) / 2;
        double h = 20;
        long sent = 0;
        c.setSoTimeout(1000);
        while (true) {
            try {
                String gga = line(in);
                if (gga == null) return;
                String[] f = gga.split(",");
                if (f.length > 9 && f[0].endsWith("GGA") && !f[2].isEmpty() && !f[4].isEmpty()) {
                    lat = degrees(f[2], 2) * (f[3].equals("S") ? -1 : 1);
                    lon = degrees(f[4], 3) * (f[5].equals("W") ? -1 : 1);
                    h = Double.parseDouble(f[9]) + (f.length > 11 && !f[11].isEmpty() ? Double.parseDouble(f[11]) : 0);
                    log.add("GGA from rover: " + gga);
                }
            } catch (SocketTimeoutException e) {
                // a second without a line: time for the next message
            }
            byte[] frame = rtcm1005(lat, lon, h);
            out.write(frame);
            out.flush();
            sent += frame.length;
            log.add("sent " + sent + " bytes");
        }
    }

    private static double degrees(String ddmm, int degreeDigits) {
        return Integer.parseInt(ddmm.substring(0, degreeDigits)) + Double.parseDouble(ddmm.substring(degreeDigits)) / 60;
    }

    private static String sourceTable(State s) {
        State.Project first = s.projects.get(0);
        String str = String.format(java.util.Locale.ROOT, "STR;%s;Stand-in;RTCM 3.2;1005(1);2;GPS;STUB;FIN;%.2f;%.2f;1;1;stubserver;none;B;N;500;\r\n",
                MOUNT, first.minPoint.get("lat").getAsDouble(), first.minPoint.get("lon").getAsDouble());
        return "SOURCETABLE 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + str.length() + "\r\n\r\n" + str
                + "ENDSOURCETABLE\r\n";
    }

    /** An RTCM 3 frame of message 1005 (station ARP in ECEF, GRS80) for the given position. */
    static byte[] rtcm1005(double latDeg, double lonDeg, double h) {
        double a = 6378137.0, f = 1 / 298.257222101, e2 = f * (2 - f);
        double lat = Math.toRadians(latDeg), lon = Math.toRadians(lonDeg);
        double n = a / Math.sqrt(1 - e2 * Math.sin(lat) * Math.sin(lat));
        double x = (n + h) * Math.cos(lat) * Math.cos(lon);
        double y = (n + h) * Math.cos(lat) * Math.sin(lon);
        double z = (n * (1 - e2) + h) * Math.sin(lat);
        // No observation messages are ever built, only this station-position message. A rover
        // therefore gets the reference station's coordinates but nothing it could compute an RTK
        // fix from, unlike a typical caster mount that relays a base's full correction stream. The
        // ITRF year is left at 0 and only the GPS indicator is set.
        long[][] fields = {{1005, 12}, {1, 12}, {0, 6}, {1, 1}, {0, 1}, {0, 1}, {0, 1}, {Math.round(x * 10000), 38},
                {0, 1}, {0, 1}, {Math.round(y * 10000), 38}, {0, 2}, {Math.round(z * 10000), 38}};
        byte[] payload = new byte[19];
        int bit = 0;
        for (long[] field : fields) {
            for (int i = (int) field[1] - 1; i >= 0; i--, bit++) {
                if (((field[0] >> i) & 1) != 0) payload[bit / 8] |= (byte) (0x80 >> (bit % 8));
            }
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0xD3);
        frame.write(payload.length >> 8);
        frame.write(payload.length & 0xff);
        frame.write(payload, 0, payload.length);
        int crc = crc24q(frame.toByteArray());
        frame.write(crc >> 16);
        frame.write((crc >> 8) & 0xff);
        frame.write(crc & 0xff);
        return frame.toByteArray();
    }

    private static int crc24q(byte[] bytes) {
        int crc = 0;
        for (byte b : bytes) {
            crc ^= (b & 0xff) << 16;
            for (int i = 0; i < 8; i++) {
                crc <<= 1;
                if ((crc & 0x1000000) != 0) crc ^= 0x1864CFB;
            }
        }
        return crc & 0xffffff;
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') if (b != '\r') line.write(b);
        return b == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.US_ASCII);
    }
}
