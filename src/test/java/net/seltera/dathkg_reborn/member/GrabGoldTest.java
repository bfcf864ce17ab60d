/*
 * Opens GrabGoldActivity from the main screen's switch drawer and waits until its first adapter,
 * and then the adapter of the third pager tab, hold topics. It then filters by the forum of the
 * first topic on that tab. Finally it checks that exactly the rows of that forum stay shown.
 */
package net.seltera.dathkg_reborn.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import com.afollestad.materialdialogs.DialogAction;

import net.seltera.dathkg_reborn.AppDriver;
import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.GrabGoldActivity;
import net.seltera.dathkg_reborn.adapters.TopicListAdapter;
import net.seltera.dathkg_reborn.data.HKGForum;
import net.seltera.dathkg_reborn.data.HKGTopic;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GrabGoldTest {

    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void theForumDrawersFirstRowListsHotTopicsByTabAndForum() {
        // The drawer row passed is the enum's ordinal, so the drawer's rows follow the enum's
        // order.
        AppDriver.drawerRow(app.main(), R.id.switch_drawer, HKGForum.GRAB_GOLD.ordinal());
        final GrabGoldActivity grabGold = Ui.follow(app, GrabGoldActivity.class);
        AppDriver.waitUntil(() -> GrabGoldActivity.getHnAdapter(grabGold).getCount() > 1);

        ((ViewPager) grabGold.findViewById(R.id.pager)).setCurrentItem(2);
        final TopicListAdapter latest = GrabGoldActivity.getLatestAdapter(grabGold);
        AppDriver.waitUntil(() -> latest.getCount() > 1);

        // the forum of the latest topic: the rows of every other forum hide
        final HKGForum forum = latest.getTopics().get(0).getForum();
        shadowOf(grabGold).clickMenuItem(R.id.action_category);
        Ui.pick(forum.getForumName());
        AppDriver.press(DialogAction.POSITIVE);
        int hidden = 0;
        for (final HKGTopic topic : latest.getTopics()) {
            final boolean shown = Ui.shown(grabGold.currentFragment().getThListView(), topic.getId());
            assertEquals(topic.getForum() == forum, shown);
            hidden += shown ? 0 : 1;
        }
        // At least one hidden row proves the filter did something; a tab holding only one forum
        // would pass the loop trivially.
        assertTrue(hidden > 0);
    }
}
