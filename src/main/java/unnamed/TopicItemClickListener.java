/*
 * Forwards each topic list item click, with its parent, view, position and id unchanged, to the
 * activity container obtained from the fragment, which handles the topic click.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import net.seltera.dathkg_reborn.fragments.TopicListFragment;

public class TopicItemClickListener implements AdapterView.OnItemClickListener {

    final TopicListFragment fragment;

    public TopicItemClickListener(TopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TopicListFragment.getActivityContainer(fragment).onTopicClick(parent, view, position, id);
    }
}
