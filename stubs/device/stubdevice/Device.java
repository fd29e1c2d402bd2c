// The start runner (host side only): starts the app under Robolectric with the replacement server and reads typed
// commands from standard input (see DeviceRun). Run it with `mvn -B -ntp -q test-compile exec:java` (README).
package stubdevice;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public final class Device {
    private Device() {
    }

    public static void main(String[] args) throws Exception {
        // The server's data dir (key pair, trust store, what the app uploads); the trust store path is known before
        // the app builds any HTTP client, so the JDK reads these when OkHttp asks for the platform trust manager.
        Path dataDir = args.length > 0 ? Path.of(args[0]) : Files.createTempDirectory("stubdevice");
        System.setProperty("stubdevice.dataDir", dataDir.toString());
        System.setProperty("javax.net.ssl.trustStore", dataDir.resolve("truststore.p12").toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "stubpass");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(DeviceRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println("runner failed: " + failure.getMessage());
            System.err.println(failure.getTrace());
        }
        System.out.flush();
        // exec:java would otherwise wait for the app's and the server's threads
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
