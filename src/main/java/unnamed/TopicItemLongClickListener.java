/*
 * Forwards a long click on a topic list item to the activity container obtained from the fragment.
 * It returns that container's result, which tells the list whether the long click was consumed.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import net.seltera.dathkg_reborn.fragments.TopicListFragment;

public class TopicItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final TopicListFragment topicListFragment;

    public TopicItemLongClickListener(TopicListFragment topicListFragment) {
        this.topicListFragment = topicListFragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return TopicListFragment.getActivityContainer(this.topicListFragment).onTopicLongClick(parent, view, position, id);
    }
}
