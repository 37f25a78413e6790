// Server stand-in: answers the app's and the ad SDK's server calls on this machine (see README).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the servers the app talks to (the app's API under ServerUrls, the ad SDK's
 * server under CommonParams, downloads): one small HTTP server on the loopback address.
 * Each handler computes its answers from the request and its own small data.
 * start() points the setting {@link #SETTING} at it; unset, the code's own addresses stand.
 */
public final class StubServer {
    /** System property: the base address (scheme, host, port) that the app and the SDK use. */
    public static final String SETTING = "lucky_zoo.server";

    /** One area's endpoints: the answer's bytes, or null when the path is not one of its own. */
    public interface Handler {
        byte[] answer(String path, String query, String body) throws Exception;
    }

    private static final Handler[] HANDLERS = {new AppApi(), new SdkApi(), new SdkPagesApi()};
    private static HttpServer server;

    private StubServer() {
    }

    /** Starts the server once and points the setting at it; returns its base address. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", StubServer::serve);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(SETTING, base);
        return base;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        byte[] out = null;
        int status = 200;
        try {
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            for (Handler handler : HANDLERS) {
                out = handler.answer(path, query, body);
                if (out != null) break;
            }
            if (out == null) {
                status = 404;
                out = ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** A small jar-shaped archive: only its manifest, with these main attributes ("Name: value" lines). */
    static byte[] archive(String attributes) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("META-INF/MANIFEST.MF");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(("Manifest-Version: 1.0\n" + attributes).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }
}
