/*
 * Stand-in of a host that serves files as they are: GET /PATH answers the file stubs/other-servers/HOST/PATH, a
 * picture by its type and anything else as text/plain, as raw.githubusercontent.com does. For
 * raw.githubusercontent.com: the maker's release file of the update check, the owned-SKU list of the purchase check
 * and the public HKGPX server list; for i.imgur.com: the two built-in custom icons of HKGCustomIcon, plain
 * placeholder GIFs.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

final class RawFiles implements HttpHandler {

    private final String host;

    RawFiles(final String host) {
        this.host = host;
    }

    @Override
    public void handle(final HttpExchange exchange) throws IOException {
        final File file = new File(new File(OtherServers.DATA, host), exchange.getRequestURI().getPath());
        if (file.isFile()) {
            final byte[] data = Files.readAllBytes(file.toPath());
            if (OtherServers.imageType(data) != null) {
                OtherServers.picture(exchange, data);
            } else {
                OtherServers.bytes(exchange, "text/plain; charset=utf-8", data);
            }
        } else {
            StandIns.send(exchange, 404, "text/plain", "404: Not Found");
        }
    }
}
