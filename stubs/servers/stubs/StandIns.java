/*
 * Stand-in for the servers that the app calls and that can't be reached from here. One HTTP server listens on
 * port 80 of this machine, where stubs/hosts (given to the JVM as -Djdk.net.hosts.file) points every host name
 * of the app; each request goes to the stand-in registered for its Host header.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StandIns {

    private static final Map<String, HttpHandler> HOSTS = new ConcurrentHashMap<>();
    private static HttpServer http;

    private StandIns() {
    }

    /** Serves each of the host names with the handler. */
    public static void register(final HttpHandler handler, final String... hosts) {
        for (final String host : hosts) {
            HOSTS.put(host, handler);
        }
    }

    /** Starts the stand-ins once per JVM. */
    public static synchronized void start() throws IOException {
        if (http != null) {
            return;
        }
        Forum.register();
        http = HttpServer.create(address(80), 0);
        http.createContext("/", StandIns::dispatch);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        Https.start();
        OtherServers.register();
    }

    /** The port on the address that the hosts file gives the app's host names (one loopback address a checkout). */
    static InetSocketAddress address(final int port) throws IOException {
        return new InetSocketAddress(InetAddress.getByName("m2.hkgolden.com"), port);
    }

    static void dispatch(final HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        final HttpHandler handler = HOSTS.get(host);
        try {
            if (handler == null) {
                send(exchange, 404, "text/plain", "no stand-in for " + host);
            } else {
                handler.handle(exchange);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** Answers with a UTF-8 body. */
    public static void send(final HttpExchange exchange, final int status, final String type, final String body)
            throws IOException {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            exchange.getResponseBody().write(bytes);
        }
    }

    public static void main(final String[] args) throws IOException {
        start();
        System.out.println("stand-ins listening on ports 80 and 443");
    }
}
