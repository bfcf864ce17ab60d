/*
 * Drives the read-topics records screen through the app's own screens. read() opens a topic from
 * the main list and waits until the app has saved it, records() opens the records screen from the
 * drawer, timeRange() picks a row of its sort dialog, and titles() lists the adapter's topics in
 * display order. Topics have to be read, or put into the saved data, before records() is called,
 * because each test then expects to find them on the screen it opens.
 */
package net.seltera.dathkg_reborn.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.seltera.dathkg_reborn.AppDriver;
import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ViewTopicRecordsActivity;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.utils.Database;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/**
 * The records of read topics (已閱讀 in the main screen's drawer): by time range, and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicRecordsTest {

    /**
     * read() looks for these exact titles in the main list, so both must be there.
     */
    private static final String FIRST = "今日食咩好", SECOND = "[公告] 吹水台規則";

    /**
     * Starts the app for each test and hands back each activity it launches; every helper below
     * goes through it.
     */
    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void recordsOfReadTopicsByTimeRangeAndDeleted() {
        final MainActivity main = app.main();
        read(main, FIRST);
        read(main, SECOND);
        ViewTopicRecordsActivity records = records(main);
        // Newest reading first: SECOND was read after FIRST, so it leads. subList(0, 2) leaves out
        // any older records further down.
        assertEquals(Arrays.asList(SECOND, FIRST), titles(records).subList(0, 2));

        // read at least an hour ago: not these
        timeRange(records, 1);
        // Row 1 keeps only topics read at least an hour ago, and both of these were read moments
        // ago.
        assertFalse(titles(records).contains(FIRST));
        assertFalse(titles(records).contains(SECOND));
        // Row 0 shows every record again, in the same order as before.
        timeRange(records, 0);
        assertEquals(Arrays.asList(SECOND, FIRST), titles(records).subList(0, 2));

        // Row 0 is SECOND, the newest. idle() lets the checked row's action mode come up before
        // its delete button is looked up.
        ViewTopicRecordsActivity.getTopicListFragment(records).getThListView().setItemChecked(0, true);
        AppDriver.idle();
        AppDriver.click(records.findViewById(R.id.context_delete));
        AppDriver.press(DialogAction.POSITIVE);
        // The toast confirms that one topic was deleted, and the wait lasts until the deletion is
        // done.
        AppDriver.waitUntil(() -> "已刪除 1 個主題".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(titles(records).contains(SECOND));

        // Opening the screen again shows that the deletion was stored, not only dropped from this
        // adapter.
        records.finish();
        records = records(main);
        assertFalse(titles(records).contains(SECOND));
        assertEquals(FIRST, titles(records).get(0));
    }

    @Test
    public void deletingUnderATimeRangeRemovesTheCheckedTopic() {
        final MainActivity main = app.main();
        read(main, FIRST);
        // read two hours ago
        final HKGTopic older = new HKGTopic(987654, "read two hours ago " + System.nanoTime(),
                new HKGMember(1002, "Lily"), new Date(), 0, null, false);
        // Two hours back, so row 1's range takes it while FIRST, read just now, drops out.
        older.setLastSeen(new Date(System.currentTimeMillis() - 2 * 3600 * 1000));
        // Added straight to the saved data because reading through the screens would stamp the
        // current time.
        Database.getSavedTopics(main).getSavedData().add(older);

        final ViewTopicRecordsActivity records = records(main);
        timeRange(records, 1);
        assertFalse(titles(records).contains(FIRST));
        // The index comes from the filtered list that is on screen, not from the full list.
        ViewTopicRecordsActivity.getTopicListFragment(records).getThListView()
                .setItemChecked(titles(records).indexOf(older.getTitle()), true);
        AppDriver.idle();
        AppDriver.click(records.findViewById(R.id.context_delete));
        AppDriver.press(DialogAction.POSITIVE);
        timeRange(records, 0);
        // On the full range the older topic is gone and FIRST is still first. The checked filtered
        // row was deleted, not whatever held that index in the full list.
        assertFalse(titles(records).contains(older.getTitle()));
        assertEquals(FIRST, titles(records).get(0));
    }

    /** Opens the topic from the main list and comes back once the app has recorded the reading. */
    private void read(final MainActivity main, final String title) {
        final List<HKGTopic> topics = Screens.topics(main);
        int position = 0;
        // Walks the list until the title matches. If the title is missing, get() runs past the end
        // and throws.
        while (!topics.get(position).getTitle().equals(title)) {
            position++;
        }
        final ListView list = MainActivity.getmTopicsHolderFragment().getThListView();
        // Header rows sit ahead of the adapter's items, so the row position is shifted by their
        // count, while the id passed is the adapter position.
        list.performItemClick(null, position + list.getHeaderViewsCount(), position);
        final Activity topic = app.follow();
        // Waits until the first saved topic has this title, which is where the newest reading is
        // recorded.
        AppDriver.waitUntil(() -> !Database.getSavedTopics(main).getSavedData().isEmpty()
                && Database.getSavedTopics(main).getSavedData().get(0).getTitle().equals(title));
        // Back to the main screen, ready for the next read().
        topic.finish();
    }

    private ViewTopicRecordsActivity records(final MainActivity main) {
        Screens.drawer(main, Screens.RECORDS);
        // Returns the activity that the drawer item started.
        return app.follow();
    }

    private static void timeRange(final ViewTopicRecordsActivity records, final int row) {
        // Calls the options item straight away, then waits for the dialog titled 排序 and picks the
        // row. Row 0 shows all records; row 1 shows those read at least an hour ago.
        records.onOptionsItemSelected(new RoboMenuItem(R.id.sort_by));
        AppDriver.idle();
        Screens.dialog("排序");
        AppDriver.choose(row);
    }

    private static List<String> titles(final ViewTopicRecordsActivity records) {
        final List<String> titles = new ArrayList<>();
        // Reads the adapter's topics rather than the list's child views, so rows that have not
        // been drawn count too.
        for (final HKGTopic topic : ViewTopicRecordsActivity.getTopicListAdapter(records).getTopics()) {
            titles.add(topic.getTitle());
        }
        return titles;
    }
}
