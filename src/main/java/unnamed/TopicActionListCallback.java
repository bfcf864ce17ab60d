/*
 * List callback that opens the stored topic when a row is chosen. The row position i is passed
 * unchanged as the third argument of TopicListFragment.openTopicAtPage, together with the
 * activity, the topic and the enabled flag, so row 0 passes 0.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.fragments.TopicListFragment;

public final class TopicActionListCallback implements MaterialDialog.ListCallback {

    final Activity activity;
    final HKGTopic topic;
    final boolean enabled;

    public TopicActionListCallback(Activity activity, HKGTopic topic, boolean enabled) {
        this.activity = activity;
        this.topic = topic;
        this.enabled = enabled;
    }

    @Override
    public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
        TopicListFragment.openTopicAtPage(this.activity, this.topic, i, enabled);
    }
}
