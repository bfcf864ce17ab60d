/*
 * Tests the bookmark list screen. Topics, replies and bookmarks are first made on the site through
 * Site; then the app signs in as member 1002 and opens the list from the profile drawer. Sorting
 * and forum filtering are checked on the adapter's id order and on the shown rows. Tracking and
 * deletion go through the list's multiple-choice action mode, which select() reads out of
 * AbsListView by reflection. Deletions are checked on the server as well.
 */
package net.seltera.dathkg_reborn.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ActionMode;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.seltera.dathkg_reborn.AppDriver;
import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.LMActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.data.HKGForum;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The bookmark (LM) screen of Lily (uid 1002), whose bookmarks only these tests make. */
@RunWith(RobolectricTestRunner.class)
public class LMTest {

    /**
     * The member number whose bookmarks are read back from the site.
     */
    private static final int LILY = 1002;

    @Rule
    public final AppDriver app = new AppDriver();

    /** Lily bookmarks the topics on the forum (before the app logs in as her). */
    private static void bookmarked(final int... topics) throws Exception {
        // The session string returned by login authorises each bookmark call.
        final String lily = Site.login("lily@example.com", "lily456");
        for (final int topic : topics) {
            Site.bookmark(lily, topic);
        }
    }

    private static String title() {
        // nanoTime keeps each title unique across runs.
        return "書籤 " + System.nanoTime();
    }

    /** Lily's LM screen from the main screen's menu drawer, once its list holds these topics. */
    private LMActivity openLM(final int... topics) {
        Ui.signIn(app, "lily@example.com", "lily456");
        // The drawer row is the menu item's ordinal plus one, so the drawer holds one row before
        // the enum's items.
        AppDriver.drawerRow(app.main(), R.id.profile_drawer, SidebarProfileAdapter.MenuItem.LMED.ordinal() + 1);
        final LMActivity lm = Ui.follow(app, LMActivity.class);
        // containsAll lets other bookmarks sit in the list as well; only the given topics must
        // have arrived.
        AppDriver.waitUntil(() -> ids(lm).containsAll(asList(topics)));
        return lm;
    }

    private static List<Integer> ids(final LMActivity lm) {
        return Ui.ids(LMActivity.getTopicListAdapter(lm));
    }

    /**
     * Boxes the values by hand, because Arrays.asList on an int[] gives a list holding the array
     * itself, which containsAll would never match.
     */
    private static List<Integer> asList(final int... values) {
        final List<Integer> list = new ArrayList<>();
        for (final int value : values) {
            list.add(value);
        }
        return list;
    }

    private static View row(final LMActivity lm, final int topic) {
        final ListView list = LMActivity.getTopicListFragment(lm).getThListView();
        // Asks the adapter for a new row with no view to recycle, so the row reflects the
        // adapter's current state whether or not it is on screen.
        return list.getAdapter().getView(ids(lm).indexOf(topic), null, list);
    }

    /** The colour mark at the left of the topic's row. */
    private static Drawable mark(final LMActivity lm, final int topic) {
        // A null background means the row carries no mark.
        return row(lm, topic).findViewById(R.id.topic_list_item_div_left).getBackground();
    }

    /** Checks the rows of these topics, which starts the list's selection mode, and returns that mode. */
    private static ActionMode select(final LMActivity lm, final int... topics) throws Exception {
        final ListView list = LMActivity.getTopicListFragment(lm).getThListView();
        for (final int topic : topics) {
            list.setItemChecked(ids(lm).indexOf(topic), true);
        }
        // Lets the checked rows start the action mode before the mode is read.
        AppDriver.idle();
        // The mode is held in AbsListView's private mChoiceActionMode field, and reflection
        // reaches it without a real long press.
        final Field mode = AbsListView.class.getDeclaredField("mChoiceActionMode");
        mode.setAccessible(true);
        return (ActionMode) mode.get(list);
    }

    @Test
    public void listSortsByLastReplyOrNewReplyCountAndFiltersByForum() throws Exception {
        // older: two replies Lily hasn't read; newer: one reply, posted last, in another forum
        final String golden = Site.login("golden@example.com", "golden123");
        final int older = Site.newTopic(golden, "ST", title());
        final int newer = Site.newTopic(golden, "TR", title());
        bookmarked(older, newer);
        Site.reply(golden, older);
        Site.reply(golden, older);
        Site.reply(golden, newer);
        final LMActivity lm = openLM(older, newer);

        shadowOf(lm).clickMenuItem(R.id.item_sort_last_reply);
        // Sorted by last reply, newer comes first because its reply was posted last.
        assertTrue(ids(lm).indexOf(newer) < ids(lm).indexOf(older));
        shadowOf(lm).clickMenuItem(R.id.item_sort_new_reply_count);
        // Sorted by new reply count, older (two replies) comes before newer (one reply).
        assertTrue(ids(lm).indexOf(older) < ids(lm).indexOf(newer));

        shadowOf(lm).clickMenuItem(R.id.item_filter_category);
        Ui.pick(HKGForum.ST.getForumName());
        AppDriver.press(DialogAction.POSITIVE);
        final ListView list = LMActivity.getTopicListFragment(lm).getThListView();
        assertTrue(Ui.shown(list, older));
        // Only ST was picked, so the TR topic is hidden while the ST one stays.
        assertFalse(Ui.shown(list, newer));
    }

    @Test
    public void trackingTurnsOnAndOffForTheSelectedTopics() throws Exception {
        final String golden = Site.login("golden@example.com", "golden123");
        final int topic = Site.newTopic(golden, "ST", title());
        bookmarked(topic);
        final LMActivity lm = openLM(topic);
        assertNull(mark(lm, topic));

        // The action item is handed straight to the activity together with the mode that select()
        // found.
        lm.onActionItemClicked(select(lm, topic), new RoboMenuItem(R.id.item_topic_tracking));
        assertEquals(lm.getResources().getColor(R.color.bg_div_lost_topic), ((ColorDrawable) mark(lm, topic)).getColor());

        // The same action a second time turns tracking off and clears the mark.
        lm.onActionItemClicked(select(lm, topic), new RoboMenuItem(R.id.item_topic_tracking));
        assertNull(mark(lm, topic));
    }

    @Test
    public void deleteSelectedThenDeleteAllRemoveTheBookmarksOnTheForum() throws Exception {
        final String golden = Site.login("golden@example.com", "golden123");
        final int kept = Site.newTopic(golden, "ST", title());
        final int deleted = Site.newTopic(golden, "ST", title());
        bookmarked(kept, deleted);
        final LMActivity lm = openLM(kept, deleted);

        lm.onActionItemClicked(select(lm, deleted), new RoboMenuItem(R.id.item_topic_delete));
        AppDriver.press(DialogAction.POSITIVE);
        AppDriver.waitUntil(() -> !ids(lm).contains(deleted));
        assertTrue(ids(lm).contains(kept));
        // The bookmark is gone on the server too, while the one that was not selected is kept.
        assertFalse(Site.bookmarks(LILY, "lily456").contains(deleted));
        assertTrue(Site.bookmarks(LILY, "lily456").contains(kept));

        shadowOf(lm).clickMenuItem(R.id.item_clear_list);
        AppDriver.press(DialogAction.POSITIVE);
        AppDriver.waitUntil(() -> !ids(lm).contains(kept));
        // Clearing the list leaves member 1002 with no bookmarks at all on the server. An empty
        // Arrays.asList() equals any empty list.
        assertEquals(Arrays.asList(), Site.bookmarks(LILY, "lily456"));
    }
}
