/*
 * Stand-in of GrabGold's hot-topic list (grabgold.tk, POST /hot, activities/GrabGoldActivity,
 * unnamed/TopicJsonParseTask): form option[hn|fire|latest]=true and option[page]=P (20 topics a page) answer
 * {"items":[{id, r (replies), s (rating), t (title), a (author), g (forum name)}]}, texts with the forum's character
 * references decoded, over every topic of the forum stand-in, read over HTTP from its old-API topic lists.
 * latest: by last reply; fire: by replies; hn: replies plus rating, lowered by the hours since the last reply
 * (score / (hours + 2)^1.5).
 */
package stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.ToDoubleFunction;

import org.jsoup.Jsoup;

final class GrabGold implements HttpHandler {

    private static final int PAGE_SIZE = 20;

    @Override
    public void handle(final HttpExchange exchange) throws IOException {
        final Map<String, String> params = OtherServers.params(exchange);
        final long now = System.currentTimeMillis();
        final ToDoubleFunction<JsonObject> order = "true".equals(params.get("option[latest]"))
                ? topic -> OtherServers.date(topic.get("Last_Reply_Date"))
                : "true".equals(params.get("option[fire]")) ? topic -> topic.get("Total_Replies").getAsInt()
                : "true".equals(params.get("option[hn]")) ? topic -> (topic.get("Total_Replies").getAsInt()
                        + topic.get("Rating").getAsInt()) / Math.pow((now - OtherServers.date(topic.get("Last_Reply_Date")))
                        / 3600000.0 + 2, 1.5) : null;
        if (!exchange.getRequestURI().getPath().equals("/hot") || order == null
                || !String.valueOf(params.get("option[page]")).matches("[1-9]\\d*")) {
            StandIns.send(exchange, 404, "text/plain", "not found");
            return;
        }
        final List<JsonObject> topics = OtherServers.forumTopics();
        topics.sort(Comparator.comparingDouble(order).reversed());
        final int from = (Integer.parseInt(params.get("option[page]")) - 1) * PAGE_SIZE;
        final List<Object> items = new ArrayList<>();
        for (final JsonObject topic : topics.subList(Math.min(from, topics.size()), Math.min(from + PAGE_SIZE, topics.size()))) {
            items.add(OtherServers.map("id", topic.get("Message_ID").getAsInt(), "r", topic.get("Total_Replies").getAsInt(),
                    "s", topic.get("Rating").getAsInt(), "t", Jsoup.parse(topic.get("Message_Title").getAsString()).text(),
                    "a", Jsoup.parse(topic.get("Author_Name").getAsString()).text(),
                    "g", OtherServers.FORUMS.get(topic.get("forum_type").getAsString())));
        }
        OtherServers.json(exchange, 200, OtherServers.map("items", items));
    }
}
