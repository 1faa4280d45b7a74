// Stand-in for the backend API (https://tvservice.example/) that the app calls; runs on 127.0.0.1 for tests and the README start command.
package stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import okhttp3.mockwebserver.MockWebServer;

/** Starts a MockWebServer with {@link BackendStub} as its dispatcher on 127.0.0.1. */
public final class StubServer {
    private StubServer() {}

    /** Started on a free port; tests reach the stub through {@code (BackendStub) server.getDispatcher()}. */
    public static MockWebServer start() throws IOException {
        return start(0);
    }

    /** Started on the given port (0 picks a free one). */
    public static MockWebServer start(int port) throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new BackendStub());
        server.start(InetAddress.getByName("127.0.0.1"), port);
        return server;
    }

    /** Usage: StubServer [port]  (default 8080). Prints the base URL and serves until killed. */
    public static void main(String[] args) throws Exception {
        MockWebServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://127.0.0.1:" + server.getPort() + "/");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                server.shutdown();
            } catch (IOException ignored) {
                // exiting anyway
            }
        }));
        new CountDownLatch(1).await();
    }
}
