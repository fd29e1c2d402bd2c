// Replacement server for the app's backend, discovery and sign-in (IAM) stand-in: one HTTPS server on 127.0.0.1
// (JDK HttpsServer) that serves discovery and IAM at "/" and the backend at "/kuura/". Start/stop and the trust store
// for clients are exposed here; main() runs it alone and prints the port.
package stubserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StubServer {
    public static final String SESSION_COOKIE = "K_SESSION2";
    public static final String STORE_PASSWORD = "stubpass";
    private static final String ALIAS = "stubserver";

    private static HttpsServer server;
    private static ExecutorService executor;
    private static State state;
    private static Router router;
    private static Path trustStore;
    private static SSLContext ssl;
    private static int port;

    private StubServer() {
    }

    /** Starts on a free loopback port with the seed from the data dir or stubs/server/seed; returns the port. */
    public static int start(Path dataDir) throws Exception {
        return start(dataDir, Paths.get(System.getProperty("stubserver.seed", "stubs/server/seed")));
    }

    public static synchronized int start(Path dataDir, Path seedDir) throws Exception {
        if (server != null) stop();
        Files.createDirectories(dataDir);
        ssl = makeTls(dataDir);
        state = new State(dataDir, seedDir);
        router = new Router();
        Endpoints.register(router, state);
        executor = Executors.newCachedThreadPool(run -> {
            Thread t = new Thread(run, "stubserver");
            t.setDaemon(true);
            return t;
        });
        listen(0);
        return port();
    }

    private static void listen(int onPort) throws IOException {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), onPort), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        Router r = router;
        State st = state;
        server.createContext("/", ex -> {
            st.requests.add(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + " " + ex.getRequestURI().getRawPath());
            r.dispatch(ex);
        });
        server.setExecutor(executor);
        server.start();
        port = server.getAddress().getPort();
    }

    /**
     * The device's network as the server sees it (the start runner's `network off|on`): off, it stops listening, so
     * the app's connections are refused; on, it listens on its port again, with its state.
     */
    public static synchronized void setReachable(boolean on) throws IOException {
        if (!on && server != null) {
            server.stop(0);
            server = null;
        } else if (on && server == null && router != null) {
            listen(port);
        }
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    public static int port() {
        return port;
    }

    /** "https://127.0.0.1:PORT" without a trailing slash: discovery and IAM live at "/", the backend at "/kuura/". */
    public static String baseUrl() {
        return "https://127.0.0.1:" + port();
    }

    public static State state() {
        return state;
    }

    /** For later endpoints: StubServer.router().add(method, pattern, handler). */
    public static Router router() {
        return router;
    }

    /** Sets the version discovery reports for field-app-android (default 186; above it the app offers an update). */
    public static void setAppVersion(int version) {
        state.appVersion = version;
    }

    /** PKCS12 trust store holding the server certificate, password STORE_PASSWORD (javax.net.ssl.trustStore). */
    public static Path trustStorePath() {
        return trustStore;
    }

    public static String trustStorePassword() {
        return STORE_PASSWORD;
    }

    /** An SSLContext trusting only this server, for clients built in tests. */
    public static SSLContext clientSslContext() throws Exception {
        KeyStore ks = load(trustStore);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        return ctx;
    }

    /** Makes (or reuses) the server key pair in dataDir/server.p12 and writes dataDir/truststore.p12. */
    private static SSLContext makeTls(Path dataDir) throws Exception {
        Path keyStore = dataDir.resolve("server.p12");
        if (!Files.exists(keyStore)) {
            // The key pair is self-signed, so a client reaches this server only when it trusts
            // truststore.p12 (see trustStorePath and clientSslContext).
            Process p = new ProcessBuilder(keytool(), "-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=localhost", "-storetype", "PKCS12",
                    "-ext", "SAN=ip:127.0.0.1,dns:localhost,dns:iam.service.example,dns:discover.tablet.example,dns:app.service.example",
                    "-keystore", keyStore.toString(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                    .redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes());
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
        }
        KeyStore ks = load(keyStore);
        KeyStore ts = KeyStore.getInstance("PKCS12");
        ts.load(null, null);
        ts.setCertificateEntry(ALIAS, ks.getCertificate(ALIAS));
        trustStore = dataDir.resolve("truststore.p12");
        try (OutputStream out = Files.newOutputStream(trustStore)) {
            ts.store(out, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static KeyStore load(Path file) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        return ks;
    }

    private static String keytool() {
        for (String home : new String[] {System.getProperty("java.home"), System.getenv("JAVA_HOME")}) {
            if (home != null && new File(home, "bin/keytool").canExecute()) return new File(home, "bin/keytool").getPath();
        }
        return "keytool";
    }

    /** Runs the server alone: args [dataDir [seedDir]]; prints the port, base URL and trust store. */
    public static void main(String[] args) throws Exception {
        Path dataDir = args.length > 0 ? Paths.get(args[0]) : Files.createTempDirectory("stubserver");
        int port = args.length > 1 ? start(dataDir, Paths.get(args[1])) : start(dataDir);
        System.out.println(port);
        System.out.println("base " + baseUrl() + "  backend " + baseUrl() + Endpoints.KUURA);
        System.out.println("truststore " + trustStorePath() + " (PKCS12, password " + STORE_PASSWORD + ")");
        Thread.currentThread().join();
    }
}
