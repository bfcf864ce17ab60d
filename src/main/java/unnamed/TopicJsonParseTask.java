/*
 * Parses a GrabGold JSON response into topics on a worker thread and appends them to the handler's
 * adapter on the UI thread. The body must be an object with an "items" array. Each item gives id
 * "id", replies "r", likes "s", title "t", author name "a" and, optionally, forum name "g". If the
 * body cannot be read, the handler's onFailure is called and null is returned, and applyTopics
 * then leaves everything as it is.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import net.seltera.dathkg_reborn.data.HKGForum;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.data.HKGTopic;

class TopicJsonParseTask extends AsyncTask {
    final GrabGoldTopicsResponseHandler handler;
    final byte[] responseBytes;

    TopicJsonParseTask(GrabGoldTopicsResponseHandler handler, byte[] responseBytes) {
        this.handler = handler;
        this.responseBytes = responseBytes;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return parseTopics((Void[]) args);
    }

    @Override
    protected void onPostExecute(Object arg) {
        applyTopics((List<HKGTopic>) arg);
    }

    protected List<HKGTopic> parseTopics(Void... params) {
        JsonArray jsons;
        JsonParser p = new JsonParser();
        try {
            JsonObject obj = (JsonObject) p.parse(new String(responseBytes));

            jsons = obj
                    .getAsJsonArray("items");
        } catch (Exception e) {
            // Called from the worker thread; GrabGoldTopicsResponseHandler.onFailure posts the
            // error display to the UI thread.
            handler.onFailure(0, null, null, null);
            return null;
        }

        List<HKGTopic> topics = new ArrayList<>();
        for (JsonElement ej : jsons) {
            // Each item is parsed separately: a missing field or non-object item is logged and
            // skipped, and the other items are kept.
            try {
                JsonObject j = (JsonObject) ej;

                int id = j.get("id").getAsInt();
                int replyCount = j.get("r").getAsInt();
                int likeCount = j.get("s").getAsInt();
                String title = j.get("t").getAsString();

                // The author gets member id 0 because the item carries only a name.
                HKGMember author = new HKGMember(0, j.get("a")
                        .getAsString());
                // A missing "g" gives a null name, which is passed to getForumFromName unchanged.
                String forumName = j.get("g") == null ? null : j
                        .get("g").getAsString();
                HKGForum forum = HKGForum.getForumFromName(forumName);

                HKGTopic topic = new HKGTopic(id, title, author, null, replyCount, likeCount, false);
                topic.setForum(forum);
                topics.add(topic);
            } catch (Exception e) {
                e.printStackTrace();
                Log.w("Json fail", String.valueOf(ej));
            }
        }

        return topics;
    }

    protected void applyTopics(List<HKGTopic> topics) {
        if (topics != null) {
            // Topics are appended between prepareSeparatedOn and calculateSeparatedOn so the
            // fragment can place its separators around the new block. An empty list still runs
            // this path and stops the spinner.
            handler.fragment.prepareSeparatedOn();
            handler.adapter.addAll(topics);
            handler.fragment.calculateSeparatedOn();

            handler.activity.laySwipe.setRefreshing(false);
            handler.activity.progressBar.setVisibility(View.GONE);
        }
    }
}
