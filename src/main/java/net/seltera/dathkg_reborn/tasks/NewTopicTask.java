/*
 * Posts a new forum topic through either the site's HTML form or the JSON API, tracked by an
 * ongoing notification keyed by getHashCode(). When the escaped message exceeds 2500 BIG5 bytes,
 * the constructor cuts it: this task posts the first part by API and a ReplyTask holds the rest.
 * After a successful post, showFinish hands the new topic to that ReplyTask and posts a
 * NewTopicCancelRunnable to nextSegmentHandler with a 15000 ms delay. The inherited PostingTask
 * fields are filled here, and the overridden hooks supply URLs, parameters and response parsing.
 */
package net.seltera.dathkg_reborn.tasks;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.data.HKGForum;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.utils.DatStringUtils;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;
import net.seltera.dathkg_reborn.utils.DatURL;
import net.seltera.dathkg_reborn.utils.DatURLBuilder;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import unnamed.NewTopicCancelRunnable;

public class NewTopicTask extends PostingTask {

    private final String subject;
    private final HKGForum forum;
    /**
     * Set only when a JSON response has an empty error_msg; it stays null after a form post or an
     * error, and it decides the tap target and whether the next segment is scheduled.
     */
    private Integer messageId;

    public NewTopicTask(Context context, String subject, String message, HKGForum forum) {
        this.context = context;
        this.subject = subject;
        this.message = message;
        escapedMessage = DatStringUtils.escapeNonBig5(message);
        this.forum = forum;
        try {
            // The split is by BIG5 byte count and ends on a character boundary: a byte of 0x80 or
            // above starts a two-byte BIG5 character.
            final byte[] utfBytes = escapedMessage.getBytes("BIG5");
            if (utfBytes.length > 2500) {
                int cut = 0;
                // With 3000 one-byte characters the loop stops at cut 2500; if a two-byte
                // character starts at byte 2499, it would end at 2501, so cut stays 2499.
                while (cut + (utfBytes[cut] < 0 ? 2 : 1) <= 2500) {
                    cut += utfBytes[cut] < 0 ? 2 : 1;
                }
                // An escape sequence left open at the cut moves whole into the next segment.
                int amp = cut - 1;
                while (amp >= 0 && utfBytes[amp] != '&' && utfBytes[amp] != ';') {
                    amp--;
                }
                // A cut at 2500 with "&#" at byte 2495 and no ';' after it moves back to 2495;
                // reaching a ';' first leaves the cut in place.
                if (amp >= 0 && utfBytes[amp] == '&' && utfBytes[amp + 1] == '#') {
                    cut = amp;
                }
                escapedMessage = new String(utfBytes, 0, cut, "BIG5");
                Log.w("WTF", String.valueOf(DatStringUtils.escapedBig5BytesLength(escapedMessage)));
                // The remainder becomes a ReplyTask with no topic yet; showFinish supplies the
                // topic once the new id is known.
                nextSegmentTask =
                        new ReplyTask(context, null, new String(utfBytes, cut, utfBytes.length - cut, "BIG5"));
            }
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        onGoingBuilder =
                new NotificationCompat
                .Builder(context)
                .setColor(context.getResources().getColor(R.color.colorPrimary))
                .setSmallIcon(R.drawable.ic_send)
                .setContentTitle(String.format("%s - %s",
                        context.getString(R.string.message_sending_title_new_topic),
                        subject));
        onGoingBuilder.setOngoing(true);
        onGoingBuilder.setContentIntent(getProfileIntent());
        makeCancel(onGoingBuilder);

        postingTasks.put(getHashCode(), this);
    }

    @Override
    public int getHashCode() {
        return subject.hashCode() ^ message.hashCode();
    }

    @Override
    public void handlePostResponseJson(JsonObject result) {
        postingServerResponse = result.get("error_msg").getAsString();
        if (postingServerResponse.isEmpty()) {
            postingServerResponse = context.getString(R.string.message_sent);
            messageId = result.get("messageid").getAsInt();
        }
    }

    @Override
    protected String getFormUrl() {
        return new DatURLBuilder(DatURL.NEW_TOPIC).getURL();
    }

    @Override
    public String getFormPostUrl() {
        return getFormUrl();
    }

    @Override
    public RequestParams getFormParams(Document doc) {
        final RequestParams rp = new RequestParams();
        final Elements eles = doc.select("form [name]");
        for (final Element ele : eles) {
            rp.put(ele.attr("name"), ele.attr("value"));
        }
        rp.put("ctl00$ContentPlaceHolder1$ddl_forum_type", forum.name());
        rp.put("ctl00$ContentPlaceHolder1$messagesubject", subject);
        rp.put("ctl00$ContentPlaceHolder1$messagetext", escapedMessage);
        rp.put("ctl00$ContentPlaceHolder1$btn_Submit.x", "20");
        rp.put("ctl00$ContentPlaceHolder1$btn_Submit.y", "25");

        return rp;
    }

    @Override
    public void handlePostResponseDoc(Document doc) {
        postingServerResponse =
            doc.select(
                    "#ctl00_ContentPlaceHolder1_SystemMessageBoard > "
                    + "tbody:nth-child(1) > "
                    + "tr:nth-child(1) > "
                    + "td:nth-child(1) > "
                    + "table:nth-child(1) > "
                    + "tbody:nth-child(1) > "
                    + "tr:nth-child(1) > "
                    + "td:nth-child(1) > "
                    + "table:nth-child(1) > "
                    + "tbody:nth-child(1) > "
                    + "tr:nth-child(2) > "
                    + "td:nth-child(1)")
            .text()
            .replace("\t", "")
            .trim();
    }

    @Override
    protected String getApiUrl() {
        return DatTopicUtils.removeQueryParams(new DatURLBuilder(DatURL.NEW_TOPIC)
                .setHKGServer(MainActivity.getSP(context).getBoolean("use_hkgolden_api_2", true) ? 2 : 1)
                .getApiURL());
    }

    @Override
    protected RequestParams getApiPostParams() {
        final RequestParams rp =
                DatTopicUtils.postParamsFromGetParams(new DatURLBuilder(DatURL.NEW_TOPIC)
                        .setHKGoldenApiKey(context, SidebarProfileAdapter.getMember().getUid())
                        .setForum(forum)
                        .setPassword(context)
                        .getApiURL());
        rp.put("title", subject);
        rp.put("body", nextSegmentTask != null ? escapedMessage : message);
        return rp;
    }

    @Override
    protected boolean shouldPostByApi() {
        return nextSegmentTask != null
        || (escapedMessage.length() == message.length()
                && !message.contains("+")
                && !subject.contains("+")
                && MainActivity.getSP(context).getBoolean("prefer_hkgolden_api", true));
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    public PostingTask clone() {
        return new NewTopicTask(context, subject, message, forum);
    }

    @Override
    protected void showFinish(boolean cancelled) {
        boolean show = false;
        if (cancelled && nextSegmentRunnable != null) {
            show = false;
            mNotifyManager.cancel(getHashCode());
            nextSegmentTask = null;
        } else {
            final NotificationCompat.Builder mBuilder =
                    new NotificationCompat
                    .Builder(context)
                    .setColor(context.getResources().getColor(R.color.colorPrimary))
                    .setSmallIcon(R.drawable.ic_send)
                    .setContentTitle(String.format("%s - %s",
                            context.getString(R.string.message_sending_title_new_topic),
                            subject));
            mBuilder.setAutoCancel(MainActivity.getSP(context).getBoolean("notification_auto_cancel", true));

            if (cancelled) {
                show = true;
                mBuilder.setContentText(context.getString(R.string.message_cancelled));
                makeRetry(mBuilder);
            } else if (postingServerResponse == null) {
                show = true;
                mBuilder.setContentText(context.getString(R.string.message_posted_fetching_topic_id));
                makeRetry(mBuilder);
            } else {
                // With a second segment and a known id, the notice stays ongoing with an
                // indeterminate bar and a cancel action.
                if (nextSegmentTask != null && messageId != null) {
                    postingServerResponse = postingServerResponse.concat(context.getString(R.string.message_next_segment_coming));
                    mBuilder.setProgress(3, 2, true);
                    mBuilder.setOngoing(true);
                    makeCancel(mBuilder);
                }
                mBuilder.setContentText(postingServerResponse);
                if (postingServerResponse.contains("Error")) {
                    makeRetry(mBuilder);
                }

                // With success notifications off, the notice is removed and never shown, but a
                // split post still hands the topic to the ReplyTask and schedules the delayed
                // runnable.
                if (!MainActivity.getSP(context).getBoolean("posting_success_notification", true)) {
                    mNotifyManager.cancel(getHashCode());
                    if (messageId != null && nextSegmentTask != null) {
                        final HKGTopic newTopic = new HKGTopic(messageId, subject, SidebarProfileAdapter.getMember(), new Date(), 0, 0, false);
                        if (nextSegmentTask instanceof ReplyTask) {
                            ((ReplyTask) nextSegmentTask).updateHKGTopic(newTopic);
                        }
                        nextSegmentRunnable = new NewTopicCancelRunnable(this);
                        nextSegmentHandler.postDelayed(nextSegmentRunnable, 15000L);
                    }
                } else {
                    // A known id makes a tap open the new topic, built with the current member,
                    // the current time and zero counts; without one, a tap opens the profile.
                    if (messageId != null) {
                        final HKGTopic newTopic = new HKGTopic(messageId, subject, SidebarProfileAdapter.getMember(), new Date(), 0, 0, false);
                        mBuilder.setContentIntent(getViewTopicIntent(newTopic));
                        if (nextSegmentTask != null) {
                            if (nextSegmentTask instanceof ReplyTask) {
                                ((ReplyTask) nextSegmentTask).updateHKGTopic(newTopic);
                            }
                            nextSegmentRunnable = new NewTopicCancelRunnable(this);
                            nextSegmentHandler.postDelayed(nextSegmentRunnable, 15000L);
                        }
                        show = true;
                    } else {
                        mBuilder.setContentIntent(getProfileIntent());
                        show = true;
                    }
                }
            }
            if (show) {
                mNotifyManager.notify(getHashCode(), mBuilder.build());
            }
        }
    }
}
