/*
 * Stand-in of raw.githubusercontent.com: GET /USER/REPO/BRANCH/FILE answers the file
 * stubs/other-servers/raw.githubusercontent.com/USER/REPO/BRANCH/FILE as text/plain, as that host does; here the
 * maker's release file of the update check, the owned-SKU list of the purchase check and the public HKGPX
 * server list.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

final class RawFiles implements HttpHandler {

    @Override
    public void handle(final HttpExchange exchange) throws IOException {
        final File file = new File(new File(OtherServers.DATA, "raw.githubusercontent.com"),
                exchange.getRequestURI().getPath());
        if (file.isFile()) {
            OtherServers.bytes(exchange, "text/plain; charset=utf-8", Files.readAllBytes(file.toPath()));
        } else {
            StandIns.send(exchange, 404, "text/plain", "404: Not Found");
        }
    }
}
