/*
 * Stand-in of the na.cx image host (utils/NacxManager; handlers unnamed/OAuthResponseHandler, LoginResponseHandler,
 * AlbumListHandler, CreateAlbumHandler, NacxUploadHandler). api.na.cx: the OAuth page (implicit grant: a login form
 * whose allow button carries a one-time value; a right account/password answers 302 with the access token in the
 * fragment of Location, a wrong one the page again with a .warn message), picture upload (multipart, anonymous or
 * with "Authorization: Bearer TOKEN", optional album field), the member's albums and new albums. i.na.cx serves the
 * uploaded pictures back; pictures over 5 MB are refused (413), as image hosts limit their size. Accounts come from
 * stubs/other-servers/nacx-accounts.txt; the rest is kept in memory.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class Nacx implements HttpHandler {

    private static final int MAX_PICTURE = 5 << 20;

    /** account → password. */
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    /** The allow values of the login pages handed out, each good for one login post. */
    private final Set<String> allowValues = ConcurrentHashMap.newKeySet();
    /** access token → account. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** album id → {account, name}. */
    private final Map<String, String[]> albums = new ConcurrentHashMap<>();
    /** file name ("ID.jpg", .png, .gif) → the uploaded picture. */
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    Nacx() throws IOException {
        for (final String line : Files.readAllLines(new File(OtherServers.DATA, "nacx-accounts.txt").toPath())) {
            final String[] accountAndPassword = line.split("\t");
            if (!line.startsWith("#") && accountAndPassword.length == 2) {
                passwords.put(accountAndPassword[0], accountAndPassword[1]);
            }
        }
    }

    @Override
    public void handle(final HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        if (exchange.getRequestHeaders().getFirst("Host").startsWith("i.")) {
            final byte[] picture = pictures.get(path.substring(1));
            if (picture == null) {
                StandIns.send(exchange, 404, "text/plain", "no such picture");
            } else {
                OtherServers.picture(exchange, picture);
            }
        } else if (path.equals("/oauth2/auth")) {
            authorize(exchange, OtherServers.params(exchange));
        } else if (path.equals("/v2/image") && exchange.getRequestMethod().equals("POST")) {
            upload(exchange);
        } else if (path.startsWith("/v2/album")) {
            albums(exchange, path, account(exchange));
        } else {
            StandIns.send(exchange, 404, "text/plain", "not found");
        }
    }

    /** The login page on GET; on POST the token redirect when allow, account and password are right. */
    private void authorize(final HttpExchange exchange, final Map<String, String> params) throws IOException {
        if (!"token".equals(params.get("response_type")) || params.get("client_id") == null) {
            StandIns.send(exchange, 400, "text/plain", "unsupported_response_type or client_id missing");
            return;
        }
        String warning = "";
        if (exchange.getRequestMethod().equals("POST")) {
            final String password = passwords.get(String.valueOf(params.get("account")));
            if (allowValues.remove(String.valueOf(params.get("allow"))) && password != null
                    && password.equals(params.get("password"))) {
                final String token = OtherServers.randomToken();
                tokens.put(token, params.get("account"));
                exchange.getResponseHeaders().set("Location",
                        "https://api.na.cx/oauth2/authorized#access_token=" + token + "&token_type=bearer");
                exchange.sendResponseHeaders(302, -1);
                return;
            }
            warning = "<p class=\"warn\">帳號或密碼錯誤</p>";
        }
        final String allow = OtherServers.randomToken();
        allowValues.add(allow);
        StandIns.send(exchange, 200, "text/html", "<html><body><h1>na.cx</h1>" + warning
                + "<p>Application " + params.get("client_id").replace("<", "&lt;") + " asks for: " + params.get("scope")
                + "</p><form method=\"post\"><input type=\"hidden\" name=\"nx-auth\" value=\"1\">"
                + "<input name=\"account\"><input type=\"password\" name=\"password\">"
                + "<button class=\"btn\" name=\"allow\" value=\"" + allow + "\">Allow</button></form></body></html>");
    }

    /** The account's albums (/v2/album/all), or a new one named by the name parameter (/v2/album). */
    private void albums(final HttpExchange exchange, final String path, final String account) throws IOException {
        final String name = OtherServers.params(exchange).get("name");
        if (account == null) {
            return;
        } else if (path.equals("/v2/album/all")) {
            final List<Object> list = new ArrayList<>();
            albums.forEach((id, album) -> {
                if (album[0].equals(account)) {
                    list.add(OtherServers.map("id", id, "name", album[1]));
                }
            });
            OtherServers.json(exchange, 200, OtherServers.map("status", true, "data", OtherServers.map("albums", list)));
        } else if (!path.equals("/v2/album")) {
            StandIns.send(exchange, 404, "text/plain", "not found");
        } else if (name == null || name.isEmpty()) {
            OtherServers.json(exchange, 400, OtherServers.map("status", false, "error", "album name missing"));
        } else {
            final String id = String.valueOf(albums.size() + 1);
            albums.put(id, new String[] {account, name});
            OtherServers.json(exchange, 200, OtherServers.map("status", true, "data", OtherServers.map("id", id, "name", name)));
        }
    }

    /** Keeps the picture of the first file part and answers its URL on i.na.cx. */
    private void upload(final HttpExchange exchange) throws IOException {
        final String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        final String account = authorization == null ? "" : account(exchange);
        final List<OtherServers.Part> parts = OtherServers.parts(exchange);
        final OtherServers.Part file = OtherServers.file(parts);
        final String album = OtherServers.field(parts, "album");
        final String type = file == null ? null : OtherServers.imageType(file.data);
        if (account == null) {
            return;
        } else if (type == null) {
            OtherServers.json(exchange, 400, OtherServers.map("status", false, "error", "no jpg, png or gif picture"));
        } else if (file.data.length > MAX_PICTURE) {
            OtherServers.json(exchange, 413, OtherServers.map("status", false, "error", "picture over 5 MB"));
        } else if (album != null && (!albums.containsKey(album) || !albums.get(album)[0].equals(account))) {
            OtherServers.json(exchange, 403, OtherServers.map("status", false, "error", "not your album"));
        } else {
            final String name = OtherServers.randomToken().substring(0, 12) + "." + type;
            pictures.put(name, file.data);
            OtherServers.json(exchange, 200, OtherServers.map("status", true,
                    "data", OtherServers.map("url", "https://i.na.cx/" + name, "album", album)));
        }
    }

    /** The account of the request's bearer token; otherwise answers 401 and returns null. */
    private String account(final HttpExchange exchange) throws IOException {
        final String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        final String account = tokens.get(authorization.replaceFirst("^Bearer ", ""));
        if (account == null) {
            OtherServers.json(exchange, 401, OtherServers.map("status", false, "error", "invalid access token"));
        }
        return account;
    }
}
