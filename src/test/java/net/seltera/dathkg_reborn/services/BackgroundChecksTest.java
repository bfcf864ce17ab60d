/*
 * Runs the PM and bookmark check services the way the system would start them after boot. boot
 * sends the boot-completed broadcast, finds the wanted service among the services that were
 * started, and creates and starts it with Robolectric. The tests then wait on the
 * NotificationManager for a notification under that service's id. Each test first sets up the
 * forum event (a PM or a reply) as a different member through ForumWeb, then checks the
 * notification's text and the intent it opens. checksOff runs after every test so that no check
 * timer from one test fires during the next.
 */
package net.seltera.dathkg_reborn.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.ActionMenuView;
import android.view.ViewGroup;

import java.util.Arrays;

import net.seltera.dathkg_reborn.AppDriver;
import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.LMActivity;
import net.seltera.dathkg_reborn.activities.ForumWeb;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.PrivateMessagesTest;
import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.data.HKGPMTopic;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.utils.Database;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The PM and bookmark checks as the system runs them after boot: the boot receivers start the services, whose
 * timer checks at once, and what another member did on the forum stand-in shows as a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundChecksTest {

    /**
     * The ids the services post their notifications under; every read of a notification goes by
     * one of these.
     */
    private static final int PM_NOTIFICATION = -1341411317, LM_NOTIFICATION = -1319436107;

    @Rule
    public final AppDriver app = new AppDriver();

    /**
     * Both are taken from the Robolectric application that the app under test also runs in.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) context
            .getSystemService(Context.NOTIFICATION_SERVICE);

    /** The checks' timers outlive their services (a new service cancels them): set to 0, as the settings do. */
    @After
    public void checksOff() {
        // commit writes the zero intervals before the services below are created, so each new
        // instance reads them.
        MainActivity.getSP(context).edit().putInt("check_interval_minutes_pm", 0).putInt("check_interval_minutes_lm", 0)
                .commit();
        Robolectric.buildService(CheckPMService.class).create().destroy();
        Robolectric.buildService(CheckLMService.class).create().destroy();
    }

    @Test
    public void aNewPmRaisesANotificationThatOpensItsConversation() throws Exception {
        // System.nanoTime makes the title unique, so a notification left from an earlier run
        // cannot pass the checks.
        final String title = "Checked " + System.nanoTime();
        app.signIn("bigmouth@example.com", "bigmouth000");
        // The PM to member 1004 is sent from a separate web login, so the app's own session stays
        // as it is.
        ForumWeb.login("lily@example.com", "lily456").sendPm(1004, title, "news for " + title);

        boot(CheckPMService.class);
        final Notification n = awaitNotification(PM_NOTIFICATION);
        // The notification's text is the PM's title, and its title ends with the sender's name.
        assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString().endsWith("Lily"));

        // getSavedIntent reads the intent inside the PendingIntent without firing it.
        final Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(1002, ((HKGPMTopic) open.getSerializableExtra("topic")).getAuthor().getUid());
        final ViewTopicActivity conversation = app.launch(open);
        // Launching that intent must show the conversation with the PM's body as its last post.
        AppDriver.waitUntil(() -> PrivateMessagesTest.showsLastPost(conversation, "news for " + title));
    }

    @Test
    public void aNewReplyInATrackedBookmarkRaisesANotificationThatOpensTheBookmarks() throws Exception {
        final ForumWeb golden = ForumWeb.login("golden@example.com", "golden123");
        // The bookmark is made on the web first, so the bookmarks screen lists topic 2001.
        golden.get("js/saveBookmark.aspx?messageID=2001");
        app.signIn("golden@example.com", "golden123");
        // Same drawer arithmetic as the profile: the LMED ordinal plus one.
        AppDriver.drawerRow(app.main(), R.id.profile_drawer, SidebarProfileAdapter.MenuItem.LMED.ordinal() + 1);
        final LMActivity bookmarks = app.follow();
        AppDriver.waitUntil(() -> row(bookmarks, 2001) >= 0);
        // The row's rating is taken as the count before the new reply; the notification must show
        // one more.
        final int unread = bookmarks.getAdapter(null).getTopics().get(row(bookmarks, 2001)).getRating();
        // Tracking is read from the app's database, so the row is only marked when 2001 is not yet
        // among the tracked ids.
        if (!Database.getTrackingTopicIDs(context).contains(2001)) { // the row isn't marked as tracked yet
            // Checking a row starts the action mode, whose bar holds the tracking action.
            bookmarks.getmTopicListFragment().getThListView().setItemChecked(row(bookmarks, 2001), true);
            final ViewGroup modeBar = (ViewGroup) bookmarks.findViewById(R.id.action_mode_bar);
            // Scans the action mode bar for its ActionMenuView and runs the tracking item through
            // that view's menu.
            for (int i = 0; i < modeBar.getChildCount(); i++) {
                if (modeBar.getChildAt(i) instanceof ActionMenuView) { // 追蹤, in the overflow
                    ((ActionMenuView) modeBar.getChildAt(i)).getMenu().performIdentifierAction(R.id.item_topic_tracking, 0);
                }
            }
        }

        // A different member replies under a fresh web login with a unique text.
        ForumWeb.login("lily@example.com", "lily456").post("post.aspx?mt=Y&id=2001",
                "ctl00$ContentPlaceHolder1$messagetext", "a new reply " + System.nanoTime());
        boot(CheckLMService.class);
        final Notification n = awaitNotification(LM_NOTIFICATION);
        final String lines = Arrays.toString(n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
        // Matched as text: the new count in brackets followed by a space (a rating of 3 gives "[4]
        // ") and the topic's title.
        assertTrue(lines, lines.contains("[" + (unread + 1) + "] ") && lines.contains("今日食咩好"));
        // Opening the notification leads to the bookmarks screen.
        assertEquals(LMActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aCheckAfterTheForumSessionEndedLogsInAgainAndStillNotifies() throws Exception {
        final String title = "After login " + System.nanoTime();
        app.signIn("golden@example.com", "golden123");
        ForumWeb.login("bigmouth@example.com", "bigmouth000").sendPm(1001, title, "ping");
        // Clearing the app's cookie store drops its forum session, so the check has to log in
        // again before it can read PMs.
        MainActivity.getCookieStore(context).clear(); // the session cookie has expired
        boot(CheckPMService.class);
        AppDriver.waitUntil(() -> pmNotified(title));
    }

    /**
     * With checks a minute apart the session ends before each of two checks: each logs in again and notifies its
     * round's PM (a check that gives up shows the failure notification, which is turned on).
     */
    @Test
    public void eachCheckAfterTheForumSessionEndedAgainLogsInAgainAndNotifies() throws Exception {
        final String first = "First login " + System.nanoTime(), second = "Second login " + System.nanoTime();
        // A one-minute interval keeps the timer running after the first check, and
        // check_fail_notify makes a failed check show under the PM notification id.
        MainActivity.getSP(context).edit().putInt("check_interval_minutes_pm", 1).putBoolean("check_fail_notify", true)
                .commit();
        app.signIn("golden@example.com", "golden123");
        final ForumWeb bigmouth = ForumWeb.login("bigmouth@example.com", "bigmouth000");
        bigmouth.sendPm(1001, first, "ping");
        MainActivity.getCookieStore(context).clear();
        boot(CheckPMService.class);
        // The first check logs in again and notifies the first PM.
        AppDriver.waitUntil(() -> pmNotified(first));

        bigmouth.sendPm(1001, second, "ping");
        // The second PM and the second cookie clear come after the first notification, so only the
        // timer's next check can report it.
        MainActivity.getCookieStore(context).clear();
        // the timer's next check comes a minute after the first
        AppDriver.waitUntil(80000, () -> pmNotified(second) || checkFailed());
        // Checked first so that a failure reads as the check giving up, not as a missing
        // notification.
        assertFalse("the second check gave up without logging in", checkFailed());
        assertTrue(pmNotified(second));
    }

    /**
     * A check interval of 0 minutes keeps the services from starting at boot; a long one (here about 28 days)
     * still schedules; changing it in the settings starts the service anew so that it takes the new interval.
     */
    @Test
    public void theIntervalSettingDecidesWhetherAndHowOftenTheChecksRun() {
        MainActivity.getSP(context).edit().putInt("check_interval_minutes_pm", 0).putInt("check_interval_minutes_lm", 0)
                .commit();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppDriver.idle();
        // With both intervals at 0, the boot broadcast starts no service at all.
        assertNull(shadowOf(context).getNextStartedService());

        MainActivity.getSP(context).edit().putInt("check_interval_minutes_pm", 40000).commit();
        // boot fails unless this long interval still starts the service.
        boot(CheckPMService.class);

        app.settings();
        // Draining the started-service queue here leaves only the stop and start that the change
        // causes.
        while (shadowOf(context).getNextStartedService() != null) {
            // what the screens started before the change
        }
        // apply followed by idle lets the change reach the app, which stops the service and then
        // starts it again.
        MainActivity.getSP(context).edit().putInt("check_interval_minutes_pm", 5).apply();
        AppDriver.idle();
        assertEquals(CheckPMService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
        assertEquals(CheckPMService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
    }

    /** Delivers the boot broadcast and creates the service that it starts, as the system does. */
    private void boot(final Class<? extends android.app.Service> service) {
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppDriver.idle();
        // Starts of other services from the broadcast are consumed and skipped until the wanted
        // class is found.
        for (Intent started; (started = shadowOf(context).getNextStartedService()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(service.getName())) {
                // Flags 0 and start id 1 make this the service's first start command.
                Robolectric.buildService(service, started).create().startCommand(0, 1);
                return;
            }
        }
        // Reached only when the broadcast started no service of that class.
        throw new AssertionError(service.getSimpleName() + " was not started");
    }

    private Notification awaitNotification(final int id) {
        AppDriver.waitUntil(() -> shadowOf(notifications).getNotification(id) != null);
        final Notification n = shadowOf(notifications).getNotification(id);
        // Every notification tested here must carry a content intent, since the tests open it or
        // inspect it.
        assertNotNull(n.contentIntent);
        return n;
    }

    private boolean pmNotified(final String title) {
        final Notification n = shadowOf(notifications).getNotification(PM_NOTIFICATION);
        // The title counts as notified if it is the notification's single text or appears in any
        // of its text lines.
        return n != null && (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).equals(title)
                || Arrays.toString(n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)).contains(title));
    }

    /** Whether the PM notification is the one of a failed check (shown when check_fail_notify is on). */
    private boolean checkFailed() {
        final Notification n = shadowOf(notifications).getNotification(PM_NOTIFICATION);
        // The failure notification is recognised by its title matching the check-failure string.
        return n != null && context.getString(R.string.pm_check_fail)
                .equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
    }

    private static int row(final LMActivity bookmarks, final int topic) {
        // The topic's position in the bookmarks adapter, or -1 when it is absent, which the wait
        // above treats as not loaded yet.
        int i = 0;
        for (final HKGTopic t : bookmarks.getAdapter(null).getTopics()) {
            if (t.getId() == topic) {
                return i;
            }
            i++;
        }
        return -1;
    }
}
