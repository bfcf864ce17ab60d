/*
 * Loads one page of a forum topic or of a private-message thread in the background, parses it into
 * the topic's reply map and then refreshes the viewing fragment and its parent activity.
 * doInBackground picks a source (the PM page, the HTML topic page or one of several JSON
 * endpoints) and starts a request whose handler object receives this task; handlers reach back in
 * through the static helpers, such as setDocument, invokeProcessResponse or
 * invokeLoadViewTopicPage. processResponse runs one of the workout parsers, post-processes any
 * newly added reply positions in four thread-pool stages and syncs blocked-member state. Progress
 * is published as 55, 68 and 100, while a value of -1 shows a failure toast. onPostExecute chooses
 * between an error toast, a retry through the new API in a fresh task, a not-found dialog and a
 * refresh of posts, reply counts and the action bar.
 */
package net.seltera.dathkg_reborn.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.LoginActivity;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.PhotoGridActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.HKGForum;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.data.HKGMember.Gender;
import net.seltera.dathkg_reborn.data.HKGPMPost;
import net.seltera.dathkg_reborn.data.HKGPMTopic;
import net.seltera.dathkg_reborn.data.HKGPost;
import net.seltera.dathkg_reborn.data.HKGProxyRequest;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.fragments.ViewTopicPageFragment;
import net.seltera.dathkg_reborn.handlers.DatImageGetter;
import net.seltera.dathkg_reborn.utils.DatStringUtils;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;
import net.seltera.dathkg_reborn.utils.DatURL;
import net.seltera.dathkg_reborn.utils.DatURLBuilder;
import net.seltera.dathkg_reborn.utils.Database;
import net.seltera.dathkg_reborn.utils.DatabaseData;
import net.seltera.dathkg_reborn.utils.MiscUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

import unnamed.RunnableButtonCallback;
import unnamed.PostProcessRunnable;
import unnamed.SaveReadTopicTask;
import unnamed.FinishReadTopicIfNoAuthorRunnable;
import unnamed.ReadTopicProgressRunnable;
import unnamed.ReadTopicDocHandler;
import unnamed.ReadTopicDocDebugHandler;
import unnamed.ReadTopicApiHandler;
import unnamed.ReadTopicToastRunnable;
import unnamed.ClearReplyToRunnable;
import unnamed.ClearRepliedByRunnable;
import unnamed.ProgressRepliedByRunnable;

/**
 * Each instance handles one page of one topic, and its fields carry state from the request
 * handlers through processResponse to onPostExecute.
 */
public class ReadTopicTask extends AsyncTask<Void, Integer, Void> {

    /**
     * Every loader increments retryCount before comparing it with this limit, so one task sends at
     * most three requests unless a handler calls decrementRetryCount.
     */
    public static final int MAX_FAIL = 3;

    private final HKGTopic topic;
    private final int page;
    private final ViewTopicPageFragment fragment;

    /**
     * One counter shared by all three loaders, so a JSON attempt followed by an HTML fallback uses
     * two of the three tries.
     */
    private int retryCount;
    /**
     * Parsed HTML response; when it is already set as doInBackground runs, it is processed
     * directly instead of being fetched. cancelRH and several onPostExecute branches set it back
     * to null.
     */
    private Document document;

    /**
     * failed leads to the error toast in onPostExecute; success is copied from
     * workoutResult.isRetry and can be overwritten by handleUserSession; progressBarAttached
     * ensures the progress runnable is posted only once.
     */
    private boolean failed, success, newPostsFound, progressBarAttached, apiForced, newApiForced;
    /**
     * Reply count captured at the start of processResponse; onPostExecute subtracts it from the
     * new count for the new-reply toast, so 40 before and 45 after gives 5.
     */
    private int previousReplyCount;
    private RequestHandle requestHandle;

    /**
     * Post numbers whose author's blocked status changed during this run; onPostExecute calls
     * notifyPostView for each one. cancelRH sets it to null.
     */
    private List<Integer> changedPostNumbers = new ArrayList<>();
    private WorkoutResult workoutResult;

    /**
     * These static accessors let the handler and runnable classes in another package read and
     * change this task's private state.
     */
    public static HKGTopic getTopic(ReadTopicTask task) {
        return task.topic;
    }

    public static ViewTopicPageFragment getFragment(ReadTopicTask task) {
        return task.fragment;
    }

    public static WorkoutResult getWorkoutResult(ReadTopicTask task) {
        return task.workoutResult;
    }

    public static Document getDocument(ReadTopicTask task) {
        return task.document;
    }

    public static void setDocument(ReadTopicTask task, Document document) {
        task.document = document;
    }

    public static void setFailed(ReadTopicTask task, boolean failed) {
        task.failed = failed;
    }

    /**
     * Lets a handler grant one more attempt, because each loader has already counted its own try.
     */
    public static void decrementRetryCount(ReadTopicTask task) {
        task.retryCount--;
    }

    /**
     * Exposes AsyncTask's protected publishProgress to the handlers, for example to send -1 for
     * the failure toast.
     */
    public static void invokePublishProgress(ReadTopicTask task, Integer... values) {
        task.publishProgress(values);
    }

    /**
     * Only stores its arguments; forceApi or forceNewApi must be called before execution, because
     * doInBackground and the loaders read those flags.
     */
    public ReadTopicTask(final HKGTopic topic, final int page, final ViewTopicPageFragment fragment) {
        this.topic = topic;
        this.page = page;
        this.fragment = fragment;
    }

    /**
     * Parses a JSON topic response. A failed response whose error_msg doesn't contain "key"
     * becomes an error post at position 0 with isFromApi set, and one that does contain it returns
     * all defaults, so isRetry stays false and processResponse treats it as a failure. A
     * successful response updates the lock, title, counts and ratings, then adds one post per
     * message at positions that aren't filled yet.
     */
    public static WorkoutResult workout(final Context context, final HKGTopic topic, final JsonObject json,
            final int page) {
        final WorkoutResult workoutResult = new WorkoutResult();
        if (!json.get("success").getAsBoolean()) {
            if (!json.get("error_msg").getAsString().contains("key")) {
                final HKGPost post = new HKGPost(0, json.get("error_msg").getAsString(), null, null, topic);
                topic.setTitle(context.getString(R.string.error));
                topic.getReplies().put(0, post);
                topic.locked = true;
                workoutResult.isFromApi = true;
            }
        } else {
            topic.locked = json.get("Message_Status").getAsCharacter() == 'L';
            topic.setTitle(json.get("Message_Title").getAsString());
            // pageNumber is given a reply count, the larger of the server total and the local
            // count, so a server total of 100 against 118 locally keeps 118; onPostExecute later
            // passes it to setReplyCount.
            workoutResult.pageNumber = json.get("Total_Replies").getAsInt() > topic.getReplyCount() ? json.get
                    ("Total_Replies").getAsInt() : topic.getReplyCount();
            // Clamps the read count to the reply count held before this response, because
            // setReplyCount only runs later in onPostExecute.
            if (topic.getReadReplyCount() > topic.getReplyCount()) {
                topic.setReadReplyCount(topic.getReplyCount());
            }
            // Ratings only ever go up here: a server count of 3 against 5 already held keeps 5.
            topic.ratedGood = json.get("Rating_Good").getAsInt() > topic.ratedGood ? json.get("Rating_Good")
                    .getAsInt() : topic.ratedGood;
            topic.ratedBad = json.get("Rating_Bad").getAsInt() > topic.ratedBad ? json.get("Rating_Bad").getAsInt() :
                    topic.ratedBad;
            topic.ratingIsFake = false;

            final Map<Integer, Integer> memberGenders = Database.getMemberGenders(context);

            int index = 0;
            for (JsonElement jsonElement : json.getAsJsonArray("messages")) {
                // Cleared on every iteration, so isEnabled stays true only when the messages array
                // is empty.
                workoutResult.isEnabled = false;
                final JsonObject message = (JsonObject) jsonElement;

                // position 0 is the opening post, so pages after the first are shifted by one
                final int postPos = index++ + page * HKGPost.POSTS_PER_PAGE + (page != 0 ? 1 : 0);

                // Existing positions are never overwritten; position 0 is parsed again only when
                // it is missing or its stored post has no base document.
                if ((postPos != 0 || topic.getReplies().get(postPos).getBaseDocument() != null) && topic.getReplies()
                        .containsKey(postPos)) {
                    continue;
                }

                final int AUTHOR_ID = message.get("Author_ID").getAsInt();

                final String username = DatStringUtils.unescapeNonBig5(message.get("Author_Name").getAsString());
                final Gender gender = message.get("Author_Gender").getAsCharacter() == 'M' ? Gender.MALE : Gender
                        .FEMALE;
                final HKGMember member = new HKGMember(AUTHOR_ID, username, gender, 0);

                // Adds the topic to the replied set, and sets isCached, the first time a post by
                // the current sidebar member is seen in this topic.
                if (member.equals(SidebarProfileAdapter.getMember()) && !Database.getRepliedTopicIDs(context)
                        .contains(topic.getId())) {
                    workoutResult.isCached = true;
                    Database.getRepliedTopicIDs(context).addUnique(topic.getId());
                }

                int postNumber = message.get("Reply_ID").getAsInt();
                if (message.has("Author_Icon")) {
                    member.setPostIcon(message.get("Author_Icon").getAsInt());
                }

                final Date date = DatTopicUtils.parseApiDate(message.get("Message_Date").getAsString());

                final String message_body = message.get("Message_Body").getAsString();

                // The assignment inside the argument forces post number 1 at position 0, whatever
                // Reply_ID says.
                final HKGPost post = new HKGPost(postNumber = postPos == 0 ? 1 : postNumber, message_body, member,
                        date, topic);
                topic.getReplies().put(postPos, post);

                // Writes into the shared gender cache when the author is new or their gender
                // ordinal changed, and sets isComplete; nothing is saved here.
                if (!memberGenders.containsKey(AUTHOR_ID) || memberGenders.get(AUTHOR_ID) != gender.ordinal()) {
                    workoutResult.isComplete = true;
                    memberGenders.put(AUTHOR_ID, gender.ordinal());
                }
            }
            // Marks the main branch as reached, even when no message was added; processResponse
            // reads this as success.
            workoutResult.isRetry = true;
        }
        return workoutResult;
    }

    /**
     * Parses the HTML topic page. An error-board element produces the same error post as the JSON
     * path; otherwise the lock state, forum, title, reply count, list of member IDs and page-0
     * ratings are read, then one post is added per replier block that carries a username.
     */
    public static WorkoutResult workout(final Context context, final HKGTopic topic, final Document document,
            final int page) {
        final Element error = document.getElementById("ctl00_ContentPlaceHolder1_SystemMessageBoard");
        final WorkoutResult workoutResult = new WorkoutResult();
        if (error != null) {
            final HKGPost post = new HKGPost(0, error.html().trim(), null, null, topic);
            topic.setTitle(context.getString(R.string.error));
            topic.getReplies().put(0, post);
            topic.locked = true;
            workoutResult.isFromApi = true;
        } else {
            // The topic counts as locked when this header text contains a fixed marker character.
            topic.locked = document.getElementById("ctl00_ContentPlaceHolder1_view_form").child(2).text().contains(
                    "鎖");

            topic.setForum(HKGForum.getForumFromURL(document
                    .getElementById("ctl00_ContentPlaceHolder1_view_form").child(2).child(1).attr("href")));

            final Map<Integer, Integer> memberGenders = Database.getMemberGenders(context);

            final Elements repliers = document.getElementsByClass("repliers");

            // The title comes from the og:title meta content, parsed as HTML; each inline image is
            // replaced by its alt text so the title keeps a text form.
            final Document titleDoc = Jsoup.parse(document.getElementsByAttributeValue("property", "og:title").first
                    ().attr("content"));
            for (Element element : titleDoc.select("img")) {
                element.replaceWith(new TextNode(element.attr("alt"), ""));
            }

            topic.setTitle(titleDoc.text());

            // Takes the text before a fixed separator character in the second header and parses it
            // as the reply count, so text beginning 57 and then the separator gives 57. A missing
            // header leaves isEnabled true, though the loop below clears it again if any replier
            // element exists.
            try {
                workoutResult.pageNumber = Integer.valueOf(document.getElementsByClass("repliers_header").eq(1).first
                        ().child
                                (1).text().split("個")[0]);
            } catch (NullPointerException e) {
                workoutResult.isEnabled = true;
            }

            // IDs returned by DatTopicUtils.blockedMembers; processResponse compares them with
            // each post author's uid to sync the member's blocked list.
            workoutResult.topicIds = DatTopicUtils.blockedMembers(document.getElementsByClass("ContentPanel").first()
                    .child
                            (0).html());

            if (topic.getReadReplyCount() > topic.getReplyCount()) {
                topic.setReadReplyCount(topic.getReplyCount());
            }

            // Ratings are read only on the first page and only if DivMarkThread exists; unlike the
            // JSON path, they replace the old values instead of keeping the larger one.
            if (page == 0) {
                final Element markThread = document.getElementById("DivMarkThread");
                if (markThread != null) {
                    topic.ratedGood = Integer.parseInt(markThread.child(1).text());
                    topic.ratedBad = Integer.parseInt(markThread.child(3).text());
                    topic.ratingIsFake = false;
                }
            }

            int index = 0;
            for (Element replier : repliers) {
                // Cleared even for blocks skipped below, so any repliers element at all marks the
                // page as having posts.
                workoutResult.isEnabled = false;

                // Blocks without a username element are skipped without using up an index, so
                // positions stay consecutive.
                final Element userElement = replier.getElementsByAttribute("username").first();
                if (userElement == null) {
                    continue;
                }

                // position 0 is the opening post, so pages after the first are shifted by one
                final int postPos = index++ + page * HKGPost.POSTS_PER_PAGE + (page != 0 ? 1 : 0);

                if ((postPos != 0 || topic.getReplies().get(postPos).getBaseDocument() != null) && topic.getReplies()
                        .containsKey(postPos)) {
                    continue;
                }

                final int AUTHOR_ID = Integer.valueOf(userElement.attr("userid"));

                final String username = userElement.attr("username");

                int icon = 0;
                // The icon number is the second path segment of the image src before its first
                // dot: "faces/12.gif" gives 12. A non-numeric segment is logged and the icon stays
                // 0.
                final Element iconElem = userElement.child(0).child(0).children().last().child(0);
                if (iconElem.childNodeSize() > 0) {
                    try {
                        icon = Integer.valueOf(iconElem.child(0).attr("src").split("/")[1].split("\\.")[0]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                int postNumber;
                String gender;
                // When the first element carries a name attribute, it holds the post number and
                // the gender style sits on the next sibling; otherwise the style is on the first
                // element and the number defaults to 1.
                if (userElement.child(0).child(0).child(0).hasAttr("name")) {
                    postNumber = Integer.valueOf(userElement.child(0).child(0).child(0).attr("name"));
                    gender = userElement.child(0).child(0).child(1).attr("style");
                } else {
                    gender = userElement.child(0).child(0).child(0).attr("style");
                    postNumber = 1;
                }

                // Gender is male only when the style contains that colour value; every other style
                // gives female, so the HTML path never produces UNKNOWN.
                final Gender memberGender = gender.contains("0066FF") ? Gender.MALE : Gender.FEMALE;

                final HKGMember member = new HKGMember(AUTHOR_ID, username, memberGender, icon);

                if (member.equals(SidebarProfileAdapter.getMember()) && !Database.getRepliedTopicIDs(context)
                        .contains(topic.getId())) {
                    workoutResult.isCached = true;
                    Database.getRepliedTopicIDs(context).addUnique(topic.getId());
                }

                // The date element is found by an exact match on its inline style string, so any
                // change to that string leaves the text empty.
                final Date date = DatTopicUtils.parseDate(userElement.getElementsByAttributeValue("style",
                        "font-size: 12px; color:gray;").text()
                        .trim());

                final String message_body = userElement.getElementsByClass("ContentGrid").first().html().trim();

                // As in the JSON path, position 0 always gets post number 1.
                final HKGPost post = new HKGPost(postPos == 0 ? 1 : postNumber, message_body, member, date, topic);
                topic.getReplies().put(postPos, post);

                if (!memberGenders.containsKey(AUTHOR_ID) || memberGenders.get(AUTHOR_ID) != memberGender
                        .ordinal()) {
                    workoutResult.isComplete = true;
                    memberGenders.put(AUTHOR_ID, memberGender.ordinal());
                }
            }
            workoutResult.isRetry = true;
        }
        return workoutResult;
    }

    /**
     * Shows a dialog that can't be cancelled, with an OK button; the callback is handed to the
     * dialog through RunnableButtonCallback.
     */
    public static void showNotFound(final Activity activity, final Runnable callback) {
        new MaterialDialog.Builder(activity)
                .title(R.string.topic_not_found)
                .content(R.string.topic_not_found_desc)
                .positiveText(R.string.ok)
                .iconRes(R.drawable.warning)
                .callback(new RunnableButtonCallback(callback)).cancelable(false).showListener(DatColorTheme
                .getShowListener()).show();
    }

    /**
     * Makes doInBackground use the API loader regardless of preferences and docOnly, though author
     * mode and PM topics still take precedence.
     */
    public ReadTopicTask forceApi() {
        apiForced = true;
        return this;
    }

    /**
     * Bypasses the old API in loadTopicFromApi and in onPostExecute's oldApi test; after a
     * successful run it also sets topic.newApiOnly, so later tasks keep using the new API.
     */
    public ReadTopicTask forceNewApi() {
        newApiForced = true;
        return this;
    }

    /**
     * Parses a private-message page and returns defaults, so isRetry stays false, when the sender
     * element is missing. It relies on reply 0 already existing, marks other people's messages as
     * seen and records the magic IDs of messages placed before the member's last own reply.
     */
    private WorkoutResult workoutPm(final Context context, final HKGPMTopic topic, final Document document) {
        final WorkoutResult workoutResult = new WorkoutResult();
        final Element sender = document.getElementById("ctl00_ContentPlaceHolder1_lb_name");
        if (sender != null) {
            workoutResult.isEnabled = false;
            final Elements repliers = document.getElementsByClass("repliers");
            final Map<Integer, Integer> memberGenders = Database.getMemberGenders(context);
            final DatabaseData<Integer> seenPmIDs = Database.getSeenPmIDs(context);

            topic.getAuthor().setUsername(sender.text());
            topic.getReplies().get(0).getAuthor().setUsername(topic.getAuthor().getUsername());

            int lastReplyIndex = 0;
            boolean changed = false;
            // Starts at -1 and is incremented first in the loop, so the repliers elements map to
            // positions 0, 1, 2 and so on, skipped ones included.
            int index = -1;
            for (Element replier : repliers) {
                index++;
                if ((topic.getReplies().containsKey(index) && topic.getReplies().get(index).getBaseDocument() !=
                        null)) {
                    continue;
                }

                final int rightIndex = replier.child(0).children().size() - 1;

                final String title;
                // A row with two columns carries its own title; otherwise the title is taken from
                // the post one position earlier.
                if (rightIndex == 1) {
                    title = replier.child(0).child(0).child(1).text().trim();
                } else {
                    title = ((HKGPMPost) topic.getReplies().get(index - 1)).getTitle();
                }

                final Element userEle = replier.child(0).child(rightIndex).child(0).select("a").first();
                // The author ID is the part of the link after the first '=', so "x?uid=42" gives
                // 42.
                final int AUTHOR_ID = Integer.parseInt(userEle.attr("href").split("=")[1]);
                final String author = userEle.text().trim();

                final Element text = replier.child(0).child(rightIndex).child(1).child(0).child(0);

                final String message_body = text.child(0).child(0).html();

                // The message ID sits between the "(" and the first ", '" of the link: "f(123,
                // 'a')" gives "f(123" and then 123.
                final int id = Integer.parseInt(text.child(1).child(0).child(0).attr("href").split(", '")[0].split
                        ("\\(")[1]);

                final Date date = DatTopicUtils.parseDate(text.child(1).child(0).child(2).text().split("於 ")[1]);

                // PM pages don't show gender, so the cached value is used, or UNKNOWN for an
                // author not cached yet.
                final Integer internalGender = memberGenders.get(AUTHOR_ID);

                final HKGPMPost hkgpmPost = new HKGPMPost(id, title, message_body, new HKGMember
                        (AUTHOR_ID, author, internalGender != null ? Gender.values()[internalGender] : Gender
                                .UNKNOWN), date, topic);

                topic.getReplies().put(index, hkgpmPost);

                // Messages from others are marked seen; the member's own ones move lastReplyIndex
                // forward.
                if (!hkgpmPost.getAuthor().equals(SidebarProfileAdapter.getMember())) {
                    seenPmIDs.addUnique(hkgpmPost.getId());
                    changed = true;
                } else {
                    lastReplyIndex = index;
                }
            }

            // Seen IDs are saved only when at least one message from someone else was added.
            if (changed) {
                seenPmIDs.save();
            }
            final DatabaseData<Integer> repliedTopicIDs = Database.getRepliedTopicIDs(context);

            // Covers only positions before the member's last own reply: with an own reply at 4,
            // others' messages at 0 to 3 are recorded. With lastReplyIndex 0 nothing is added or
            // saved.
            for (int a = 0; a < lastReplyIndex; a++) {
                final HKGPMPost post = ((HKGPMPost) topic.getReplies().get(a));
                if (!post.getAuthor().equals(SidebarProfileAdapter.getMember())) {
                    repliedTopicIDs.addUnique(post.getMagicID());
                    Log.w("AddPost", String.valueOf(post.getId()));
                    Log.w("Magic", String.valueOf(post.getMagicID()));
                }
            }
            Log.w("LRI", String.valueOf(lastReplyIndex));
            if (lastReplyIndex != 0) {
                repliedTopicIDs.save();
            }

            // Holds the last position visited, so five message rows give 4, and a page with none
            // gives -1.
            workoutResult.pageNumber = index;
            workoutResult.isRetry = true;
        }
        return workoutResult;
    }

    /**
     * Runs on the UI thread, so the progress bar and swipe indicator show before any request
     * starts.
     */
    @Override
    protected void onPreExecute() {
        showProgress();
        super.onPreExecute();
    }

    /**
     * Does nothing without a parent activity. The progress runnable is posted at most once per
     * task, while the swipe indicator is set to refreshing on every call, including each progress
     * update.
     */
    private void showProgress() {
        if (fragment.getParent() != null) {
            if (!progressBarAttached) {
                final ProgressBar progressBar = fragment.getParent().getProgressBar();
                if (progressBar != null) {
                    progressBar.post(new ReadTopicProgressRunnable(this, progressBar));
                    progressBarAttached = true;
                }
            }
            if (fragment.getmLaySwipe() != null) {
                fragment.getmLaySwipe().setRefreshing(true);
            }
        }
    }

    /**
     * Cancels any request in flight, drops the parsed document and the changed-post list, then
     * cancels the AsyncTask with interruption; AsyncTask then skips onPostExecute.
     */
    public void cancelRH() {
        if (requestHandle != null) {
            requestHandle.cancel(true);
            requestHandle = null;
        }
        document = null;
        changedPostNumbers = null;
        cancel(true);
    }

    /**
     * Skipped once the retry limit is reached or the parent has gone; the response goes to
     * ReadTopicDocHandler, which is given this task.
     */
    private void loadPmTopic() {
        if (retryCount++ < MAX_FAIL && fragment.getParent() != null) {
            final ReadTopicDocHandler docRH = new ReadTopicDocHandler(this);
            final String url = new DatURLBuilder(DatURL.PM).setUserID(topic.getAuthor().getUid()).getURL();
            requestHandle = new HKGProxyRequest(url, false, null).handle(fragment.getParent(), false, docRH);
        }
    }

    public static void invokeLoadPmTopic(ReadTopicTask task) {
        task.loadPmTopic();
    }

    /**
     * The URL's page number is one-based while the page field is zero-based, so page 0 requests
     * page 1; the author-only flag comes from the parent activity.
     */
    private void loadViewTopicPage() {
        if (retryCount++ < MAX_FAIL && fragment.getParent() != null) {
            final ReadTopicDocDebugHandler docRH = new ReadTopicDocDebugHandler(this);
            final String url = new DatURLBuilder(DatURL.VIEW_TOPIC_POS).setTopicID(topic.getId()).setPage(page + 1)
                    .setAuthorOnly(fragment.getParent().isAuthorMode()).setPostPosition(0).getURL();
            requestHandle = new HKGProxyRequest(url, false, null).handle(fragment.getParent(), false, docRH);
        }
    }

    public static void invokeLoadViewTopicPage(ReadTopicTask task) {
        task.loadViewTopicPage();
    }

    /**
     * Picks one of three JSON endpoints and sends the request to ReadTopicApiHandler: the
     * alternative host when a member profile is active and hkgpx_on is set, otherwise the old API
     * when allowed, else the new API.
     */
    private void loadTopicFromApi() {
        if (retryCount++ < MAX_FAIL && fragment.getParent() != null) {
            final ReadTopicApiHandler apiRH = new ReadTopicApiHandler(this);

            final DatURLBuilder urlBuilder = new DatURLBuilder(DatURL.VIEW_TOPIC_POS).setTopicID(topic.getId());

            if (SidebarProfileAdapter.isMemberProfile() && MainActivity.getSP(fragment.getParent()).getBoolean
                    ("hkgpx_on", false)) {
                // The alternative host takes a private token and a one-based page;
                // hkgpx_force_use_cache adds a cache query flag.
                String hkgpxUrl = urlBuilder.fakeUserIDAsHKGoldenApiKey(fragment.getParent())
                        .setDatURL(DatURL
                                .HKGPX_VIEW_TOPIC).setHkgpxHost(HKGPXTask.getHost(fragment.getParent())).setPrivateToken
                                (fragment.getParent())
                        .setPage(page + 1).getURL();
                if (MainActivity.getSP(fragment.getParent()).getBoolean("hkgpx_force_use_cache", false)) {
                    hkgpxUrl += "?cache=true";
                }
                requestHandle = MainActivity.getSyncHTTPClient(fragment.getParent()).get(hkgpxUrl, apiRH);
            } else {
                // The old and new API URLs share the start and limit derived from the zero-based
                // page.
                urlBuilder.setStartAndLimit(page).fakeUserIDAsHKGoldenApiKey(fragment.getParent());

                // The old API is chosen only when neither this task nor the topic is limited to
                // the new API and use_hkgolden_old_api, true by default, is set.
                if (!newApiForced && !topic.newApiOnly && MainActivity.getSP(fragment.getParent()).getBoolean
                        ("use_hkgolden_old_api", true)) {
                    urlBuilder.setDatURL(DatURL.VIEW_TOPIC_POS_OLD_API);
                    // Appends the current time in milliseconds, so repeated requests get distinct
                    // URLs.
                    final String urlString = urlBuilder.getURL().concat("&").concat(String.valueOf(System
                            .currentTimeMillis()));
                    Log.w("OLDURL", urlString);
                    requestHandle = MainActivity.getSyncHTTPClient(fragment.getParent()).get(urlString, apiRH);
                } else {
                    // The new API gets a POST: the query of the GET-style URL becomes form
                    // parameters, and the bare path gets a timestamp query.
                    final String url = urlBuilder.getApiURL();
                    final RequestParams params = DatTopicUtils.postParamsFromGetParams(url);
                    final String postUrl = DatTopicUtils.removeQueryParams(url).concat("?").concat(String.valueOf
                            (System.currentTimeMillis()));
                    requestHandle = MainActivity.getSyncHTTPClient(fragment.getParent()).post(postUrl, params, apiRH);
                }
            }
        }
    }

    public static void invokeLoadTopicFromApi(ReadTopicTask task) {
        task.loadTopicFromApi();
    }

    /**
     * When no document is held yet, a source is chosen in this order: PM topic, author mode,
     * forced API, forceDoc or docOnly, then the prefer_hkgolden_api preference (true by default).
     * A document already present is processed here, and any exception marks the task failed.
     */
    @Override
    protected Void doInBackground(final Void... params) {
        if (fragment.getParent() != null && topic != null) {
            if (document == null) {
                if (topic instanceof HKGPMTopic) {
                    loadPmTopic();
                } else {
                    if (fragment.getParent().isAuthorMode()) {
                        loadViewTopicPage();
                    } else {
                        if (apiForced) {
                            loadTopicFromApi();
                        } else {
                            if (LoginActivity.forceDoc || topic.docOnly) {
                                loadViewTopicPage();
                            } else {
                                if (MainActivity.getSP(fragment.getParent()).getBoolean("prefer_hkgolden_api", true)) {
                                    loadTopicFromApi();
                                } else {
                                    loadViewTopicPage();
                                }
                            }
                        }
                    }
                }
            } else {
                try {
                    processResponse(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                }
            }
        }
        return null;
    }

    /**
     * With JSON it runs the JSON parser; otherwise it needs document set and picks the PM or topic
     * HTML parser. Key sets taken before and after the parse identify the reply positions this
     * response added.
     */
    private void processResponse(final JsonObject json) {
        publishProgress(55);

        previousReplyCount = topic.getReplyCount();

        final Set<Integer> keysBefore = new HashSet<>();
        keysBefore.addAll(topic.getReplies().keySet());

        if (json != null) {
            workoutResult = workout(fragment.getParent(), topic, json, page);
        } else {
            if (topic instanceof HKGPMTopic) {
                workoutResult = workoutPm(fragment.getParent(), ((HKGPMTopic) topic), document);
            } else {
                workoutResult = workout(fragment.getParent(), topic, document, page);
            }
        }

        final Set<Integer> keysAfter = new HashSet<>();
        keysAfter.addAll(topic.getReplies().keySet());

        publishProgress(68);

        // success is simply isRetry, so a parse that never reached its main branch skips all
        // post-processing.
        success = workoutResult.isRetry;

        if (!success) {
            Log.w("WTF", "workout not success");
        } else {
            // No posts were found: after a JSON attempt it shows a toast and retries through the
            // HTML page, subject to retryCount; after an HTML attempt nothing happens here and
            // onPostExecute shows the server-error toast.
            if (workoutResult.isEnabled) {
                if (json != null) {
                    Log.w("WTF", "No posts, retrying using doc");
                    fragment.getParent().runOnUiThread(new ReadTopicToastRunnable(this));
                    loadViewTopicPage();
                }
            } else {
                final int oldSize = keysBefore.size();
                final int newSize = keysAfter.size();

                // Only the size is compared; re-filling position 0 keeps the size the same and so
                // doesn't trigger this processing.
                if (oldSize != newSize) {
                    newPostsFound = true;

                    // keysAfter now holds only the positions added by this response.
                    keysAfter.removeAll(keysBefore);

                    Log.w("NewPostNumbers", keysAfter.toString());

                    final Set<Integer> htmlToBeUpdated = new HashSet<>();

                    final Set<Integer> rpbToBeUpdated = new HashSet<>();

                    // A one-element array serves as a counter shared by all four stages'
                    // runnables, and is reset before the third. The stages run in order, each pool
                    // being awaited before the next starts; the first two get the shared sets that
                    // then drive stages three and four.
                    final int[] currentCounter = {0};
                    // Pool size follows MiscUtils.getNumCores.
                    ExecutorService executor = Executors.newFixedThreadPool(MiscUtils.getNumCores());
                    for (final int position : keysAfter) {
                        executor.submit(new ClearReplyToRunnable(this, position, rpbToBeUpdated, currentCounter,
                                keysAfter, htmlToBeUpdated));
                    }
                    try {
                        executor.shutdown();
                        // Waits up to one hour; an interruption is only logged, so the next stage
                        // may start while this one is still running.
                        executor.awaitTermination(1, TimeUnit.HOURS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    executor = Executors.newFixedThreadPool(MiscUtils.getNumCores());
                    for (final int position : keysAfter) {
                        executor.submit(new ClearRepliedByRunnable(this, position, htmlToBeUpdated, currentCounter,
                                keysAfter));
                    }
                    try {
                        executor.shutdown();
                        executor.awaitTermination(1, TimeUnit.HOURS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    Log.w("HtmlToBeUpdated", htmlToBeUpdated.toString());

                    Log.w("RpbToBeUpdated", rpbToBeUpdated.toString());

                    currentCounter[0] = 0;
                    executor = Executors.newFixedThreadPool(MiscUtils.getNumCores());
                    for (final int position : rpbToBeUpdated) {
                        executor.submit(new ProgressRepliedByRunnable(this, position, currentCounter, rpbToBeUpdated));
                    }
                    try {
                        executor.shutdown();
                        executor.awaitTermination(1, TimeUnit.HOURS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    executor = Executors.newFixedThreadPool(MiscUtils.getNumCores());
                    for (final int position : htmlToBeUpdated) {
                        executor.submit(new PostProcessRunnable(this, position, currentCounter, htmlToBeUpdated));
                    }
                    try {
                        executor.shutdown();
                        executor.awaitTermination(1, TimeUnit.HOURS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                topic.getLastReplyDate();
                topic.getAuthor();

                // Runs only for non-PM topics whose HTML parse produced IDs, and only once the
                // parent's handlingBlock counter drops to zero or below.
                if (!(topic instanceof HKGPMTopic) && workoutResult.topicIds != null) {
                    if (--fragment.getParent().handlingBlock <= 0) {
                        if (SidebarProfileAdapter.isMemberProfile()) {
                            // The copy keeps the blocked list as it was, so only real changes are
                            // recorded: author 7 newly in the IDs gets blocked and their post is
                            // listed, while author 9 previously blocked but now absent gets
                            // unblocked and listed.
                            final List<Integer> previousIDs = new ArrayList<>(SidebarProfileAdapter.getMember()
                                    .getBlockedMemberIDs());
                            // Every post of the topic, as this page's new posts reach the adapter only
                            // in onPostExecute
                            for (final HKGPost eachPost : topic.getReplies().values()) {
                                if (eachPost.getAuthor() != null) {
                                    if (workoutResult.topicIds.contains(eachPost.getAuthor().getUid())) {
                                        if (!SidebarProfileAdapter.getMember().getBlockedMemberIDs().contains
                                                (eachPost.getAuthor().getUid())) {
                                            SidebarProfileAdapter.getMember().getBlockedMemberIDs().add
                                                    (Integer.valueOf(eachPost.getAuthor().getUid()));
                                        }
                                        if (!previousIDs.contains(eachPost.getAuthor().getUid())) {
                                            changedPostNumbers.add(eachPost.getPostNumber());
                                        }
                                    } else {
                                        SidebarProfileAdapter.getMember().getBlockedMemberIDs().remove
                                                (Integer.valueOf(eachPost
                                                        .getAuthor().getUid()));
                                        if (previousIDs.contains(eachPost.getAuthor().getUid())) {
                                            changedPostNumbers.add(eachPost.getPostNumber());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached after any successful parse that found posts, whether or not new
                // positions appeared.
                publishProgress(100);
                DatImageGetter.loadAssets(fragment.getParent());
            }
        }
    }

    public static void invokeProcessResponse(ReadTopicTask task, JsonObject json) {
        task.processResponse(json);
    }

    /**
     * -1 shows the failure toast when topic_update_fail_toast is on, using error text from the
     * current document; any other value is applied to the progress bar once it is attached.
     * Exceptions are only logged.
     */
    @Override
    protected void onProgressUpdate(final Integer... values) {
        try {
            if (values[0] == -1) {
                if (MainActivity.getSP(fragment.getParent()).getBoolean("topic_update_fail_toast", true)) {
                    Toast.makeText(fragment.getParent(), DatTopicUtils.getErrorText(fragment.getParent(), document,
                            R.string
                                    .update_topic_failed), Toast.LENGTH_SHORT).show();
                }
            } else {
                showProgress();
                if (progressBarAttached) {
                    final ProgressBar progressBar = fragment.getParent().getProgressBar();
                    if (progressBar != null) {
                        progressBar.setProgress(values[0]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(final Void aVoid) {
        // The fragment may have been detached or the activity finished while the request ran, so
        // the UI isn't touched then.
        if (fragment == null || fragment.getParent() == null || fragment.getParent().getmPagerAdapter() ==
                null) {
            Log.w("WTF", "fragment == null");
            return;
        }

        // On failure it shows the error toast, hides progress, resets LoginActivity.forceDoc and
        // drops the document.
        if (failed) {
            Toast.makeText(fragment.getParent(), DatTopicUtils.getErrorText(fragment.getParent(), document), Toast
                    .LENGTH_SHORT).show();
            final ProgressBar progressBar = fragment.getParent().getProgressBar();
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
            if (fragment.getmLaySwipe() != null) {
                fragment.getmLaySwipe().setRefreshing(false);
            }
            LoginActivity.forceDoc = false;

            document = null;
        } else {
            // Repeats the old-API test that loadTopicFromApi uses, leaving out the
            // alternative-host branch.
            final boolean oldApi = MainActivity.getSP(fragment.getParent()).getBoolean("use_hkgolden_old_api", true)
                    && !topic.newApiOnly && !newApiForced;

            // The topic is marked as really not found only outside the old API, when a parser hit
            // an error branch or when page 0 of an HTML load had no posts.
            if (workoutResult != null && !oldApi && (workoutResult.isFromApi || (document != null &&
                    workoutResult
                            .isEnabled && page == 0))) {
                topic.reallyNotFound();
            }

            // The save task runs on the shared thread pool for every run that didn't fail, before
            // any of the branches below.
            new SaveReadTopicTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            try {
                final ProgressBar progressBar = fragment.getParent().getProgressBar();
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                if (fragment.getmLaySwipe() != null) {
                    fragment.getmLaySwipe().setRefreshing(false);
                }
                // For HTML responses, success is replaced by the result of handleUserSession.
                if (document != null) {
                    LoginActivity.forceDoc = false;
                    success = DatTopicUtils.handleUserSession(document, topic instanceof HKGPMTopic);
                }

                // An error branch under the old API causes the replies to be cleared and the same
                // page to be reloaded by a new task forced onto the new API.
                if (workoutResult != null && workoutResult.isFromApi && oldApi) {
                    Toast.makeText(fragment.getParent(), R.string.hkgolden_old_api_failure, Toast.LENGTH_SHORT)
                            .show();
                    topic.resetReplies();

                    new ReadTopicTask(topic, page, fragment).forceNewApi().executeOnExecutor(AsyncTask
                            .THREAD_POOL_EXECUTOR);
                } else {
                    if (topic.isReallyNotFound()) {
                        showNotFound(fragment.getParent(), new FinishReadTopicIfNoAuthorRunnable(this));
                        Log.w("WTF", "topicNotFound");
                    } else {
                        // An HTML page with no posts gets a server-error toast naming the
                        // one-based page.
                        if (document != null && workoutResult != null && workoutResult.isEnabled) {
                            Toast.makeText(fragment.getParent(), MessageFormat.format(fragment.getString(R.string
                                    .server_error_page), page + 1), Toast
                                    .LENGTH_SHORT).show();
                            Log.w("WTF", "server fail");
                        } else {
                            document = null;
                            // When the opening post has no base document yet, its loading state
                            // and expansion are turned off so the first item doesn't stay in a
                            // loading state.
                            if (!success) {
                                Log.w("WTF", "not success");

                                if (topic.getReplies().get(0).getBaseDocument() == null) {
                                    topic.opLoading = false;
                                    fragment.getmAdapter().setOpExpanded(false);
                                    fragment.getmAdapter().notifyItemChanged(0);
                                }
                                if (fragment.isAdded() && MainActivity.getSP(fragment.getParent()).getBoolean
                                        ("topic_update_fail_toast",
                                                true)) {
                                    Toast.makeText(fragment.getParent(), fragment.getString(R.string.update_page_failed),
                                            Toast.LENGTH_SHORT).show();
                                }
                                if (PhotoGridActivity.getInstance() != null) {
                                    PhotoGridActivity.getInstance().failedToLoad(page + 1);
                                }
                            } else {
                                if (newApiForced) {
                                    topic.newApiOnly = true;
                                }

                                // Posts are rebuilt when new positions appeared or only one reply
                                // exists; a page-0 load also rebuilds every other page's fragment.
                                if (newPostsFound || topic.getReplies().size() == 1) {
                                    fragment.initPosts();

                                    if (page == 0) {
                                        for (final ViewTopicPageFragment vtpFrag : fragment.getParent().getVTPFrags()
                                                ) {
                                            if (vtpFrag.getPage() != 0) {
                                                vtpFrag.initPosts();
                                            }
                                        }
                                    }
                                }

                                for (final Integer postNumber : changedPostNumbers) {
                                    fragment.getParent().notifyPostView(postNumber);
                                }
                                // pageNumber holds a reply count, so this applies the count worked
                                // out by the parser.
                                topic.setReplyCount(workoutResult.pageNumber);
                                fragment.getParent().getmPagerAdapter().notifyDataSetChanged();

                                if (topic.getReplyCount() > previousReplyCount) {
                                    final String toast;

                                    // The toast shows only when the count is reliable and this
                                    // fragment holds the last reply: with previousReplyCount 40
                                    // and a new count of 45 it formats 5 into the new-reply text;
                                    // from 0 it shows the locked notice only if the topic is
                                    // locked.
                                    if (!fragment.getParent().replyCountUnreliable && fragment.containsLastReply()) {
                                        if (previousReplyCount != 0) {
                                            toast = fragment.getString(R.string.N_new_reply);
                                            fragment.getParent().updateLM();
                                        } else if (topic.locked) {
                                            toast = fragment.getString(R.string.topic_locked);
                                        } else {
                                            toast = null;
                                        }
                                    } else {
                                        toast = null;
                                    }

                                    if (toast != null) {
                                        Toast.makeText(fragment.getParent(), MessageFormat.format(toast, topic
                                                        .getReplyCount() -
                                                        previousReplyCount
                                        ), Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                                // An unreliable count marks everything as read; the flag is then
                                // cleared for later loads.
                                if (fragment.getParent().replyCountUnreliable) {
                                    topic.setReadReplyCount(topic.getReplyCount());
                                }
                                fragment.getParent().replyCountUnreliable = false;
                                if (PhotoGridActivity.getInstance() != null) {
                                    PhotoGridActivity.getInstance().requireCallback(page + 1);
                                }
                                fragment.getParent().updateActionBar();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Carries the parser's findings to processResponse and onPostExecute; isEnabled starts true
     * and every other flag starts false.
     */
    public static class WorkoutResult {

        /**
         * Holds a reply count: the server total for topics, or the last visited position for PM
         * pages.
         */
        int pageNumber;
        /**
         * Filled only by the HTML topic parser; null otherwise, which skips the blocked-member
         * sync.
         */
        List<Integer> topicIds;
        /**
         * Set when a post by the current member is seen in a topic not yet in the replied set.
         */
        public boolean isCached = false;
        /**
         * Set when the gender cache gained or changed an entry.
         */
        public boolean isComplete = false;

        /**
         * Set by the error branches of both topic parsers; onPostExecute uses it for the new-API
         * retry and the not-found case.
         */
        boolean isFromApi = false;
        /**
         * Set when the parser reached its main branch; processResponse treats it as success.
         */
        boolean isRetry = false;
        /**
         * Stays true when no post entry was processed, which triggers the HTML fallback or the
         * server-error toast.
         */
        boolean isEnabled = true;
    }
}
