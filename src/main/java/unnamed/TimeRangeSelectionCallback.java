/*
 * Applies a chosen time range to the topic records list. It clears the adapter and pending pages,
 * sets the activity's age threshold to the range's length and reloads from page 0.
 */
package unnamed;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.activities.ViewTopicRecordsActivity;

public class TimeRangeSelectionCallback implements MaterialDialog.ListCallback {

    final ViewTopicRecordsActivity activity;

    public TimeRangeSelectionCallback(ViewTopicRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
        ViewTopicRecordsActivity.getTopicListAdapter(activity).clear();
        ViewTopicRecordsActivity.getTopicListFragment(activity).getPendingPages().clear();
        // The dialog position indexes TimeRange.values(), so position 1 gives ONE_HOUR's 3,600,000
        // ms and position 0 gives -1. The threshold is set before the reload so page 0 is built
        // with it.
        ViewTopicRecordsActivity.setAgeThreshold(activity, TimeRange.values()[which].getDurationMillis());
        activity.onTopicListNewPage(ViewTopicRecordsActivity.getTopicListFragment(activity), 0);
    }
}
