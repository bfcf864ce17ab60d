/*
 * Stand-in of the Google AJAX web search API (ajax.googleapis.com, GET /ajax/services/search/web?v=1.0&q=...&start=N
 * &rsz=K; activities/GoogleSearchActivity, unnamed/GoogleSearchParseTask) over the forum stand-in as the site:
 * every page of every topic (read over HTTP from its old-API topic lists and topic pages) is a document of the
 * topic's title and the page's posts; a page that holds every word of q (site: words aside, any case) is a result,
 * http://forum1.hkgolden.com/view.aspx?type=FORUM&message=ID&page=P with a snippet. start counts results from 0
 * (rsz of them, 4 by default); a start past the end answers responseStatus 400, as the API did.
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;

final class GoogleSearch implements HttpHandler {

    @Override
    public void handle(final HttpExchange exchange) throws IOException {
        final Map<String, String> params = OtherServers.params(exchange);
        if (!exchange.getRequestURI().getPath().equals("/ajax/services/search/web") || params.get("q") == null) {
            StandIns.send(exchange, 404, "text/plain", "not found");
            return;
        }
        final List<String> words = new ArrayList<>();
        for (final String word : params.get("q").toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!word.isEmpty() && !word.startsWith("site:")) {
                words.add(word);
            }
        }
        final List<Object> results = new ArrayList<>();
        for (final JsonObject topic : OtherServers.forumTopics()) {
            final int id = topic.get("Message_ID").getAsInt();
            final String title = Jsoup.parse(topic.get("Message_Title").getAsString()).text();
            for (int page = 1; page <= Math.max(1, (topic.get("Total_Replies").getAsInt() + 24) / 25); page++) {
                final StringBuilder text = new StringBuilder();
                for (final JsonElement post : OtherServers.GSON.fromJson(OtherServers.get(
                        "http://apps.hkgolden.com/android_api/v_1_0/newView.aspx?message=" + id + "&page=" + page
                        + "&filtermode=N&sensormode=N&returntype=json"), JsonObject.class).getAsJsonArray("messages")) {
                    text.append(Jsoup.parse(post.getAsJsonObject().get("Message_Body").getAsString()).text()).append(' ');
                }
                final String document = (title + " " + text).toLowerCase(Locale.ROOT);
                if (words.stream().allMatch(document::contains)) {
                    final String url = "http://forum1.hkgolden.com/view.aspx?type=" + topic.get("forum_type").getAsString()
                            + "&message=" + id + "&page=" + page;
                    results.add(OtherServers.map("GsearchResultClass", "GwebSearch", "unescapedUrl", url, "url", url,
                            "visibleUrl", "forum1.hkgolden.com", "title", bold(title, words),
                            "titleNoFormatting", title + " - 香港高登討論區", "content", bold(snippet(text.toString(), words), words)));
                }
            }
        }
        final int start = Integer.parseInt(params.getOrDefault("start", "0"));
        final int size = Integer.parseInt(params.getOrDefault("rsz", "4"));
        if (start >= results.size()) {
            OtherServers.json(exchange, 200, OtherServers.map("responseDetails", "out of range start", "responseStatus", 400));
        } else {
            OtherServers.json(exchange, 200, OtherServers.map("responseData", OtherServers.map(
                    "results", results.subList(start, Math.min(start + size, results.size())),
                    "cursor", OtherServers.map("resultCount", String.format(Locale.ROOT, "%,d", results.size()),
                            "estimatedResultCount", String.valueOf(results.size()), "currentPageIndex", start / size)),
                    "responseStatus", 200));
        }
    }

    /** About 160 characters of the text from a little before the first word found. */
    private static String snippet(final String text, final List<String> words) {
        int at = -1;
        for (final String word : words) {
            if ((at = text.toLowerCase(Locale.ROOT).indexOf(word)) >= 0) {
                break;
            }
        }
        final int from = Math.max(0, at - 40);
        return text.substring(from, Math.min(text.length(), from + 160)).trim();
    }

    /** The text as HTML with the words in bold. */
    private static String bold(final String text, final List<String> words) {
        String html = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        for (final String word : words) {
            html = html.replaceAll("(?i)" + Pattern.quote(word.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")),
                    "<b>$0</b>");
        }
        return html;
    }
}
