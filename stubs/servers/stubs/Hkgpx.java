/*
 * Stand-in of the HKGPX proxy server (host of the preference hkgpx_custom_host, default http://hkgpx-server.example;
 * tasks/HKGPXTask, data/HKGProxyRequest). It links forum members by a public token that the member writes into the
 * website field of the forum profile, keeps its own accounts (uid, private token) in memory, and forwards their
 * requests over HTTP to the forum stand-in: topic lists and topics through the forum's old API (cached, ?cache=true
 * serves the cache), and raw requests as given. GET /ping answers its own statistics.
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Hkgpx implements HttpHandler {

    private static final String OLD_API = "http://apps.hkgolden.com/android_api/v_1_0/";

    /** uid → {private token, public token} of accounts not yet verified. */
    private final Map<Integer, String[]> pending = new ConcurrentHashMap<>();
    /** uid → private token of the verified accounts. */
    private final Map<Integer, String> accounts = new ConcurrentHashMap<>();
    /** "topic-list/FORUM/page" or "view-topic/id/page" → the forum's answer. */
    private final Map<String, byte[]> cache = new ConcurrentHashMap<>();
    /** API requests and forum page requests forwarded, and how many of each the forum answered with 2xx. */
    private int apiTries, apiSuccesses, forumTries, forumSuccesses;
    /** How long the last topic list took to download from the forum, in ms. */
    private int lastListMs;

    @Override
    public void handle(final HttpExchange exchange) throws IOException {
        final String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        final String query = String.valueOf(exchange.getRequestURI().getQuery());
        final int n = path.length;
        if (path[0].equals("ping")) {
            synchronized (this) {
                OtherServers.json(exchange, 200, OtherServers.map("download_time", lastListMs,
                        "api_successes", apiTries == 0 ? 1.0 : (double) apiSuccesses / apiTries,
                        "forum_successes", forumTries == 0 ? 1.0 : (double) forumSuccesses / forumTries,
                        "api_score", apiSuccesses));
            }
            return;
        }
        if (n < 3 || !path[n - 2].matches("\\d+")) {
            StandIns.send(exchange, 404, "text/plain", "no such request");
            return;
        }
        final int uid = Integer.parseInt(path[n - 2]);
        final String token = path[n - 1];
        if (path[0].equals("new-account") && n == 3) {
            final String publicToken = OtherServers.randomToken();
            pending.put(uid, new String[] {token, publicToken});
            OtherServers.json(exchange, 200, OtherServers.map("public_token", publicToken));
        } else if (path[0].equals("verify-account") && n == 3) {
            verify(exchange, uid, token);
        } else if (!token.equals(accounts.get(uid))) {
            StandIns.send(exchange, 403, "text/plain", "unknown account or token");
        } else if (path[0].equals("topic-list") && n == 5) {
            cached(exchange, "topic-list/" + path[1] + "/" + path[2], query.contains("cache=true"), OLD_API
                    + "newTopics.aspx?type=" + path[1] + "&block=N&page=" + path[2]
                    + "&filtermode=N&sensormode=N&returntype=json");
        } else if (path[0].equals("view-topic") && n == 5) {
            cached(exchange, "view-topic/" + path[1] + "/" + path[2], query.contains("cache=true"), OLD_API
                    + "newView.aspx?message=" + path[1] + "&page=" + path[2]
                    + "&filtermode=N&sensormode=N&returntype=json");
        } else if (path[0].equals("invalidate-cache") && n == 4 && path[1].matches("\\d+-\\d+")) {
            // a reply changed the topic lists and the topic's pages from the last one (0-based) on
            final String[] topicAndPage = path[1].split("-");
            final int lastPage = Integer.parseInt(topicAndPage[1]);
            cache.keySet().removeIf(key -> key.startsWith("topic-list/") || key.startsWith("view-topic/" + topicAndPage[0]
                    + "/") && Integer.parseInt(key.substring(key.lastIndexOf('/') + 1)) > lastPage);
            StandIns.send(exchange, 200, "text/plain", "invalidated");
        } else if (path[0].equals("raw-request") && n == 3) {
            raw(exchange);
        } else {
            StandIns.send(exchange, 404, "text/plain", "no such request");
        }
    }

    /** Verifies when the member's forum profile shows the public token in its website field. */
    private void verify(final HttpExchange exchange, final int uid, final String token) throws IOException {
        final String[] tokens = pending.get(uid);
        if (tokens == null || !tokens[0].equals(token)) {
            StandIns.send(exchange, 403, "text/plain", "no such new account");
            return;
        }
        final String profile;
        try {
            profile = OtherServers.get("http://forum1.hkgolden.com/ProfilePage.aspx?userid=" + uid
                    + "&type=history&page=1&yearFilter=3&filterType=all&sensormode=N");
        } catch (UncheckedIOException e) {
            StandIns.send(exchange, 502, "text/plain", "the forum did not answer: " + e.getCause());
            return;
        }
        if (profile.contains(tokens[1])) {
            pending.remove(uid);
            accounts.put(uid, token);
            OtherServers.json(exchange, 200, OtherServers.map("success", true));
        } else {
            StandIns.send(exchange, 403, "text/plain", "the profile's website field does not hold the public token");
        }
    }

    /** The cached answer when asked for and present, else the forum's (kept when it is a success). */
    private void cached(final HttpExchange exchange, final String key, final boolean useCache, final String url)
            throws IOException {
        final byte[] kept = cache.get(key);
        if (useCache && kept != null) {
            OtherServers.bytes(exchange, "application/json; charset=utf-8", kept);
            return;
        }
        final long start = System.currentTimeMillis();
        final byte[] answer = forward(exchange, url, true, null, null);
        if (key.startsWith("topic-list/")) {
            synchronized (this) {
                lastListMs = (int) (System.currentTimeMillis() - start);
            }
        }
        if (answer != null) {
            cache.put(key, answer);
        }
    }

    /** Forwards the JSON request {path, cookies, api, apiServer, rp: {urlParams}}: a form POST with rp, else a GET. */
    private void raw(final HttpExchange exchange) throws IOException {
        final JsonObject request = OtherServers.GSON.fromJson(
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        final boolean api = request.get("api").getAsBoolean();
        final String host = api ? "android-1-" + request.get("apiServer").getAsInt() : "forum1";
        String form = null;
        if (request.has("rp")) {
            final StringBuilder sb = new StringBuilder();
            for (final Map.Entry<String, JsonElement> param
                    : request.getAsJsonObject("rp").getAsJsonObject("urlParams").entrySet()) {
                sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8))
                        .append('=').append(URLEncoder.encode(param.getValue().getAsString(), StandardCharsets.UTF_8));
            }
            form = sb.toString();
        }
        forward(exchange, "http://" + host + ".hkgolden.com" + request.get("path").getAsString(), api,
                request.has("cookies") ? request.get("cookies").getAsString() : null, form);
    }

    /** Answers with the forum's answer to the request; returns its body when it is a 2xx, else null. */
    private byte[] forward(final HttpExchange exchange, final String url, final boolean api, final String cookies,
            final String form) throws IOException {
        int status = 502;
        String type = "text/plain; charset=utf-8";
        byte[] body;
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (cookies != null && !cookies.isEmpty()) {
                connection.setRequestProperty("Cookie", cookies);
            }
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            status = connection.getResponseCode();
            final InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            body = in == null ? new byte[0] : in.readAllBytes();
            type = connection.getContentType() == null ? type : connection.getContentType();
        } catch (IOException e) {
            body = ("the forum did not answer: " + e).getBytes(StandardCharsets.UTF_8);
        }
        final boolean success = status / 100 == 2;
        synchronized (this) {
            apiTries += api ? 1 : 0;
            apiSuccesses += api && success ? 1 : 0;
            forumTries += api ? 0 : 1;
            forumSuccesses += !api && success ? 1 : 0;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        return success ? body : null;
    }
}
