/*
 * Copies the forums ticked in a multi-choice dialog into the search activity's selection and
 * rebuilds the topic adapter's forum filter from it. Dialog index i is mapped to
 * HKGForum.values()[i + HKGForum.OFFSET], so index 0 names the forum at OFFSET. The adapter is
 * told to redraw once the filter is rebuilt.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ListCallbackMultiChoice;

import net.seltera.dathkg_reborn.activities.GoogleSearchActivity;
import net.seltera.dathkg_reborn.data.HKGForum;

public class ForumFilterSelectionListener implements ListCallbackMultiChoice {
    final GoogleSearchActivity activity;

    public ForumFilterSelectionListener(GoogleSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, Integer[] indexes,
                               CharSequence[] text) {
        GoogleSearchActivity.setSelectedForums(activity, indexes);
        // The filter is cleared before refilling, so forums that were unticked drop out and the
        // filter ends up holding only the current selection.
        GoogleSearchActivity.getTopicListAdapter(activity).getShowOnlyForums().clear();
        for (int index : GoogleSearchActivity.getSelectedForums(activity)) {
            GoogleSearchActivity.getTopicListAdapter(activity).getShowOnlyForums()
                    .add(HKGForum.values()[index + HKGForum.OFFSET]);
        }
        GoogleSearchActivity.getTopicListAdapter(activity).notifyDataSetChanged();
        return false;
    }
}
