/*
 * Turns a JSON search response into topic entries on a worker thread, then merges them into the
 * search activity's topic list on the UI thread. GoogleSearchResponseHandler starts it with the
 * raw body. parseResults parses the response, updates the activity's loading flag and fills
 * newEntries. handleResult then appends the entries, shows a placeholder row, asks for the next
 * page, or reports failure. The activity's loading flag links the two steps: when the list is
 * empty, handleResult treats a true flag as the end of the results.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.GoogleSearchActivity;
import net.seltera.dathkg_reborn.activities.GoogleSearchActivity.GoogleHKGTopic;
import net.seltera.dathkg_reborn.data.HKGForum;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.utils.DatStringUtils;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;

import org.jsoup.Jsoup;

import java.util.ArrayList;
import java.util.List;

class GoogleSearchParseTask extends AsyncTask {
    final byte[] responseBytes;
    final GoogleSearchResponseHandler owner;

    /**
     * Set once any result yields a numeric topic id; handleResult redraws the list only when this
     * is true and the loading flag is false.
     */
    boolean foundResults;

    /**
     * New topics collected while parsing; handleResult adds them to the list on the UI thread.
     */
    List<GoogleHKGTopic> newEntries;

    GoogleSearchParseTask(GoogleSearchResponseHandler owner, byte[] responseBytes) {
        this.owner = owner;
        this.responseBytes = responseBytes;
    }

    /**
     * Runs on the AsyncTask worker thread; its Boolean result is handed to onPostExecute on the UI
     * thread.
     */
    @Override
    protected Object doInBackground(Object[] args) {
        return parseResults((Void[]) args);
    }

    @Override
    protected void onPostExecute(Object arg) {
        handleResult((Boolean) arg);
    }

    protected Boolean parseResults(Void... params) {
        JsonParser p = new JsonParser();
        JsonObject obj;
        JsonArray results;
        Log.w("GResp", new String(responseBytes));
        try {
            // A body that is not a JSON object fails the cast, lands in the catch and returns
            // false, which handleResult turns into owner.onFailure.
            obj = (JsonObject) p.parse(new String(responseBytes));
            // A responseStatus of 400 sets the flag and returns true with newEntries still null,
            // so handleResult appends nothing and goes straight to the empty-list or redraw
            // checks.
            if (obj.getAsJsonPrimitive("responseStatus").getAsInt() == 400) {
                GoogleSearchActivity.setLoading(owner.activity, true);
                return true;
            }

            results = obj.getAsJsonObject(
                    "responseData").getAsJsonArray(
                    "results");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        try {
            // resultCount is a string with thousands separators: "1,234" becomes 1234. With
            // startIndex 1240 the flag becomes true; with 20 it stays false. If cursor or
            // resultCount is missing, the catch sets the flag and returns true with newEntries
            // null.
            int totalResults = Integer
                    .parseInt(obj
                            .getAsJsonObject("responseData")
                            .get("cursor").getAsJsonObject()
                            .get("resultCount").getAsString()
                            .replace(",", ""));
            GoogleSearchActivity.setLoading(owner.activity,
                    owner.startIndex > totalResults);
        } catch (Exception e) {
            GoogleSearchActivity.setLoading(owner.activity,
                    true);
            return true;
        }

        newEntries = new ArrayList<>();

        for (JsonElement eResult : results) {
            JsonObject result = (JsonObject) eResult;
            Uri url = Uri.parse(result.get("unescapedUrl")
                    .getAsString());

            int topicId;
            try {
                // getQueryParameter gives null when there is no message parameter, and parseInt
                // then throws, so results that are not topic links are skipped.
                topicId = Integer.parseInt(url.getQueryParameter("message"));
            } catch (Exception ignore) {
                continue;
            }

            String title = result.get("titleNoFormatting")
                    .getAsString();
            int indexOf;
            // Drops the site suffix that begins at "- 香": "Title - 香..." becomes "Title".
            if ((indexOf = title.indexOf("- 香")) != -1) {
                title = title.substring(0, indexOf).trim();
            }
            title = DatStringUtils.unescapeNonBig5(title);

            GoogleHKGTopic entry = new GoogleHKGTopic(topicId,
                    title);

            // Lookup goes through GoogleHKGTopic's equals. A match already in the adapter, or one
            // queued earlier in this response, is reused and updated in place rather than
            // duplicated.
            int entryIndex = GoogleSearchActivity.getTopicListAdapter(owner.activity)
                    .getTopics().indexOf(entry);
            if (entryIndex != -1) {
                entry = (GoogleHKGTopic) GoogleSearchActivity.getTopicListAdapter(owner.activity)
                        .getTopics().get(entryIndex);
            } else if (newEntries.contains(entry)) {
                entry = newEntries.get(newEntries.indexOf(entry));
            }

            int page;
            try {
                // A missing or non-numeric page parameter counts as page 1.
                page = Integer.parseInt(url.getQueryParameter("page"));
            } catch (Exception ignore) {
                page = 1;
            }
            entry.setForum(HKGForum
                    .getForumFromURL(result
                            .get("unescapedUrl")
                            .getAsString()));
            int replyCount = DatTopicUtils.getPostNumber(
                    page - 1, 1, true);
            // The reply count only ever goes up, so a later result from an earlier page cannot
            // lower it.
            if (replyCount > entry.getReplyCount()) {
                entry.setReplyCount(replyCount);
            } else {
                entry.setReplyCount(entry
                        .getReplyCount());
            }
            // Each topic keeps snippets for at most two pages, keyed by page number, and the first
            // snippet seen for a page wins. The content is HTML, so Jsoup's text() strips the
            // tags.
            if (entry.getRelevantContents().size() < 2
                    && !entry.getRelevantContents()
                    .containsKey(page)) {
                entry.getRelevantContents().put(
                        page,
                        DatStringUtils
                                .unescapeNonBig5(Jsoup
                                        .parse(result
                                                .get("content")
                                                .getAsString())
                                        .text()));
            }

            // Only new entries are queued for appending; reused ones were changed in place.
            if (entryIndex == -1 && !newEntries.contains(entry)) {
                newEntries.add(entry);
            }
            foundResults = true;
        }

        GoogleSearchActivity.setLoading(owner.activity,
                GoogleSearchActivity.isLoading(owner.activity));

        return true;
    }

    /**
     * result is false only for an unparseable body; true covers both a normal parse and the early
     * exits where newEntries stays null.
     */
    protected void handleResult(Boolean result) {
        if (!result) {
            owner.onFailure(0, null, null, null);
        } else {
            if (newEntries != null) {
                // New entries are added between prepareSeparatedOn and calculateSeparatedOn, so
                // the fragment can set its separators around the appended block.
                GoogleSearchActivity.getTopicListFragment(owner.activity).prepareSeparatedOn();
                GoogleSearchActivity.getTopicListAdapter(owner.activity)
                        .getTopics().addAll(newEntries);
                GoogleSearchActivity.getTopicListFragment(owner.activity).calculateSeparatedOn();
            }
            if (GoogleSearchActivity.getTopicListAdapter(owner.activity).getTopics()
                    .isEmpty()) {
                // With the list still empty, a true flag adds a placeholder topic with id -1
                // showing nomoreitems. Otherwise page + 1 is requested so the search keeps going.
                if (GoogleSearchActivity.isLoading(owner.activity)) {
                    GoogleSearchActivity.getTopicListAdapter(owner.activity)
                            .add(new HKGTopic(
                                    -1,
                                    owner.activity
                                            .getString(R.string.nomoreitems),
                                    new HKGMember(0, ""), null, -1,
                                    null, false));
                } else {
                    owner.activity.onTopicListNewPage(owner.fragment,
                            owner.page + 1);
                }
                GoogleSearchActivity.getTopicListAdapter(owner.activity).notifyDataSetChanged();
            } else if (!GoogleSearchActivity.isLoading(owner.activity) && foundResults) {
                GoogleSearchActivity.getTopicListAdapter(owner.activity).notifyDataSetChanged();
            } else {
                GoogleSearchActivity.getTopicListAdapter(owner.activity).showIndeterminateProgress(false);
            }

            // Runs on every success path, so the swipe spinner and progress bar are cleared even
            // when nothing was added.
            owner.activity.laySwipe.setRefreshing(false);
            owner.activity.progressBar.setVisibility(View.GONE);
        }
    }
}
