/*
 * Uses the forums checked in a multi-choice dialog as the topic list's filter. It stores the
 * chosen indices on the activity, rebuilds the adapter's show-only forum set from them and redraws
 * the list.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ListCallbackMultiChoice;

import net.seltera.dathkg_reborn.activities.LMActivity;
import net.seltera.dathkg_reborn.data.HKGForum;

public class ForumFilterCallback implements ListCallbackMultiChoice {
    final LMActivity activity;

    public ForumFilterCallback(LMActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSelection(MaterialDialog materialDialog, Integer[] integers, CharSequence[] charSequences) {
        LMActivity.setSelectedForumIndices(activity, integers);
        // The set is cleared first so that unchecked forums drop out; if no box is checked, the
        // set stays empty.
        LMActivity.getTopicListAdapter(activity).getShowOnlyForums().clear();
        for (int position : LMActivity.getSelectedForumIndices(activity)) {
            // Dialog positions skip the first HKGForum.OFFSET enum constants, so position p maps
            // to the constant at index p + OFFSET.
            LMActivity.getTopicListAdapter(activity).getShowOnlyForums().add(HKGForum.values()[position + HKGForum.OFFSET]);
        }
        LMActivity.getTopicListAdapter(activity).notifyDataSetChanged();
        return false;
    }
}
