/*
 * Turns a fetched topic list into HKGTopic objects for a ReadTopicListTask. The source is a JSON
 * API body or an HTML page, depending on isUsingApi. Each topic is merged with its saved copy,
 * written back without posts, and added to the task's fetched list. The adapter then precomputes
 * post state for every topic. For a member profile on the HTML path, the sidebar member's blocked
 * IDs are synced from the page. Progress runs from 5 to 85 during download, then 90, 93, 98 and
 * 100. setSessionValid(true) is reached only if every step succeeds; otherwise the exception is
 * printed.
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

public class ReadTopicListHtmlHandler extends AsyncHttpResponseHandler {

    final ReadTopicListTask task;

    public ReadTopicListHtmlHandler(ReadTopicListTask readTopicListTask) {
        task = readTopicListTask;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            final String response = new String(responseBody);
            // The same flag is checked again after the loop, because the blocked-member pass needs
            // the HTML document.
            if (ReadTopicListTask.isUsingApi(task)) {
                final JsonParser parser = new JsonParser();
                // The body must be a JSON object with a topic_list array; anything else throws
                // into the catch below and leaves the session unmarked.
                final JsonObject json = (JsonObject) parser.parse(response);
                final JsonArray topics = json.getAsJsonArray("topic_list");
                ReadTopicListTask.relayProgress(task, new Integer[]{90});
                for (JsonElement topicElement : topics) {
                    final JsonObject topicObj = (JsonObject) topicElement;
                    final HKGMember member = new HKGMember(topicObj.get("Author_ID").getAsInt(), topicObj.get("Author_Name").getAsString());
                    final int id = topicObj.get("Message_ID").getAsInt();
                    // A Message_Status whose first character is 'L' marks the topic closed; any
                    // other status leaves it open.
                    final boolean closed = topicObj.get("Message_Status").getAsCharacter() == 'L';
                    final String titleHTML = topicObj.get("Message_Title").getAsString();
                    final Date lastReplyDate = DatTopicUtils.parseApiDate(topicObj.get("Last_Reply_Date").getAsString());
                    final int replies = topicObj.get("Total_Replies").getAsInt();
                    final int rating = topicObj.get("Rating").getAsInt();
                    final HKGTopic topic = new HKGTopic(id, titleHTML, member, lastReplyDate, replies, rating, closed);
                    // The fresh topic is looked up in the saved-topics store, and
                    // readStaticParamsFrom takes over that copy's static parameters before the
                    // forum is decided.
                    final HKGTopic savedTopic = Database.getSavedTopics(ReadTopicListTask.getContext(task)).getSavedItem(topic);
                    topic.readStaticParamsFrom(savedTopic);
                    // A topic whose forum is already BW keeps it; every other topic is filed under
                    // the forum this task is reading.
                    if (topic.getForum() != HKGForum.BW) {
                        topic.setForum(ReadTopicListTask.getForum(task));
                    }
                    // A clone without posts is written back to the store, while the full topic
                    // object goes to the fetched list.
                    Database.getSavedTopics(ReadTopicListTask.getContext(task)).update(topic.cloneWithoutPosts());
                    ReadTopicListTask.getFetchedTopics(task).add(topic);
                }
            } else {
                // The parsed page is kept on the task because the blocked-member pass below reads
                // it again.
                ReadTopicListTask.setDocument(task, Jsoup.parse(response));
                ReadTopicListTask.relayProgress(task, new Integer[]{90});
                // Each element whose id contains Thread_No is one topic row. Its cells are read by
                // position: 0 status image, 1 title link, 3 last-reply date, 4 replies, 5 rating.
                final Elements topics = ReadTopicListTask.getDocument(task).getElementsByAttributeValueContaining("id", "Thread_No");
                for (final Element topic : topics) {
                    // The uid comes from the userid attribute; a non-numeric value throws
                    // NumberFormatException and abandons the whole list.
                    final HKGMember member = new HKGMember(Integer.parseInt(topic.attr("userid")), topic.attr("username"));
                    final int id = DatTopicUtils.getTopicID(topic.child(1).child(0).attr("href"));
                    final boolean closed = topic.child(0).child(0).attr("src").contains("locked");
                    final String title = topic.child(1).child(0).text().trim();
                    final Date lastReplyDate = DatTopicUtils.parseDate(topic.child(3).text().trim());
                    // Thousands separators are stripped before parsing, so "1,234" becomes 1234.
                    final int replies = Integer.parseInt(topic.child(4).text().trim().replace(",", ""));
                    final int rating = Integer.parseInt(topic.child(5).text().trim().replace(",", ""));
                    final HKGTopic newTopic = new HKGTopic(id, title, member, lastReplyDate, replies, rating, closed);
                    final HKGTopic savedTopic = Database.getSavedTopics(ReadTopicListTask.getContext(task)).getSavedItem(newTopic);
                    newTopic.readStaticParamsFrom(savedTopic);
                    if (newTopic.getForum() != HKGForum.BW) {
                        newTopic.setForum(ReadTopicListTask.getForum(task));
                    }
                    Database.getSavedTopics(ReadTopicListTask.getContext(task)).update(newTopic.cloneWithoutPosts());
                    ReadTopicListTask.getFetchedTopics(task).add(newTopic);
                }
            }
            // The two log lines record wall-clock times before and after the loop that precomputes
            // post state.
            ReadTopicListTask.relayProgress(task, new Integer[]{93});
            Log.w("PCPS-S", String.valueOf(System.currentTimeMillis()));
            for (final HKGTopic topic : ReadTopicListTask.getFetchedTopics(task)) {
                ReadTopicListTask.getAdapter(task).preCalculatePostState(topic);
            }
            Log.w("PCPS-F", String.valueOf(System.currentTimeMillis()));
            ReadTopicListTask.relayProgress(task, new Integer[]{98});

            // This pass runs only on the HTML path, since it needs the page, and only when the
            // sidebar shows a member profile.
            if (!ReadTopicListTask.isUsingApi(task) && SidebarProfileAdapter.isMemberProfile()) {
                // Blocked IDs are parsed from the HTML of the last child of the first ContentPanel
                // element.
                final List<Integer> blockedIDs = DatTopicUtils.blockedMembers(ReadTopicListTask.getDocument(task).getElementsByClass("ContentPanel").first().children().last().html());
                for (final HKGTopic topic : ReadTopicListTask.getFetchedTopics(task)) {
                    // For each topic author, the member's blocked list is made to match the page.
                    // A listed author is added once, with the contains check preventing
                    // duplicates. An unlisted author is removed. IDs of members who wrote none of
                    // these topics are left untouched.
                    if (blockedIDs.contains(topic.getAuthor().getUid())) {
                        if (!SidebarProfileAdapter.getMember().getBlockedMemberIDs().contains(topic.getAuthor().getUid())) {
                            SidebarProfileAdapter.getMember().getBlockedMemberIDs().add(topic.getAuthor().getUid());
                        }
                    } else {
                        // The cast to Integer selects List.remove(Object), so the value is removed
                        // rather than the element at that index.
                        SidebarProfileAdapter.getMember().getBlockedMemberIDs().remove((Integer) topic.getAuthor().getUid());
                    }
                }
            }
            ReadTopicListTask.relayProgress(task, new Integer[]{100});

            ReadTopicListTask.setSessionValid(task, true);
        } catch (final Exception e) {
            // If the API path failed the document may be null, so it is logged only when present.
            if (ReadTopicListTask.getDocument(task) != null) {
                Log.w("WTF", ReadTopicListTask.getDocument(task).text());
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // When a body is present it is kept as the server message; nothing else on the task
        // changes.
        if (responseBody != null) {
            ReadTopicListTask.setServerMessage(task, new String(responseBody));
        }
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        // Download progress maps onto 5 to 85: with 3,000 of 6,000 bytes, 80*3000/6000 + 5 = 45. A
        // full download gives 85, and the clamp keeps any overshoot below the 90 that onSuccess
        // publishes next.
        int percent = (int) (80L * bytesWritten / totalSize) + 5;
        ReadTopicListTask.relayProgress(task, new Integer[]{percent <= 85 ? percent : 85});
    }
}
