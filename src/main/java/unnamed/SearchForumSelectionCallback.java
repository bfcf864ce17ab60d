/*
 * Applies the forums chosen in the search screen's multi-choice dialog as a filter on the search
 * result list.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.activities.SearchActivity;
import net.seltera.dathkg_reborn.data.HKGForum;

public class SearchForumSelectionCallback implements MaterialDialog.ListCallbackMultiChoice {
    final SearchActivity activity;

    public SearchForumSelectionCallback(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, Integer[] which,
            CharSequence[] text) {

        // The chosen indices are stored on the activity, then read back to rebuild the filter from
        // scratch.
        SearchActivity.setSelectedForumIndices(activity, which);
        SearchActivity.getTopicListAdapter(activity).getShowOnlyForums().clear();
        for (int forumID : SearchActivity.getSelectedForumIndices(activity)) {
            // Dialog index i maps to the HKGForum constant at position i + HKGForum.OFFSET, so the
            // dialog's order must match the enum's order after that offset.
            SearchActivity.getTopicListAdapter(activity).getShowOnlyForums()
                    .add(HKGForum.values()[forumID + HKGForum.OFFSET]);
        }
        // Redraws the list so the new filter shows at once.
        SearchActivity.getTopicListAdapter(activity).notifyDataSetChanged();
        return false;
    }
}
