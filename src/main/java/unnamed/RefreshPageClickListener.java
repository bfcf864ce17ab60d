/*
 * Click handler for refreshing the topic pager. For an HKGPMTopic whose current fragment is not
 * updating too fast, only that fragment refreshes. Otherwise the current page refreshes when no
 * load is pending or running, except a page with 26 entries and no last reply. Page 0 is also
 * reloaded through a forced-API ReadTopicTask whenever the pager is elsewhere, limited by page 0's
 * own rate check. A toast then reports which pages were refreshed.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.LoginActivity;
import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.data.HKGPMTopic;
import net.seltera.dathkg_reborn.fragments.ViewTopicPageFragment;
import net.seltera.dathkg_reborn.tasks.ReadTopicTask;

public class RefreshPageClickListener implements View.OnClickListener {

    final ViewTopicActivity activity;

    public RefreshPageClickListener(ViewTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ViewTopicPageFragment frag;
        // Nothing happens when there is no fragment for the current position.
        if ((frag = activity.getVTPFrag(activity.mPager.getCurrentItem())) != null) {
            if (ViewTopicActivity.getTopic2(activity) instanceof HKGPMTopic && !frag.isUpdatingTooFast()) {
                frag.refresh();
            } else {
                boolean refreshedCurrentPage = false;
                boolean refreshedOtherPage = false;

                // A task that is still pending or running blocks this page, so a second load is
                // not started while one is in progress.
                if (frag.getTaskToRun() == null || frag.getTaskToRun().getStatus() == AsyncTask.Status.FINISHED) {
                    // With exactly 26 entries and no last reply, the page refreshes only when it
                    // is page 0, and that refresh is counted as the other page.
                    if (frag.getmAdapter().getData().size() == 26 && !frag.containsLastReply()) {
                        if (activity.mPager.getCurrentItem() == 0) {
                            LoginActivity.forceDoc = true;
                            frag.refresh();
                            refreshedOtherPage = true;
                        }
                    } else {
                        LoginActivity.forceDoc = true;
                        frag.refresh();
                        refreshedCurrentPage = true;
                    }
                }

                // From any page but 0, page 0 is reloaded unless its fragment reports updating too
                // fast; a missing page-0 fragment does not block the reload.
                if (activity.mPager.getCurrentItem() != 0) {
                    ViewTopicPageFragment fir = activity.getVTPFrag(0);
                    if (fir == null || !fir.isUpdatingTooFast()) {
                        // The task is handed the current fragment, not page 0's fragment.
                        new ReadTopicTask(ViewTopicActivity.getTopic2(activity), 0, frag).forceApi().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        if (fir != null) {
                            // Recording the time lets page 0's next isUpdatingTooFast check see
                            // this reload.
                            fir.updateLastUpdateTime();
                        }
                        refreshedOtherPage = true;
                    }
                }
                // For example, on page 2 with an idle fragment holding under 26 entries and page 0
                // not throttled, both flags are set and the both-pages message shows.
                String toastText = null;
                if (refreshedCurrentPage && refreshedOtherPage) {
                    toastText = activity.getString(R.string.message_refresh_page_success_both_pages);
                } else if (refreshedCurrentPage) {
                    toastText = activity.getString(R.string.message_refresh_page_success_current_pages);
                } else if (refreshedOtherPage) {
                    toastText = activity.getString(R.string.message_refresh_page_success_other_pages);
                }
                if (toastText != null) {
                    Toast.makeText(activity, toastText, Toast.LENGTH_SHORT).show();
                } else {
                    // When nothing refreshed, for example a load still running and page 0
                    // throttled, the generic success message still shows.
                    Toast.makeText(activity, R.string.message_refresh_page_success, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
