/*
 * Stand-in of the YouTube Data API v3 (www.googleapis.com, GET /youtube/v3/videos?id=ID[,ID...]&key=K&part=...;
 * activities/ViewTopicActivity$YouTubeVideoData, unnamed/YouTubeDataResponseHandler) and of the video thumbnails
 * (img.youtube.com/vi/ID/NAME.jpg, which posts show for YouTube links). The videos are the table
 * stubs/other-servers/youtube-videos.txt; a thumbnail is a picture drawn in the video's own colour.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Routes each request by its Host header: img. hosts get a JPEG drawn for a video id in the table,
 * at 480×360 or 120×90, and other hosts get the /youtube/v3/videos JSON list built from the table,
 * which the constructor loads once from six-field tab-separated lines, skipping # lines. Ids not
 * in the table are dropped from the list, and a missing key, id or part gives 400.
 */
final class YouTube implements HttpHandler {

    /** video id → {title, views, likes, dislikes, comments}. */
    private final Map<String, String[]> videos = new LinkedHashMap<>();

    YouTube() throws IOException {
        for (final String line : Files.readAllLines(new File(OtherServers.DATA, "youtube-videos.txt").toPath())) {
            final String[] fields = line.split("\t");
            if (!line.startsWith("#") && fields.length == 6) {
                videos.put(fields[0], new String[] {fields[1], fields[2], fields[3], fields[4], fields[5]});
            }
        }
    }

    @Override
    public void handle(final HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        if (exchange.getRequestHeaders().getFirst("Host").startsWith("img.")) {
            final String[] parts = path.split("/");
            if (parts.length == 4 && parts[1].equals("vi") && videos.containsKey(parts[2])) {
                // Any thumbnail name not starting with hq gets 120×90 here, so mqdefault, which
                // YouTube serves at 320×180, comes out smaller.
                final boolean big = parts[3].startsWith("hq");
                OtherServers.picture(exchange, thumbnail(parts[2], big ? 480 : 120, big ? 360 : 90));
            } else {
                StandIns.send(exchange, 404, "text/plain", "not found");
            }
        } else if (path.equals("/youtube/v3/videos")) {
            videos(exchange, OtherServers.params(exchange));
        } else {
            StandIns.send(exchange, 404, "text/plain", "not found");
        }
    }

    /** The videos of the id list that the table has, with the parts asked for (snippet: title; statistics). */
    private void videos(final HttpExchange exchange, final Map<String, String> params) throws IOException {
        final String part = params.get("part");
        final String missing = params.get("key") == null ? "key" : params.get("id") == null ? "id" : part == null ? "part" : null;
        if (missing != null) {
            OtherServers.json(exchange, 400, OtherServers.map("error", OtherServers.map("code", 400,
                    "message", "Required parameter: " + missing)));
            return;
        }
        final List<Object> items = new ArrayList<>();
        for (final String id : params.get("id").split(",")) {
            final String[] video = videos.get(id);
            if (video != null) {
                items.add(OtherServers.map("kind", "youtube#video", "id", id,
                        "snippet", part.contains("snippet") ? OtherServers.map("title", video[0]) : null,
                        "statistics", part.contains("statistics") ? OtherServers.map("viewCount", video[1],
                                "likeCount", video[2], "dislikeCount", video[3], "favoriteCount", "0",
                                "commentCount", video[4]) : null));
            }
        }
        OtherServers.json(exchange, 200, OtherServers.map("kind", "youtube#videoListResponse",
                "pageInfo", OtherServers.map("totalResults", items.size(), "resultsPerPage", items.size()), "items", items));
    }

    /** A JPEG in the colour of the id's hash, with a darker play button in the middle. */
    private static byte[] thumbnail(final String id, final int width, final int height) throws IOException {
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = image.createGraphics();
        final Color colour = new Color(id.hashCode() & 0xffffff);
        g.setColor(colour);
        g.fillRect(0, 0, width, height);
        g.setColor(colour.darker().darker());
        g.fillPolygon(new int[] {width * 2 / 5, width * 2 / 5, width * 3 / 5},
                new int[] {height / 3, height * 2 / 3, height / 2}, 3);
        g.dispose();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
