/*
 * Runs the main screen's topic list under Robolectric. Topics are sent by HTTP POST through
 * postTopic as member 1003, and settings are committed to sp before the activity is launched. Each
 * test then waits until the expected titles or ids appear in the list and the current
 * ReadTopicListTask has finished. The helpers at the bottom read the adapter behind the list
 * (topics, titled, index, listed) and the forum drawer (forumDrawer, row), so the checks look at
 * data rather than at drawn rows. pullDown fakes a finger drag on the swipe-refresh layout.
 */
package net.seltera.dathkg_reborn.main;

import static net.seltera.dathkg_reborn.main.MainScreenTest.launcher;
import static net.seltera.dathkg_reborn.main.MainScreenTest.settle;
import static net.seltera.dathkg_reborn.main.MainScreenTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;

import net.seltera.dathkg_reborn.AppDriver;
import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.adapters.ForumAdapter;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.data.HKGForum;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.fragments.ForumSelectDrawerFragment;
import net.seltera.dathkg_reborn.tasks.ReadTopicListTask;
import net.seltera.dathkg_reborn.utils.DatStringUtils;
import net.seltera.dathkg_reborn.utils.Database;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

/**
 * A forum's topic list on the main screen: the forum drawer, paging, pull to refresh, the three ways of
 * fetching the list, opening a topic.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicListTest {

    /**
     * A new driver for each test; every activity here is started through it (main, launch,
     * follow), and sign-in also goes through it.
     */
    @Rule
    public final AppDriver app = new AppDriver();

    /**
     * Settings are written with commit(), which writes synchronously, before a launch so that the
     * new activity reads them when it starts. Later writes in the same test add to earlier ones
     * rather than replacing them.
     */
    private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void aForumTappedInTheDrawerIsListedRememberedAndItsTopicsOpen() {
        AppDriver.returningUser();
        MainActivity main = app.main();
        // Topic 2002 has to be in the forum the screen opens with. Waiting for idle as well keeps
        // later taps from racing a load that is still running.
        waitListed(main, 2002);
        // a long press on a topic of more than one page asks for the page
        final ListView topics = MainActivity.getmTopicsHolderFragment().getThListView();
        // The listener is called directly with a null view. The position given is the topic's
        // index in the adapter's list, so the list positions have to equal the adapter indexes.
        topics.getOnItemLongClickListener().onItemLongClick(topics, null, index(main, 2002), 0);
        // Row 1 of the page dialog yields a page extra of 1, as checked below.
        tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getListView(), 1);
        // getNextStartedActivity removes the intent it returns, so the later call sees only
        // activities started after this one.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(2002, ((HKGTopic) view.getSerializableExtra("topic")).getId());
        assertEquals(1, view.getIntExtra("page", 0));

        // a tap on the toolbar's title opens the forum drawer, a tap on a forum closes it
        AppDriver.click(main.getABVH().layout);
        // Settling lets the drawer's animation finish before its open state is read.
        settle(main);
        assertTrue(forumDrawer(main).isDrawerOpen());
        // The forum's row is looked up fresh each time because rows can shift, for example when a
        // member sees forums a guest does not.
        tap(forumDrawer(main).getmDrawerListView(), row(main, HKGForum.ET));
        settle(main);
        assertFalse(forumDrawer(main).isDrawerOpen());
        waitListed(main, 2004);
        assertEquals("娛樂台", main.getABVH().getTitle().getText().toString());
        // Topic 2002 is gone, which shows the new forum's list replaced the old one instead of
        // being appended to it.
        assertFalse(listed(main, 2002));

        // The ListView taken before the forum switch still shows the new forum, so it can be
        // reused here.
        tap(topics, index(main, 2004));
        view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ViewTopicActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(2004, ((HKGTopic) view.getSerializableExtra("topic")).getId());

        // the next start shows the forum of last time, or the default forum when one is set
        main = app.launch(launcher());
        // No default_forum is set yet, so the relaunch shows the forum picked last, the one
        // holding 2004.
        waitListed(main, 2004);
        // Because this is committed before the launch, the default forum wins over the remembered
        // one on the next start.
        sp.edit().putString("default_forum", "CA").commit();
        main = app.launch(launcher());
        waitListed(main, 2005);
        assertEquals("時事台", main.getABVH().getTitle().getText().toString());
    }

    @Test
    public void scrollingDownAppendsTheNextPageAndPullingDownStartsAgain() throws Exception {
        // the stand-in lists 30 topics a page
        final String run = "頁" + System.nanoTime() + " ";
        // The nanoTime prefix keeps these titles unique to this run. With 31 topics listed newest
        // first at 30 a page, titles 31 down to 2 fill page one and title 1 falls alone onto page
        // two. This holds only if no other topic reaches GM in between.
        for (int i = 1; i <= 31; i++) {
            postTopic("GM", run + i);
        }
        AppDriver.returningUser();
        sp.edit().putString("selected_forum", "GM").commit();
        final MainActivity main = app.main();
        // Title 2 is the last row of page one, so its presence plus a finished task means the
        // first page is complete.
        AppDriver.waitUntil(() -> titled(main, run + 2) && idle());
        assertFalse(titled(main, run + 1));

        final ListView list = MainActivity.getmTopicsHolderFragment().getThListView();
        // Selecting the last row scrolls the list to its end, and this is what brings in the next
        // page.
        list.setSelection(list.getCount() - 1);
        AppDriver.waitUntil(() -> titled(main, run + 1) && idle());
        // The set is smaller only if some topic is listed twice, for example if page two
        // overlapped page one. Equality here comes from HKGTopic's equals and hashCode.
        assertEquals(topics(main).size(), new HashSet<>(topics(main)).size());

        postTopic("GM", run + "新");
        // The list goes back to the top first, because a swipe-refresh layout only starts a
        // refresh when its list cannot scroll further up.
        list.setSelection(0);
        pullDown(main);
        AppDriver.waitUntil(() -> titled(main, run + "新") && idle());
        // The refresh starts again from page one, so the newest topic sits at index 0.
        assertEquals(run + "新", topics(main).get(0).getTitle());
    }

    @Test
    public void theListComesFromEitherApiOrTheWebPageAndMarksTopicsReadBefore() throws Exception {
        // Two fresh titles. The one posted second is newer and so sits at row 0.
        final String read = "讀" + System.nanoTime(), unread = "未讀" + System.nanoTime();
        postTopic("ED", unread);
        postTopic("ED", read);
        AppDriver.returningUser();
        sp.edit().putString("selected_forum", "ED").commit();
        MainActivity main = app.main();
        AppDriver.waitUntil(() -> titled(main, unread) && idle());
        // Row 0 is the newer topic, titled read, as the next assertion confirms.
        tap(MainActivity.getmTopicsHolderFragment().getThListView(), 0);
        final ViewTopicActivity view = app.follow();
        assertEquals(read, view.getTopic().getTitle());
        // Waits until opening the topic has stored it in the local database, before any relaunch
        // fetches the list again.
        AppDriver.waitUntil(() -> Database.getSavedTopics(view).contains(view.getTopic()));
        view.finish();

        // the old API (default), the new API, the web page topics.aspx
        for (final String[] prefs : new String[][] {{"use_hkgolden_old_api", "true"}, {"use_hkgolden_old_api", "false"},
                {"prefer_hkgolden_api", "false"}}) {
            // Each pair is committed on top of the earlier ones. The second run turns the old API
            // off, and the third keeps it off while also turning prefer_hkgolden_api off.
            sp.edit().putBoolean(prefs[0], Boolean.parseBoolean(prefs[1])).commit();
            // A fresh launch for each setting, so the list is fetched again the chosen way.
            final MainActivity again = app.launch(launcher());
            AppDriver.waitUntil(() -> titled(again, unread) && idle());
            final HKGTopic topic = topics(again).get(0);
            assertEquals(read, topic.getTitle());
            // postTopic posts as member 1003, whose username all three sources must report the
            // same way.
            assertEquals("新手", topic.getAuthor().getUsername());
            assertEquals(0, topic.getReplyCount());
            // Post state is 1 for the topic opened above and 0 for the one never opened. They are
            // rows 0 and 1 because they are the forum's two newest topics.
            assertEquals(1, (int) MainActivity.getTopicListAdapter(again).getPostState().get(topic.getId()));
            assertEquals(0, (int) MainActivity.getTopicListAdapter(again).getPostState().get(topics(again).get(1).getId()));
        }
    }

    @Test
    public void filtersHideTheBlockedMembersTopicsTheAdultForumAndAskForLittleCircleLists() throws Exception {
        // a topic of member 1003 in a forum listed after AU
        final String blocked = "封鎖" + System.nanoTime();
        // postTopic posts as member 1003, the member that the account signed in below blocks.
        postTopic("JT", blocked);
        AppDriver.returningUser();
        // the web pages, which tell the member's blocked members (the old API, the default, knows no member)
        sp.edit().putBoolean("topic_list_filter_blocked_members", true).putBoolean("prefer_hkgolden_api", false)
                .putString("selected_forum", "JT").commit();
        final MainActivity main = app.main();
        // The test needs a guest to start with, so a session left over from before is logged out
        // first.
        if (SidebarProfileAdapter.isMemberProfile()) {
            shadowOf(main).clickMenuItem(R.id.action_logout);
        }
        // a guest's list leaves AU out
        assertEquals(-1, row(main, HKGForum.AU));
        AppDriver.waitUntil(() -> titled(main, blocked) && idle());
        assertEquals("直播台", main.getABVH().getTitle().getText().toString());

        // Lily blocks member 1003; her first page tells who she is, the next one leaves his topic out
        app.signIn("lily@example.com", "lily456");
        // AU now has a row, which pushes the rows after it, JT among them, down by one. This is
        // why row() is recomputed rather than cached.
        assertTrue(row(main, HKGForum.AU) > 0);
        AppDriver.waitUntil(() -> SidebarProfileAdapter.isMemberProfile() && idle());
        pullDown(main);
        AppDriver.waitUntil(() -> !titled(main, blocked) && idle());
        // The toast counts the topics left out; here that is the one posted above.
        assertTrue(ShadowToast.showedToast("已過濾 1 個主題"));
        // Signing in keeps the forum that was selected.
        assertEquals(HKGForum.JT, forumDrawer(main).getForum());

        // a long press puts a forum in the little-circle list (or takes it out), for which the forum is asked to filter
        final ListView forums = forumDrawer(main).getmDrawerListView();
        // Clearing the log makes the first DU entry below the request caused by this long press.
        ShadowLog.clear();
        // A true result means the long press was consumed, so no tap follows it.
        assertTrue(forums.getOnItemLongClickListener().onItemLongClick(forums, null, row(main, HKGForum.JT), 0));
        assertEquals("已過濾 直播台", ShadowToast.getTextOfLatestToast());
        AppDriver.waitUntil(() -> idle() && !ShadowLog.getLogsForTag("DU").isEmpty());
        // The logged request asks for page 1 of JT with filtermodeS=Y.
        assertTrue(ShadowLog.getLogsForTag("DU").get(0).msg.endsWith("type=JT&sensormode=N&filtermode=N&page=1&filtermodeS=Y"));
        // A second long press on the same forum takes it out of the little-circle list again.
        forums.getOnItemLongClickListener().onItemLongClick(forums, null, row(main, HKGForum.JT), 0);
        assertEquals("已取消過濾 直播台", ShadowToast.getTextOfLatestToast());
        // With the little-circle switch off, a long press only shows a refusal toast.
        sp.edit().putBoolean("topic_list_filter_little_circle_on", false).commit();
        forums.getOnItemLongClickListener().onItemLongClick(forums, null, row(main, HKGForum.JT), 0);
        assertEquals("請先開啟小圈子過濾", ShadowToast.getTextOfLatestToast());
        // Waiting for idle keeps the list task from running on into the next test.
        AppDriver.waitUntil(TopicListTest::idle);
    }

    /** A finger drags the list down from its top and lets go. */
    private static void pullDown(final MainActivity main) {
        // Settling first lets pending layout and loading finish before the touches arrive.
        settle(main);
        final View swipe = main.findViewById(R.id.swipe_refresh_layout);
        final long t = SystemClock.uptimeMillis();
        // the spinner tells the app when its view animation ends, which Robolectric's own animation runner doesn't
        ShadowView.setUseRealViewAnimations(true);
        try {
            // The drag goes from y 100 down to y 400. There are ten moves at 110, 140 and so on up
            // to 380, then the release at 400, a 300-pixel pull. Each event time is t plus its y,
            // so time rises as the finger moves.
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
            for (int y = 110; y <= 400; y += 30) {
                swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
            }
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
            settle(main);
        } finally {
            // Reset in finally, so later tests get Robolectric's default animations even if a
            // touch throws.
            ShadowView.setUseRealViewAnimations(false);
        }
    }

    /** Another client posts a topic (the new-topic API, as member 1003). */
    static void postTopic(final String forum, final String title) throws Exception {
        // s is the MD5 of the current date in the API's date format followed by a fixed suffix,
        // and pass is the MD5 of the password. The title is URL-encoded as UTF-8 because titles
        // carry non-ASCII text.
        final String form = "s=" + DatStringUtils.getMD5(DatStringUtils.getApiSDF().format(new Date())
                + "_HKGOLDEN_1003_$API#Android_1_2^") + "&user_id=1003&pass=" + DatStringUtils.getMD5("newbie789")
                + "&ft=" + forum + "&mt=N&returntype=json&title=" + URLEncoder.encode(title, "UTF-8") + "&body=x";
        final HttpURLConnection c = (HttpURLConnection) new URL("http://android-1-2.hkgolden.com/post.aspx").openConnection();
        // Setting doOutput makes the request a POST that carries the form.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The \\A delimiter matches only at the start of input, so next() returns the whole
        // response. An empty response makes next() throw instead.
        assertTrue(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("\"success\":true"));
    }

    static ForumSelectDrawerFragment forumDrawer(final MainActivity main) {
        return MainActivity.getForumSelectDrawerFragment(main);
    }

    /**
     * Scans the drawer's adapter for the forum, comparing by identity as enum constants allow.
     * Returns -1 when the forum has no row, as AU has for a guest.
     */
    static int row(final MainActivity main, final HKGForum forum) {
        final ForumAdapter forums = forumDrawer(main).getForumAdapter();
        for (int i = 0; i < forums.getCount(); i++) {
            if (forums.getItem(i) == forum) {
                return i;
            }
        }
        return -1;
    }

    static List<HKGTopic> topics(final MainActivity main) {
        return MainActivity.getTopicListAdapter(main).getTopics();
    }

    static boolean titled(final MainActivity main, final String title) {
        return topics(main).stream().anyMatch(t -> title.equals(t.getTitle()));
    }

    static boolean idle() {
        // AsyncTask sets FINISHED only after onPostExecute has run, so idle means the last fetched
        // page is already in the adapter. A task that is still PENDING or RUNNING counts as busy.
        return ReadTopicListTask.getCurrentTask().getStatus() == AsyncTask.Status.FINISHED;
    }

    static int index(final MainActivity main, final int id) {
        // Builds a topic from the id alone, so the lookup relies on HKGTopic equality matching on
        // the id. Returns -1 when the topic is not listed.
        return topics(main).indexOf(new HKGTopic(id));
    }

    static boolean listed(final MainActivity main, final int id) {
        return index(main, id) != -1;
    }

    /** Waits until the topic is listed and no page is loading. */
    static void waitListed(final MainActivity main, final int id) {
        AppDriver.waitUntil(() -> listed(main, id) && idle());
    }
}
