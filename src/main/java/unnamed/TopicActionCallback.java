/*
 * Handles the action picked for one topic in the records list. The first item opens the topic
 * directly, and any other item opens it after a page choice, both through TopicListFragment.
 */
package unnamed;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.activities.ViewTopicRecordsActivity;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.fragments.TopicListFragment;

public class TopicActionCallback implements MaterialDialog.ListCallback {

    final HKGTopic topic;
    final ViewTopicRecordsActivity activity;

    public TopicActionCallback(ViewTopicRecordsActivity activity, HKGTopic topic) {
        this.activity = activity;
        this.topic = topic;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // Only position 0 is singled out; every other index takes the page-selection path.
        if (which == 0) {
            TopicListFragment.startReadPosts(activity, topic, false, null, false);
        } else {
            TopicListFragment.selectPageAndStartReadPosts(activity, topic, false);
        }
    }
}
