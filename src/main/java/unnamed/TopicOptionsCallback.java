/*
 * Acts on the chosen entry of a topic's options list. It resets the topic's rating to 0, then
 * opens the topic at the next unread reply, from its start, or after a page choice.
 */
package unnamed;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ListCallback;

import net.seltera.dathkg_reborn.activities.LMActivity;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.fragments.TopicListFragment;

public class TopicOptionsCallback implements ListCallback {
    final LMActivity activity;
    final HKGTopic   topic;

    public TopicOptionsCallback(LMActivity activity, HKGTopic topic) {
        this.activity = activity;
        this.topic = topic;
    }

    @Override
    public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
        topic.setRating(0);
        // Any index other than 0 to 2 only resets the rating.
        switch (i) {
            case 0:
                // The start position is one past the read reply count, capped at the reply count;
                // e.g. 10 read of 12 gives 11, while 12 read of 12 gives 12.
                TopicListFragment.startReadPosts(activity, topic, false, topic.getReadReplyCount() + 1 > topic.getReplyCount() ? topic.getReplyCount() : topic.getReadReplyCount() + 1, false);
                break;
            case 1:
                TopicListFragment.startReadPosts(activity, topic, false, null, false);
                break;
            case 2:
                TopicListFragment.selectPageAndStartReadPosts(activity, topic, false);
                break;
        }
    }
}
