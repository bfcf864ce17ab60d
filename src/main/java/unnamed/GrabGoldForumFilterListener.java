/*
 * Applies the forums ticked in a multi-choice dialog to the three topic adapters of the GrabGold
 * screen. The selection is stored on the activity, and each adapter's forum filter is cleared and
 * refilled from it. Each adapter is then notified to redraw.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ListCallbackMultiChoice;

import net.seltera.dathkg_reborn.activities.GrabGoldActivity;
import net.seltera.dathkg_reborn.data.HKGForum;

@SuppressWarnings("deprecation")
public class GrabGoldForumFilterListener implements ListCallbackMultiChoice {
    final GrabGoldActivity activity;

    public GrabGoldForumFilterListener(GrabGoldActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, Integer[] indexes,
                               CharSequence[] text) {
        GrabGoldActivity.setSelectedForums(activity, indexes);

        // All three filters are cleared before any is refilled, so forums that were unticked leave
        // every list.
        GrabGoldActivity.getHnAdapter(activity).getShowOnlyForums().clear();
        GrabGoldActivity.getLatestAdapter(activity).getShowOnlyForums().clear();
        GrabGoldActivity.getFireAdapter(activity).getShowOnlyForums().clear();

        // Dialog indexes skip the first HKGForum.OFFSET values (getForumNames), the same mapping as
        // the search screen.
        for (int index : GrabGoldActivity.getSelectedForums(activity)) {
            // The same forum goes into all three filters, so every list shows the same forum
            // subset whatever list is on screen.
            GrabGoldActivity.getHnAdapter(activity).getShowOnlyForums()
                    .add(HKGForum.values()[index + HKGForum.OFFSET]);
            GrabGoldActivity.getLatestAdapter(activity).getShowOnlyForums()
                    .add(HKGForum.values()[index + HKGForum.OFFSET]);
            GrabGoldActivity.getFireAdapter(activity).getShowOnlyForums()
                    .add(HKGForum.values()[index + HKGForum.OFFSET]);
        }

        GrabGoldActivity.getHnAdapter(activity).notifyDataSetChanged();
        GrabGoldActivity.getLatestAdapter(activity).notifyDataSetChanged();
        GrabGoldActivity.getFireAdapter(activity).notifyDataSetChanged();

        return false;
    }
}
