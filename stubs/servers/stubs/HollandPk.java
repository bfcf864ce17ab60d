/*
 * Stand-in of holland.pk, the fallback image host (utils/NacxManager.uploadHollandpk, unnamed/ImageUploadHandler):
 * POST /uptow/scripts/ajaxupload.php with the picture as the first file part of a multipart form answers an HTML
 * page whose #imag_addr holds the picture's address, http://holland.pk/uptow/i/NAME, where GET serves it back
 * (kept in memory).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class HollandPk implements HttpHandler {

    /** NAME → the uploaded picture. */
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    @Override
    public void handle(final HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        if (path.equals("/uptow/scripts/ajaxupload.php") && exchange.getRequestMethod().equals("POST")) {
            final OtherServers.Part file = OtherServers.file(OtherServers.parts(exchange));
            final String type = file == null ? null : OtherServers.imageType(file.data);
            if (type == null) {
                StandIns.send(exchange, 200, "text/html", "<html><body><p class=\"error\">請選擇圖片 (jpg, png, gif)</p></body></html>");
            } else {
                final String name = OtherServers.randomToken().substring(0, 10);
                pictures.put(name, file.data);
                StandIns.send(exchange, 200, "text/html", "<html><body><div id=\"imag_addr\">http://holland.pk/uptow/i/"
                        + name + "</div></body></html>");
            }
        } else if (path.startsWith("/uptow/i/") && pictures.containsKey(path.substring(9))) {
            OtherServers.picture(exchange, pictures.get(path.substring(9)));
        } else {
            StandIns.send(exchange, 404, "text/plain", "not found");
        }
    }
}
