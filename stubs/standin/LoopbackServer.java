/*
 * Stand-in infrastructure, not app code: one HTTPS server on 127.0.0.1:443 that carries the
 * stand-ins of the web services the app calls. stubs/hosts, the JVM's jdk.net.hosts.file, points
 * their host names at this machine, and the server's certificate (target/standin.p12, made by
 * keytool during the build) is the JVM's trust store; both are set in the pom's surefire argLine.
 */
package standin;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class LoopbackServer {
    /**
     * Kept in the system properties, so that the test run's Robolectric sandboxes, each of which
     * loads its own copy of this class, share one server and its routes.
     */
    @SuppressWarnings("unchecked")
    private static final Map<String, HttpHandler> handlers = (Map<String, HttpHandler>) System.getProperties()
            .computeIfAbsent("standin.LoopbackServer.handlers", key -> new ConcurrentHashMap<String, HttpHandler>());

    /** Serves every request for {@code host} with {@code handler}, starting the server if needed. */
    public static synchronized void route(String host, HttpHandler handler) throws Exception {
        handlers.put(host, handler);
        if (System.getProperties().putIfAbsent("standin.LoopbackServer.started", "true") != null) return;

        String path = System.getProperty("javax.net.ssl.trustStore");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(path)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String name = exchange.getRequestHeaders().getFirst("Host");
            HttpHandler target = name == null ? null : handlers.get(name.replaceFirst(":\\d+$", ""));
            if (target == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            target.handle(exchange);
        });
        server.start();
    }
}
