/*
 * Stand-in of the maker's crash reporter (apps.maker.example/crash-reporter/, DatURL.CRASH_REPORTER; the crash
 * dialog's MainActivity.submitWithInput, unnamed/CrashReportResponseHandler): POST keeps the report, its form
 * fields (urlencoded, any names, e.g. the stack trace and the name typed in the dialog) with the time and the
 * sender's address, in memory and answers 200; GET lists every report kept as JSON.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CrashReporter implements HttpHandler {

    private final List<Object> reports = new ArrayList<>();

    @Override
    public synchronized void handle(final HttpExchange exchange) throws IOException {
        final Map<String, String> fields = OtherServers.params(exchange);
        if (!exchange.getRequestURI().getPath().equals("/crash-reporter/")) {
            StandIns.send(exchange, 404, "text/plain", "not found");
        } else if (exchange.getRequestMethod().equals("GET")) {
            OtherServers.json(exchange, 200, reports);
        } else if (fields.isEmpty()) {
            StandIns.send(exchange, 400, "text/plain", "empty report");
        } else {
            reports.add(OtherServers.map("id", reports.size() + 1, "time", System.currentTimeMillis(),
                    "from", exchange.getRemoteAddress().getAddress().getHostAddress(), "fields", fields));
            StandIns.send(exchange, 200, "text/plain", "report " + reports.size() + " received");
        }
    }
}
