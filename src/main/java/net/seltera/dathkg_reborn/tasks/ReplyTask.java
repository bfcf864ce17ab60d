/*
 * Posts a reply to a topic, either as API POST parameters or by filling the reply page's HTML
 * form, and shows the sending progress and the result in a notification. A message longer than
 * 2000 BIG5 bytes after escaping is split in the constructor, and the rest becomes a chained
 * ReplyTask. showFinish schedules that chained task 15 seconds after this segment succeeds. The
 * overridden methods supply URLs, parameters and response parsing to the posting flow inherited
 * from PostingTask. getHashCode serves both as the notification id and as the key in postingTasks.
 */
package net.seltera.dathkg_reborn.tasks;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.utils.DatStringUtils;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;
import net.seltera.dathkg_reborn.utils.DatURL;
import net.seltera.dathkg_reborn.utils.DatURLBuilder;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import unnamed.ReplyTaskResponseHandler;
import unnamed.ReplyTaskFinishRunnable;

public class ReplyTask extends PostingTask {

    /**
     * May be null at construction; updateHKGTopic sets it later and passes it down the chain of
     * segments.
     */
    private HKGTopic topic;

    /**
     * Messages longer than 2000 BIG5 bytes are split. At most the first 2000 bytes are sent here and the
     * rest is sent by a chained ReplyTask.
     */
    public ReplyTask(Context context, HKGTopic topic, String message) {
        this.context = context;
        this.topic = topic;
        this.message = message;
        // Length is measured on the escaped text in BIG5, since that is what gets sent.
        escapedMessage = DatStringUtils.escapeNonBig5(message);
        try {
            byte[] bytes = escapedMessage.getBytes("BIG5");
            if (bytes.length > 2000) {
                // The cut ends on a character boundary: a byte of 0x80 or above starts a two-byte
                // BIG5 character.
                int cut = 0;
                // Example: with 1999 single bytes followed by a two-byte character, cut stops at
                // 1999 because 1999 + 2 exceeds 2000, so that character starts the next segment.
                while (cut + (bytes[cut] < 0 ? 2 : 1) <= 2000) {
                    cut += bytes[cut] < 0 ? 2 : 1;
                }
                // An escape sequence left open at the cut moves whole into the next segment.
                int amp = cut - 1;
                // Scans back from the cut to the last '&' or ';'.
                while (amp >= 0 && bytes[amp] != '&' && bytes[amp] != ';') {
                    amp--;
                }
                // Example: if "&#" begins at byte 1996 with no ';' after it, cut moves back to
                // 1996 so the whole escape goes to the next segment. If a ';' comes last, the
                // escape is closed and the cut stays.
                if (amp >= 0 && bytes[amp] == '&' && bytes[amp + 1] == '#') {
                    cut = amp;
                }
                escapedMessage = new String(bytes, 0, cut, "BIG5");
                // The rest goes through this same constructor, so it is split again if it is still
                // over 2000 bytes.
                nextSegmentTask = new ReplyTask(context, topic, new String(bytes, cut, bytes.length - cut, "BIG5"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        onGoingBuilder = new NotificationCompat.Builder(context)
                .setColor(context.getResources().getColor(R.color.primary))
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(String.format("%s - %s",
                        context.getString(R.string.notif_sending),
                        topic != null
                                && topic.getTitle() != null ? topic.getTitle() : context.getString(R.string.topic_message)));

        onGoingBuilder.setOngoing(true);

        // The intent and the registration need a topic, because getHashCode reads the topic's id.
        if (topic != null) {
            onGoingBuilder.setContentIntent(getViewTopicIntent(topic));
            postingTasks.put(getHashCode(), this);
        }
    }

    public static HKGTopic getTopic(ReplyTask task) {
        return task.topic;
    }

    @Override
    public PostingTask clone() {
        // Rebuilt from the original message, so splitting runs again and produces a new chain.
        return new ReplyTask(this.context, this.topic, this.message);
    }

    /**
     * Refreshes the title, intent, registration and cancel action, then recurses so every chained
     * segment gets the same topic.
     */
    public void updateHKGTopic(HKGTopic topic) {
        this.topic = topic;

        onGoingBuilder.setContentTitle(String.format("%s - %s",
                context.getString(R.string.notif_sending),
                topic != null
                        && topic.getTitle() != null ? topic.getTitle() : context.getString(R.string.topic_message)));
        onGoingBuilder.setContentIntent(getViewTopicIntent(topic));
        postingTasks.put(getHashCode(), this);
        makeCancel(onGoingBuilder);

        if (nextSegmentTask != null && nextSegmentTask instanceof ReplyTask) {
            ((ReplyTask) nextSegmentTask).updateHKGTopic(topic);
        }
    }

    @Override
    public int getHashCode() {
        // Mixes in the chained task's identity hashCode so segments of the same message get
        // different notification ids. A topic must already be set.
        return 0xdead ^ topic.getId() ^ ((nextSegmentTask != null) ? nextSegmentTask.hashCode() : 0);
    }

    @Override
    public void handlePostResponseJson(JsonObject element) {
        // An empty error_msg means success.
        postingServerResponse = element.get("error_msg").getAsString();
        postingServerResponse = postingServerResponse.isEmpty() ? context.getString(R.string.handler_reply_success) : postingServerResponse;
    }

    @Override
    protected String getFormUrl() {
        return new DatURLBuilder(DatURL.REPLY).setTopicID(topic.getId()).getURL();
    }

    @Override
    public String getFormPostUrl() {
        return getFormUrl();
    }

    @Override
    public RequestParams getFormParams(Document document) {
        RequestParams params = new RequestParams();
        // Copies every named field of the form with its current value, so hidden state fields are
        // sent back unchanged.
        for (Element element : document.select("form [name]")) {
            params.put(element.attr("name"), element.attr("value"));
        }

        params.remove("ctl00$ContentPlaceHolder1$ddl_forum_type");
        // "(null)" is sent as the subject when the topic has no title.
        params.put("ctl00$ContentPlaceHolder1$messagesubject", topic.getTitle() == null ? "(null)" : topic.getTitle());
        params.put("ctl00$ContentPlaceHolder1$messagetext", escapedMessage);

        // Browsers send these .x and .y click coordinates when an image submit button is pressed.
        params.put("ctl00$ContentPlaceHolder1$btn_Submit.x", "20");
        params.put("ctl00$ContentPlaceHolder1$btn_Submit.y", "25");

        return params;
    }

    @Override
    public void handlePostResponseDoc(Document document) {
        // No system message board on the returned page means success; otherwise the text of one
        // nested cell, without tabs, is used.
        if (document.getElementById("ctl00_ContentPlaceHolder1_SystemMessageBoard") == null) {
            postingServerResponse = context.getString(R.string.handler_reply_success);
        } else {
            postingServerResponse = document.select("#ctl00_ContentPlaceHolder1_SystemMessageBoard > tbody:nth-child(1) > tr:nth-child(1) > td:nth-child(1) >"
                    + " table:nth-child(1) > tbody:nth-child(1) > tr:nth-child(1) > td:nth-child(1) "
                    + "> table:nth-child(1) > tbody:nth-child(1) > tr:nth-child(2) > td:nth-child(1)").text()
                    .replace("\t", "").trim();
        }
    }

    @Override
    protected String getApiUrl() {
        // Server 2 or 1 comes from a preference. The query is stripped because getApiPostParams
        // sends those values in the body.
        String postingURL = new DatURLBuilder(DatURL.REPLY)
                .setHKGServer(MainActivity.getSP(context).getBoolean("use_hkgolden_api_2", true) ? 2 : 1)
                .getApiURL();
        return DatTopicUtils.removeQueryParams(postingURL);
    }

    @Override
    protected RequestParams getApiPostParams() {
        // The full API URL is built only to turn its query parameters into POST parameters.
        String params = new DatURLBuilder(DatURL.REPLY)
                .setHKGoldenApiKey(context, SidebarProfileAdapter.getMember().getUid())
                .setTopicID(topic.getId())
                .setPassword(context)
                .getApiURL();
        RequestParams rp = DatTopicUtils.postParamsFromGetParams(params);
        rp.put("title", topic.getTitle() == null ? "(null)" : topic.getTitle());
        // A split message sends only this segment's escaped text; an unsplit one sends the raw
        // message.
        rp.put("body", nextSegmentTask != null ? escapedMessage : message);
        return rp;
    }

    @Override
    protected boolean shouldPostByApi() {
        // The API is used only when escaping changed nothing (equal lengths), the message has no
        // '+', and the preference allows it.
        return escapedMessage.length() == message.length() && !message.contains("+")
                && MainActivity.getSP(context).getBoolean("prefer_hkgolden_api", true);
    }

    @Override
    protected void showFinish(boolean isFailed) {
        // If this segment failed while a next segment was already scheduled, the notification is
        // cancelled and the chain is dropped instead.
        if (!isFailed || nextSegmentRunnable == null) {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setColor(context.getResources().getColor(R.color.primary))
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentTitle(String.format("%s - %s",
                            context.getString(R.string.notif_sending),
                            topic.getTitle() == null ? context.getString(R.string.notif_post) : topic.getTitle()));

            mBuilder.setAutoCancel(MainActivity.getSP(context).getBoolean("notification_auto_cancel", true));

            boolean notify = true;

            if (isFailed) {
                mBuilder.setContentText(context.getString(R.string.notif_sending_failed));
                makeRetry(mBuilder);
            } else {
                if (postingServerResponse == null) {
                    mBuilder.setContentText(context.getString(R.string.notif_posting_unknown));
                    makeRetry(mBuilder);
                } else {
                    if (nextSegmentTask != null) {
                        postingServerResponse += context.getString(R.string.notif_posting_unfinished);
                        // Indeterminate, so the max and progress values do not show.
                        mBuilder.setProgress(3, 2, true);
                        mBuilder.setOngoing(true);
                        makeCancel(mBuilder);
                    }

                    mBuilder.setContentText(postingServerResponse);
                    // A response containing "Error" gets a retry action.
                    if (postingServerResponse.contains("Error")) {
                        makeRetry(mBuilder);
                    }

                    AsyncHttpResponseHandler finish = new ReplyTaskResponseHandler(this);
                    if (HKGPXTask.wasUsingHKGPX(context)) {
                        // Example: a topic with id 123 and 5 pages yields "123-4" as the last-page
                        // key to invalidate.
                        int pages = DatTopicUtils.getPagesCount(topic.getReplyCount());
                        int lastPage = pages - 1;
                        String otherID = String.format("%s-%s", topic.getId(), lastPage);
                        String url = new DatURLBuilder(DatURL.HKGPX_INVALIDATE_CACHE)
                                .setPrivateToken(context)
                                .setHkgpxHost(HKGPXTask.getHost(context))
                                .setUserID(SidebarProfileAdapter.getMember().getUid())
                                .setOtherID(otherID).getURL();
                        MainActivity.getAsyncHTTPClient(context).post(url, finish);
                    } else {
                        // Without HKGPX the handler's finish step is run directly, so it runs on
                        // both paths.
                        finish.onFinish();
                    }

                    // The next segment starts 15000 ms after this one.
                    if (nextSegmentTask != null) {
                        nextSegmentRunnable = new ReplyTaskFinishRunnable(this);
                        nextSegmentHandler.postDelayed(nextSegmentRunnable, 15000);

                    } else if (!MainActivity.getSP(context).getBoolean("posting_success_notification", true)) {
                        mNotifyManager.cancel(getHashCode());
                        notify = false;
                    }
                }
            }

            if (notify) {
                mBuilder.setContentIntent(getViewTopicIntent(topic));
                mNotifyManager.notify(getHashCode(), mBuilder.build());
            }
        } else {
            mNotifyManager.cancel(getHashCode());
            nextSegmentTask = null;
        }

    }
}
