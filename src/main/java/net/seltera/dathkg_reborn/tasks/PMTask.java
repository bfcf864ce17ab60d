/*
 * Sends a private message to one member by posting the site's message form instead of the API, and
 * reports progress and result through a notification. The constructor builds an ongoing
 * notification with a cancel action and registers the task in the shared task map under
 * getHashCode. The base class then loads the form page, fills it through getFormParams and passes
 * the reply to handlePostResponseDoc. The redirect text that method extracts is what showFinish
 * turns into the final notification.
 */
package net.seltera.dathkg_reborn.tasks;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.fragments.ViewTopicPageFragment;
import net.seltera.dathkg_reborn.utils.DatURL;
import net.seltera.dathkg_reborn.utils.DatURLBuilder;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class PMTask extends PostingTask {

    private final HKGMember member;
    private final String    subject;

    public PMTask(Context c_, HKGMember member, String subject, String content) {
        context = c_;
        this.subject = subject;
        message = content;
        this.member = member;

        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        onGoingBuilder = new NotificationCompat.Builder(context).setColor(c_.getResources().getColor(R.color.main_theme)).setSmallIcon(R.drawable.ic_pm)
                .setContentTitle(String.format("%s: %s", c_.getString(R.string.send_pm_verb), member.getUsername())).setContentText(subject);
        onGoingBuilder.setOngoing(true);

        // Tapping the ongoing notification opens the conversation with the recipient.
        onGoingBuilder.setContentIntent(getPMIntent(member));
        makeCancel(onGoingBuilder);

        // Registering makes the task reachable by the cancel and retry receivers; a later task for
        // the same recipient replaces this one under the same key.
        postingTasks.put(getHashCode(), this);
    }

    @Override
    protected int getHashCode() {
        // XOR of recipient and logged-in user ids, used as map key, notification id and
        // PendingIntent request code; e.g. uids 5 and 3 give 6, in either order.
        return member.getUid() ^ SidebarProfileAdapter.getMember().getUid();
    }

    @Override
    protected boolean shouldPostByApi() {
        // Returning false makes doInBackground take postByDoc, so this task works through the web
        // form path.
        return false;
    }

    @Override
    public void handlePostResponseJson(JsonObject postJson) {
    }

    @Override
    protected String getFormUrl() {
        return new DatURLBuilder(DatURL.PM).setUserID(member.getUid()).getURL();
    }

    @Override
    public String getFormPostUrl() {
        // The form is posted back to the same page it was loaded from.
        return getFormUrl();
    }

    @Override
    public RequestParams getFormParams(Document doc) {
        // The four double-underscore values are hidden page-state fields copied from the fetched
        // form so the postback carries them; the page must contain all four elements, or attr is
        // called on null.
        RequestParams params = new RequestParams();
        params.put("__EVENTTARGET", doc.getElementById("__EVENTTARGET").attr("value"));
        params.put("__EVENTARGUMENT", doc.getElementById("__EVENTARGUMENT").attr("value"));
        params.put("__VIEWSTATE", doc.getElementById("__VIEWSTATE").attr("value"));
        params.put("__VIEWSTATEGENERATOR", doc.getElementById("__VIEWSTATEGENERATOR").attr("value"));
        params.put("fontsize", ",,");
        params.put("fontcolor", ",,");
        params.put("ctl00$ContentPlaceHolder1$txt_subject", subject);
        params.put("ctl00$ContentPlaceHolder1$messagetext", message);
        // Send is an image input, so a click is submitted as its .x and .y coordinates; both are
        // sent as zero.
        params.put("ctl00$ContentPlaceHolder1$btn_Send.x", 0);
        params.put("ctl00$ContentPlaceHolder1$btn_Send.y", 0);
        return params;
    }

    @Override
    public void handlePostResponseDoc(Document doc) {
        // Only the first script that sets window.location.href is read; the text between its first
        // two double quotes becomes postingServerResponse, e.g. window.location.href = "abc";
        // gives abc. If no script matches, the field keeps its value, null on a fresh task, which
        // showFinish reports as no response.
        for (final Element script : doc.select("script")) {
            if (!script.html().contains("window.location.href")) {
                continue;
            }

            try {
                postingServerResponse = script.html().split("\"")[1];
            }
            catch (final Exception ex) {
                ex.printStackTrace();
                Log.w("PMSTATUS", script.html());
            }
            break;
        }
    }

    @Override
    protected String getApiUrl() {
        return null;
    }

    @Override
    protected RequestParams getApiPostParams() {
        return null;
    }

    @Override
    protected void showFinish(boolean showRetryButton) {
        // Built anew, so the final notification drops the ongoing flag and cancel action;
        // auto-cancel follows the user setting, default true.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context).setColor(context.getResources().getColor(R.color.main_theme))
                .setSmallIcon(R.drawable.ic_pm).setContentTitle(String.format("%s: %s", context.getString(R.string.send_pm_verb), member.getUsername()));
        notificationBuilder.setAutoCancel(MainActivity.getSP(context).getBoolean("notification_auto_cancel", true));
        boolean doNotify = true;

        // A retry action is offered on the server error flag, when no response was extracted, or
        // when the response text contains "Error".
        if (showRetryButton) {
            notificationBuilder.setContentText(context.getString(R.string.server_error_try_again));
            makeRetry(notificationBuilder);
        }
        else if (postingServerResponse == null) {
            notificationBuilder.setContentText(context.getString(R.string.no_response));
            makeRetry(notificationBuilder);
        }
        else {
            notificationBuilder.setContentText(postingServerResponse);
            if (postingServerResponse.contains("Error")) {
                makeRetry(notificationBuilder);
            }
            // When the task was started from the topic screen, its first page fragment is
            // refreshed if attached.
            if (context instanceof ViewTopicActivity) {
                final ViewTopicPageFragment vtpFrag = ((ViewTopicActivity) context).getVTPFrag(0);
                if (vtpFrag != null && vtpFrag.isAdded()) {
                    vtpFrag.refresh();
                }
            }

            // With success notifications off, the ongoing notification, which shares this id, is
            // removed and no new one is posted.
            final boolean showSuccess = MainActivity.getSP(context).getBoolean("posting_success_notification", true);
            if (!showSuccess) {
                doNotify = false;
                mNotifyManager.cancel(getHashCode());
            }
        }

        if (doNotify) {
            // Posting under getHashCode replaces the ongoing notification in place.
            notificationBuilder.setContentIntent(getPMIntent(member));
            mNotifyManager.notify(getHashCode(), notificationBuilder.build());
        }
    }

    @Override
    public PostingTask clone() {
        // A copy is made because an AsyncTask executes only once; the copy's constructor registers
        // itself under the same key.
        return new PMTask(context, member, subject, message);
    }
}
