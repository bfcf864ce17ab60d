package net.seltera.dathkg_reborn.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import net.seltera.dathkg_reborn.AppDriver;
import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.adapters.ReplyAdapter;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.fragments.ViewTopicPageFragment;
import net.seltera.dathkg_reborn.utils.DatStringUtils;

import org.robolectric.shadows.ShadowLooper;

/**
 * Drives the topic screen as a user does: a topic row of the main screen opens it, and the posts are read off the
 * cards of its pages; reads back what the forum stand-in holds over HTTP, as any client would.
 */
final class TopicScreen {

    private TopicScreen() {
    }

    /**
     * Logs in as the member through the login screen, after logging out through the main screen's menu whoever is
     * still logged in (the app keeps the member it has when another logs in).
     */
    static void signIn(final AppDriver app, final String email, final String password) {
        if (SidebarProfileAdapter.isMemberProfile()) {
            shadowOf(app.main()).clickMenuItem(R.id.action_logout);
            AppDriver.idle();
        }
        app.signIn(email, password);
    }

    /**
     * Taps the row of the topic in the main screen's list and waits for its first page to show posts. The replies
     * that the app keeps in memory for a while (HKGTopic.RepliesCache) are dropped first, as when the topic was read
     * longer ago, so the pages come from the forum.
     */
    static ViewTopicActivity open(final AppDriver app, final int topicId) {
        final MainActivity main = app.main();
        final ListView[] list = new ListView[1];
        final int[] row = {-1};
        AppDriver.waitUntil(() -> {
            list[0] = (ListView) main.findViewById(R.id.th_listview);
            for (int i = 0; list[0] != null && list[0].getAdapter() != null && i < list[0].getAdapter().getCount(); i++) {
                final Object item = list[0].getAdapter().getItem(i);
                if (item instanceof HKGTopic && ((HKGTopic) item).getId() == topicId) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        HKGTopic.RepliesCache.getCaches(null).clear();
        list[0].performItemClick(list[0].getAdapter().getView(row[0], null, list[0]), row[0], row[0]);
        final ViewTopicActivity activity = app.follow();
        show(activity, activity.getmPager().getCurrentItem());
        show(activity, 0);
        return activity;
    }

    /** Turns to the page and waits until it has loaded. */
    static void show(final ViewTopicActivity activity, final int page) {
        activity.switchTo(page);
        AppDriver.waitUntil(() -> {
            final ViewTopicPageFragment frag = activity.getVTPFrag(page);
            return frag != null && frag.getmAdapter() != null && frag.getmAdapter().getItemCount() > 1
                    && (frag.getTaskToRun() == null || frag.getTaskToRun().getStatus() == AsyncTask.Status.FINISHED);
        });
    }

    /** The card of the topic's last reply, on its last page. */
    static View lastCard(final ViewTopicActivity activity) {
        final int last = activity.getmPagerAdapter().getCount() - 1;
        show(activity, last);
        return card(activity, page(activity, last).getItemCount() - 1);
    }

    /** The adapter of the page, once the page is shown. */
    static ReplyAdapter page(final ViewTopicActivity activity, final int page) {
        final ViewTopicPageFragment frag = activity.getVTPFrag(page);
        assertTrue(frag != null && frag.getmAdapter() != null);
        return frag.getmAdapter();
    }

    /** The card of the item on the current page, laid out as when the user scrolls to it. */
    static View card(final ViewTopicActivity activity, final int position) {
        final RecyclerView list = activity.getVTPFrag(activity.getmPager().getCurrentItem()).getmRecyclerView();
        AppDriver.waitUntil(() -> {
            list.scrollToPosition(position);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A tap in the middle of the view. */
    static void tap(final View view) {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A finger's tap at the point of the view. */
    static void tap(final View view, final float x, final float y) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        final long now = SystemClock.uptimeMillis();
        for (final int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
        AppDriver.idle();
    }

    /** The text view of a card's post. */
    static TextView textView(final View card) {
        return (TextView) ((android.view.ViewGroup) card.findViewById(R.id.reply_content)).getChildAt(0);
    }

    /** The text a card shows for its post. */
    static String text(final View card) {
        return textView(card).getText().toString();
    }

    static String get(final String url) {
        return new String(AppDriver.get(url), StandardCharsets.UTF_8);
    }

    /** The API key of a member for a request whose key ends in tail (DatURLBuilder's form for API 2). */
    static String key(final int uid, final String tail) {
        return DatStringUtils.getMD5(DatStringUtils.getApiSDF().format(new Date()) + "_HKGOLDEN_" + uid + "_$API#Android_1_2^"
                + tail);
    }

    /** Another member replies to the topic through the forum's API, as their own app would. */
    static void reply(final int uid, final String password, final int topicId, final String body) {
        final String form = "s=" + key(uid, "") + "&user_id=" + uid + "&pass=" + DatStringUtils.getMD5(password) + "&id=" + topicId
                + "&mt=Y&returntype=json&body=" + URLEncoder.encode(body, StandardCharsets.UTF_8);
        try {
            final HttpURLConnection c = (HttpURLConnection) new URL("http://android-1-2.hkgolden.com/post.aspx").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"success\":true"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The topic's page of the forum's web view (1-based), as the stand-in holds it now. */
    static String webPage(final int topicId, final int page) {
        return get("http://forum1.hkgolden.com/view.aspx?message=" + topicId + "&page=" + page);
    }
}
