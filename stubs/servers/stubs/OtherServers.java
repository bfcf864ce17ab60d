/*
 * The stand-ins of the servers other than the forum (whose stand-in owns every *.hkgolden.com host): it registers
 * each one on StandIns for its hosts and holds what they share (request parameters, multipart parts, JSON and
 * image answers, the forum stand-in's topics read over HTTP). Their data files are in stubs/other-servers/.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class OtherServers {

    static final File DATA = new File("stubs/other-servers");
    static final Gson GSON = new Gson();
    /** The forums (code, display name) as the forum's own pages name them. */
    static final Map<String, String> FORUMS = new LinkedHashMap<>();

    static {
        final String[] forums = ("ET 娛樂台 CA 時事台 FN 財經台 GM 遊戲台 HW 硬件台 IN 電訊台 SW 軟件台 MP 手機台 AP APPs台 "
                + "SP 體育台 LV 感情台 SY 講故台 ED 飲食台 BB 親子台 PT 寵物台 TR 旅遊台 CO 潮流台 AN 動漫台 TO 玩具台 MU 音樂台 "
                + "VI 影視台 DC 攝影台 ST 學術台 WK 上班台 TS 汽車台 RA 電台 AU 成人台 MB 站務台 AC 活動台 JT 直播台 EP 創意台 "
                + "BW 吹水台").split(" ");
        for (int i = 0; i < forums.length; i += 2) {
            FORUMS.put(forums[i], forums[i + 1]);
        }
    }

    private OtherServers() {
    }

    static void register() throws IOException {
        StandIns.register(new Hkgpx(), "hkgpx-server.example");
        StandIns.register(new RawFiles("raw.githubusercontent.com"), "raw.githubusercontent.com");
        StandIns.register(new RawFiles("i.imgur.com"), "i.imgur.com");
        StandIns.register(new Nacx(), "api.na.cx", "i.na.cx");
        StandIns.register(new HollandPk(), "holland.pk");
        StandIns.register(new YouTube(), "www.googleapis.com", "img.youtube.com");
        StandIns.register(new GrabGold(), "grabgold.tk");
        StandIns.register(new GoogleSearch(), "ajax.googleapis.com");
        StandIns.register(new CrashReporter(), "apps.maker.example");
        // bot.whatismyipaddress.com: the caller's own address as the whole body
        StandIns.register(exchange -> StandIns.send(exchange, 200, "text/plain",
                exchange.getRemoteAddress().getAddress().getHostAddress()), "bot.whatismyipaddress.com");
    }

    /** The query parameters, and those of an urlencoded body. */
    static Map<String, String> params(final HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        final String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            query = (query == null ? "" : query + "&")
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }
        return form(query);
    }

    /** The pairs of a query or an urlencoded body (none for null). */
    static Map<String, String> form(final String query) {
        final Map<String, String> params = new LinkedHashMap<>();
        for (final String pair : query == null ? new String[0] : query.split("&")) {
            final int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** One part of a multipart/form-data body; file is null for plain fields. */
    static final class Part {
        final String name;
        final String file;
        final byte[] data;

        Part(final String name, final String file, final byte[] data) {
            this.name = name;
            this.file = file;
            this.data = data;
        }
    }

    /** The parts of a multipart/form-data body (none for any other body). */
    static List<Part> parts(final HttpExchange exchange) throws IOException {
        final String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        final List<Part> parts = new ArrayList<>();
        final Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!type.startsWith("multipart/form-data") || !boundary.find()) {
            return parts;
        }
        // ISO-8859-1 maps each byte to one char and back
        final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (final String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
            final int head = part.indexOf("\r\n\r\n");
            final Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (name.find()) {
                final Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
                parts.add(new Part(name.group(1), file.find() ? file.group(1) : null,
                        part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1)));
            }
        }
        return parts;
    }

    /** The first file part, or null. */
    static Part file(final List<Part> parts) {
        for (final Part part : parts) {
            if (part.file != null) {
                return part;
            }
        }
        return null;
    }

    /** The text of the first plain field of that name, or null. */
    static String field(final List<Part> parts, final String name) {
        for (final Part part : parts) {
            if (part.file == null && part.name.equals(name)) {
                return new String(part.data, StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** jpg, png or gif after the data's magic number, or null when it is no such picture. */
    static String imageType(final byte[] data) {
        final String head = new String(data, 0, Math.min(data.length, 4), StandardCharsets.ISO_8859_1);
        return head.startsWith("\u00ff\u00d8") ? "jpg" : head.startsWith("\u0089PNG") ? "png"
                : head.startsWith("GIF8") ? "gif" : null;
    }

    static String randomToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static void json(final HttpExchange exchange, final int status, final Object body) throws IOException {
        StandIns.send(exchange, status, "application/json", GSON.toJson(body));
    }

    /** Answers with the bytes (only their length for HEAD). */
    static void bytes(final HttpExchange exchange, final String type, final byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            exchange.sendResponseHeaders(200, -1);
        } else {
            exchange.sendResponseHeaders(200, data.length);
            exchange.getResponseBody().write(data);
        }
    }

    /** Answers with the picture (jpg, png or gif). */
    static void picture(final HttpExchange exchange, final byte[] data) throws IOException {
        bytes(exchange, "image/" + imageType(data).replace("jpg", "jpeg"), data);
    }

    /** The UTF-8 body of a GET; an error status or no answer throws (StandIns answers 500 with the message). */
    static String get(final String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Every topic of every forum, read page by page off the forum stand-in's old-API list (forum_type set). */
    static List<JsonObject> forumTopics() {
        final List<JsonObject> topics = new ArrayList<>();
        final Set<Integer> seen = new HashSet<>();
        for (final String forum : FORUMS.keySet()) {
            for (int page = 1, before = -1; seen.size() > before; page++) {
                before = seen.size();
                final JsonObject list = GSON.fromJson(get("http://apps.hkgolden.com/android_api/v_1_0/newTopics.aspx?type="
                        + forum + "&block=N&page=" + page + "&filtermode=N&sensormode=N&returntype=json"), JsonObject.class);
                for (final JsonElement element : list.getAsJsonArray("topic_list")) {
                    final JsonObject topic = element.getAsJsonObject();
                    if (seen.add(topic.get("Message_ID").getAsInt())) {
                        topic.addProperty("forum_type", forum);
                        topics.add(topic);
                    }
                }
            }
        }
        return topics;
    }

    /** The epoch ms of a JSON date "/Date(ms)/". */
    static long date(final JsonElement date) {
        final String text = date.getAsString();
        return Long.parseLong(text.substring(6, text.length() - 2));
    }

    /** A fresh map to build a JSON object, in the order of the key/value arguments. */
    static Map<String, Object> map(final Object... keysAndValues) {
        final Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
