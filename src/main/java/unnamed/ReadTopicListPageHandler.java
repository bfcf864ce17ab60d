/*
 * Turns a fetched topic list into HKGTopic objects for a ReadTopicListTask. Unlike the Html
 * handler, each topic's forum comes from the data itself rather than from the task. The API path
 * builds topics from a JSON topic_list and takes the forum from forum_type. The HTML path walks a
 * fixed table layout, keeps the saved topic objects, and refreshes their counts. Both paths then
 * share the precompute pass, the blocked-member sync, the progress steps from 90 to 100, and
 * setSessionValid(true), which is reached only if nothing throws.
 */
package unnamed;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Date;
import java.util.List;

import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.data.HKGForum;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.tasks.ReadTopicListTask;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;
import net.seltera.dathkg_reborn.utils.Database;

import org.apache.http.Header;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ReadTopicListPageHandler extends AsyncHttpResponseHandler {

    final ReadTopicListTask task;

    public ReadTopicListPageHandler(ReadTopicListTask readTopicListTask) {
        task = readTopicListTask;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            final String response = new String(responseBody);
            // The API choice is checked again below to decide whether the blocked-member pass,
            // which needs the document, can run.
            if (ReadTopicListTask.isUsingApi(task)) {
                final JsonParser parser = new JsonParser();
                final JsonObject json = (JsonObject) parser.parse(response);
                final JsonArray topics = json.getAsJsonArray("topic_list");
                ReadTopicListTask.relayProgress(task, new Integer[]{90});
                for (JsonElement topicElement : topics) {
                    final JsonObject topicObj = (JsonObject) topicElement;
                    final HKGMember member = new HKGMember(topicObj.get("Author_ID").getAsInt(), topicObj.get("Author_Name").getAsString());
                    final int id = topicObj.get("Message_ID").getAsInt();
                    // A Message_Status starting with 'L' marks the topic closed.
                    final boolean closed = topicObj.get("Message_Status").getAsCharacter() == 'L';
                    final String titleHTML = topicObj.get("Message_Title").getAsString();
                    final Date lastReplyDate = DatTopicUtils.parseApiDate(topicObj.get("Last_Reply_Date").getAsString());
                    final int replies = topicObj.get("Total_Replies").getAsInt();
                    final int rating = topicObj.get("Rating").getAsInt();
                    final HKGTopic topic = new HKGTopic(id, titleHTML, member, lastReplyDate, replies, rating, closed);
                    // readStaticParamsFrom copies the saved copy's static parameters onto the
                    // topic built from the response.
                    final HKGTopic savedTopic = Database.getSavedTopics(ReadTopicListTask.getContext(task)).getSavedItem(topic);
                    topic.readStaticParamsFrom(savedTopic);
                    // If forum_type is missing or unknown, get or valueOf throws. The error is
                    // printed, the topic keeps the forum it already has, and the rest of the list
                    // is still read.
                    try {
                        topic.setForum(HKGForum.valueOf(topicObj.get("forum_type").getAsString()));
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    // A clone without posts is stored, while the full topic goes to the fetched
                    // list.
                    Database.getSavedTopics(ReadTopicListTask.getContext(task)).update(topic.cloneWithoutPosts());
                    ReadTopicListTask.getFetchedTopics(task).add(topic);
                }
            } else {
                // The page is kept on the task for the blocked-member pass below.
                ReadTopicListTask.setDocument(task, Jsoup.parse(response));
                ReadTopicListTask.relayProgress(task, new Integer[]{90});
                // Rows are reached by a fixed chain of child indexes under the first ContentPanel.
                // If the layout differs, child() throws IndexOutOfBoundsException and the whole
                // list is abandoned.
                final Elements topics = ReadTopicListTask.getDocument(task).getElementsByClass("ContentPanel").first().child(3).child(0).child(0).child(0).child(0).child(0).children();
                for (final Element topic : topics) {
                    // Only rows with exactly five cells are read as topics; other rows are
                    // skipped.
                    if (topic.children().size() == 5) {
                        // This table gives no author uid, so -1 is used; the name comes from cell
                        // 2.
                        final HKGMember member = new HKGMember(-1, topic.child(2).text().trim());
                        final int id = DatTopicUtils.getTopicID(topic.child(1).child(0).attr("href"));
                        final boolean closed = topic.child(0).child(0).attr("src").contains("locked");
                        final String title = topic.child(1).child(0).text().trim();
                        final Date lastReplyDate = DatTopicUtils.parseDate(topic.child(3).text().trim());
                        // Commas are stripped, so "1,234" parses as 1234.
                        final int replies = Integer.parseInt(topic.child(4).text().trim().replace(",", ""));
                        // The rating is null because this table has no rating cell.
                        final HKGTopic newTopic = new HKGTopic(id, title, member, lastReplyDate, replies, null, closed);
                        final HKGTopic savedTopic = Database.getSavedTopics(ReadTopicListTask.getContext(task)).getSavedItem(newTopic);
                        // The forum is derived from the topic link and set on the saved copy,
                        // since that object is the one added to the fetched list.
                        savedTopic.setForum(HKGForum.getForumFromURL(topic.child(1).child(0).attr("href")));
                        // getSavedItem can return the object it was given. Only when it returns a
                        // different stored object are its reply count and last-reply date
                        // refreshed and a clone without posts written back.
                        if (newTopic != savedTopic) {
                            savedTopic.setReplyCount(newTopic.getReplyCount());
                            savedTopic.setLastReply(lastReplyDate);
                            Database.getSavedTopics(ReadTopicListTask.getContext(task)).update(savedTopic.cloneWithoutPosts());
                        }
                        ReadTopicListTask.getFetchedTopics(task).add(savedTopic);
                    }
                }
            }
            ReadTopicListTask.relayProgress(task, new Integer[]{93});
            // The log lines record wall-clock times around the precompute loop.
            Log.w("PCPS-S", String.valueOf(System.currentTimeMillis()));
            for (final HKGTopic topic : ReadTopicListTask.getFetchedTopics(task)) {
                ReadTopicListTask.getAdapter(task).preCalculatePostState(topic);
            }
            Log.w("PCPS-F", String.valueOf(System.currentTimeMillis()));
            ReadTopicListTask.relayProgress(task, new Integer[]{98});

            // This pass runs only on the HTML path and only for a member profile. HTML-path
            // authors carry uid -1, so -1 is the value checked against the page's blocked IDs.
            if (!ReadTopicListTask.isUsingApi(task) && SidebarProfileAdapter.isMemberProfile()) {
                final List<Integer> blockedIDs = DatTopicUtils.blockedMembers(ReadTopicListTask.getDocument(task).getElementsByClass("ContentPanel").first().children().last().html());
                for (final HKGTopic topic : ReadTopicListTask.getFetchedTopics(task)) {
                    // A listed author is added once, with contains preventing duplicates, and an
                    // unlisted one is removed.
                    if (blockedIDs.contains(topic.getAuthor().getUid())) {
                        if (!SidebarProfileAdapter.getMember().getBlockedMemberIDs().contains(topic.getAuthor().getUid())) {
                            SidebarProfileAdapter.getMember().getBlockedMemberIDs().add(topic.getAuthor().getUid());
                        }
                    } else {
                        // The Integer cast selects remove(Object), removing by value rather than
                        // by index.
                        SidebarProfileAdapter.getMember().getBlockedMemberIDs().remove((Integer) topic.getAuthor().getUid());
                    }
                }
            }
            ReadTopicListTask.relayProgress(task, new Integer[]{100});

            ReadTopicListTask.setSessionValid(task, true);
        } catch (final Exception e) {
            // In API mode the document can be null, so the page text is only logged when present.
            if (ReadTopicListTask.getDocument(task) != null) {
                Log.w("WTF", ReadTopicListTask.getDocument(task).text());
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // When a body is present it is stored as the server message.
        if (responseBody != null) {
            ReadTopicListTask.setServerMessage(task, new String(responseBody));
        }
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        // Maps download progress onto 5 to 85. With 1,000 of 4,000 bytes, 80*1000/4000 + 5 = 25.
        // The clamp keeps the value at or below 85, below the 90 that onSuccess sends next.
        int percent = (int) (80L * bytesWritten / totalSize) + 5;
        ReadTopicListTask.relayProgress(task, new Integer[]{percent <= 85 ? percent : 85});
    }

}
