// Stands in for the app's content/update server at the fixed address 203.0.113.10 and for the clock's time sources (any other http:// host, and the custom https:// source on 127.0.0.1).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Local HTTP + HTTPS server on 127.0.0.1 (ephemeral ports). It never opens a connection itself.
 *
 * <p>HTTP is used as the app's proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=httpPort()), so
 * it receives proxy-form requests such as {@code GET http://203.0.113.10/onlineclock/data/x.json}.
 * Requests for 203.0.113.10 are answered with the file {@code root/<path>} (404 when missing or
 * outside root); requests for any other host get 200 with a short body. HTTPS answers every path
 * with 200. Every answer carries a {@code Date} header from this machine's clock.
 *
 * <p>The HTTPS key is {@code localhost.p12} (PKCS12, password "changeit", alias "localhost") in the
 * parent folder of root, i.e. stubs/localhost.p12 for the root stubs/www.
 */
public final class StubServer implements Closeable {
    public static final String FIXED_HOST = "203.0.113.10";
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final DateTimeFormatter HTTP_DATE =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);

    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService pool;

    private StubServer(HttpServer http, HttpsServer https, ExecutorService pool) {
        this.http = http;
        this.https = https;
        this.pool = pool;
    }

    public static StubServer start(Path root) throws IOException {
        final Path base = root.toAbsolutePath().normalize();
        InetSocketAddress local = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        HttpServer http = HttpServer.create(local, 0);
        http.createContext("/", ex -> handleHttp(ex, base));
        http.setExecutor(pool);
        HttpsServer https = HttpsServer.create(local, 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(base.resolveSibling("localhost.p12"))));
        https.createContext("/", ex -> answer(ex, 200, "text/plain; charset=utf-8",
                "stub https time source\n".getBytes(StandardCharsets.UTF_8)));
        https.setExecutor(pool);
        // The servers' dispatcher threads inherit the daemon flag of the thread that starts them,
        // so start them from a daemon thread: a forgotten close() then never keeps a JVM alive.
        Thread starter = new Thread(() -> {
            http.start();
            https.start();
        }, "stub-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while starting", e);
        }
        return new StubServer(http, https, pool);
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int httpsPort() {
        return https.getAddress().getPort();
    }

    @Override
    public void close() {
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(Paths.get(args.length > 0 ? args[0] : "stubs/www"));
        System.out.println("http " + server.httpPort());
        System.out.println("https " + server.httpsPort());
        Thread.currentThread().join(); // runs until killed
    }

    private static SSLContext sslContext(Path keystore) throws IOException {
        try (InputStream in = Files.newInputStream(keystore)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, PASSWORD);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("cannot load " + keystore, e);
        }
    }

    private static void handleHttp(HttpExchange ex, Path base) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            String header = ex.getRequestHeaders().getFirst("Host");
            host = header == null ? "" : header.replaceFirst(":\\d*$", "");
        }
        if (!FIXED_HOST.equals(host)) {
            answer(ex, 200, "text/plain; charset=utf-8",
                    "stub time source\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String path = uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/+", "");
        Path file = base.resolve(path).normalize();
        if (!file.startsWith(base) || !Files.isRegularFile(file)) {
            answer(ex, 404, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        answer(ex, 200, contentType(file.getFileName().toString()), Files.readAllBytes(file));
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".xml")) return "text/xml; charset=utf-8";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static void answer(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        try {
            ex.getResponseHeaders().set("Date", HTTP_DATE.format(ZonedDateTime.now(ZoneOffset.UTC)));
            ex.getResponseHeaders().set("Content-Type", type);
            if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
                ex.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
                ex.sendResponseHeaders(status, -1);
            } else {
                ex.sendResponseHeaders(status, body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
        } finally {
            ex.close();
        }
    }
}
