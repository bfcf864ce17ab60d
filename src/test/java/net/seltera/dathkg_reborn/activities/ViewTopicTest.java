/*
 * Opens topics from their rows in the main screen's list through TopicScreen.open, then checks
 * what the topic screen shows by reading the text of its post cards, its pager and its toasts.
 * Some tests change app settings in the default shared preferences before they open a topic, and
 * some post replies as another member over HTTP so the app has to fetch them. Screens that the app
 * starts from the topic screen, such as the author-only view, are picked up with app.follow().
 */
package net.seltera.dathkg_reborn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.text.MessageFormat;

import net.seltera.dathkg_reborn.AppDriver;
import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.HKGPost;
import net.seltera.dathkg_reborn.utils.DatStringUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Reading a topic opened from a topic row of the main screen: its pages, refreshes, modes and the posts shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewTopicTest {

    /**
     * The rule provides the running app to each test; its main(), follow() and back() are the only
     * ways these tests reach other screens.
     */
    @Rule public final AppDriver app = new AppDriver();

    /**
     * Each call returns a new editor, and nothing changes until apply() is called; every test
     * writes its settings before it opens the topic it checks.
     */
    private static SharedPreferences.Editor settings() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    }

    @Test
    public void aTopicReadsPageByPageWithItsFirstPostOnEach() {
        final ViewTopicActivity topic = TopicScreen.open(app, 2002);
        // Page 0 of topic 2002 holds 26 items, and the pager has two pages in all.
        assertEquals(26, TopicScreen.page(topic, 0).getItemCount());
        assertEquals(2, topic.getmPagerAdapter().getCount());
        assertEquals("長篇連載: 一個平凡嘅故事", topic.getABVH().title.getText().toString());
        assertTrue(TopicScreen.text(TopicScreen.card(topic, 0)).contains("從前有個人"));
        // post text in the text colour of the post preview
        assertEquals(DatColorTheme.whiteThemeColor(topic, R.color.text_dark), ((TextView) ((ViewGroup) TopicScreen.card(topic, 1)
                .findViewById(R.id.reply_content)).getChildAt(0)).getCurrentTextColor());
        // the page picker of the title strip
        TopicScreen.tap(topic.titleIndicator);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Waiting for at least 3 items means more than the folded first post has loaded onto page
        // two.
        AppDriver.waitUntil(() -> topic.getVTPFrag(1) != null && topic.getVTPFrag(1).getmAdapter() != null
                && topic.getVTPFrag(1).getmAdapter().getItemCount() >= 3);
        // Row 1 of the picker is pager index 1, the second page, because pager indexes start at 0.
        assertEquals(1, topic.getmPager().getCurrentItem());
        // the first post is folded on later pages until tapped
        assertEquals(topic.getString(R.string.viewtopic_op_tap_to_expand), TopicScreen.text(TopicScreen.card(topic, 0)));
        // Tapping the folded card expands it in place, so position 0 then shows the first post's
        // full text.
        AppDriver.click(TopicScreen.card(topic, 0));
        final String op = TopicScreen.text(TopicScreen.card(topic, 0));
        assertTrue(op, op.contains("從前有個人"));
        assertTrue(TopicScreen.text(TopicScreen.card(topic, 1)).contains("第26回"));
    }

    @Test
    public void newRepliesShowAfterARefreshByHandAndOnTheTimer() {
        // The first half turns the timer off with 0 and refreshes with the FAB; the second half
        // sets the timer to 1 with no minimum interval and does not tap anything.
        settings().putInt("timer_interval", 0).apply();
        final ViewTopicActivity topic = TopicScreen.open(app, 2001);
        final String first = "新回覆 " + System.nanoTime();
        // Member 1002 replies over HTTP after the topic is open, so the post reaches the screen
        // only through a refresh.
        TopicScreen.reply(1002, "lily456", 2001, first);
        AppDriver.click(topic.getFab());
        AppDriver.waitUntil(() -> TopicScreen.text(TopicScreen.lastCard(topic)).contains(first));
        // The toast counts the replies that the refresh brought in, 1 here.
        assertEquals(MessageFormat.format(topic.getString(R.string.N_new_reply), 1), ShadowToast.getTextOfLatestToast());

        settings().putInt("timer_interval", 1).putInt("min_update_interval", 0).apply();
        // A new topic screen is opened so that it starts with the changed timer settings.
        final ViewTopicActivity again = TopicScreen.open(app, 2001);
        final String second = "又有新回覆 " + System.nanoTime();
        TopicScreen.reply(1002, "lily456", 2001, second);
        // Nothing is tapped here, so this wait passes only if the app refreshes the topic by
        // itself.
        AppDriver.waitUntil(() -> TopicScreen.text(TopicScreen.lastCard(again)).contains(second));
    }

    @Test
    public void theNewApiAndTheWebPageBringTheLatestReplies() {
        // Each pass turns one setting off, posts a reply as member 1004, opens the topic and
        // expects that reply on the last card. It then removes the setting and leaves the screen,
        // so the next pass changes only its own setting.
        for (final String setting : new String[] {"use_hkgolden_old_api", "prefer_hkgolden_api"}) {
            settings().putBoolean(setting, false).apply();
            final String text = setting + " " + System.nanoTime();
            TopicScreen.reply(1004, "bigmouth000", 2001, text);
            final ViewTopicActivity topic = TopicScreen.open(app, 2001);
            assertTrue(TopicScreen.text(TopicScreen.lastCard(topic)).contains(text));
            settings().remove(setting).apply();
            app.back(topic);
        }
    }

    @Test
    public void authorModeShowsOnlyTheTopicAuthorsPosts() {
        final ViewTopicActivity topic = TopicScreen.open(app, 2002);
        shadowOf(topic).clickMenuItem(R.id.action_show_only_topic_author);
        // The menu item starts a separate topic screen in author mode, and follow() returns that
        // screen.
        final ViewTopicActivity authorOnly = app.follow();
        AppDriver.waitUntil(() -> TopicScreen.page(authorOnly, 0).getItemCount() > 1);
        assertEquals(View.VISIBLE, authorOnly.getABVH().authorMode.getVisibility());
        assertEquals(8, TopicScreen.page(authorOnly, 0).getItemCount());
        // Every reply that the author-mode screen has loaded belongs to member 1004.
        for (final HKGPost post : authorOnly.getTopic().getReplies().values()) {
            assertEquals(1004, post.getAuthor().getUid());
        }
    }

    @Test
    public void theTopicReopensWhereItWasLeft() {
        final ViewTopicActivity topic = TopicScreen.open(app, 2002);
        // Scrolling to card 20 lays out that post, so the position that is saved when the screen
        // is left is past the start; the check read > 10 depends on this.
        TopicScreen.card(topic, 20);
        app.back(topic);
        final int read = topic.getTopic().lastViewingPostNumber;
        assertTrue(read > 10);
        final ViewTopicActivity again = TopicScreen.open(app, 2002);
        // The reopened screen shows the saved post number, formatted by getPostNumberRepr, as a
        // toast.
        assertTrue(ShadowToast.showedToast(MessageFormat.format(again.getString(R.string.view_topic_read_position),
                DatStringUtils.getPostNumberRepr(again, read))));
    }

    @Test
    public void postsOfBlockedMembersAreHidden() {
        // the forum's web pages tell whom the member blocks
        settings().putBoolean("prefer_hkgolden_api", false).apply();
        TopicScreen.signIn(app, "lily@example.com", "lily456");
        final ViewTopicActivity topic = TopicScreen.open(app, 2002);
        // post 3 is by 新手, whom Lily blocks; post 4 by 金仔
        assertEquals(topic.getString(R.string.reply_blocked_member), TopicScreen.text(TopicScreen.card(topic, 3)));
        assertTrue(TopicScreen.text(TopicScreen.card(topic, 4)).contains("第4回"));
    }
}
