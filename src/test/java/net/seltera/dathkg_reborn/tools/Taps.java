package net.seltera.dathkg_reborn.tools;

import android.widget.ListView;

import net.seltera.dathkg_reborn.AppDriver;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.data.HKGTopic;

/**
 * Taps of the tool screens' tests: a topic of the main list.
 */
final class Taps {

    private Taps() {
    }

    /** Opens the topic from the main screen's list, once that is in. */
    static ViewTopicActivity topic(final AppDriver app, final int id) {
        final MainActivity main = app.main();
        AppDriver.waitUntil(() -> MainActivity.getTopicListAdapter(main).getCount() > 0);
        final ListView list = MainActivity.getmTopicsHolderFragment().getThListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof HKGTopic && ((HKGTopic) list.getItemAtPosition(i)).getId() == id) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                final ViewTopicActivity topic = app.follow();
                AppDriver.waitUntil(() -> !topic.getTopic().getReplies().isEmpty());
                return topic;
            }
        }
        throw new AssertionError("no topic " + id);
    }
}
