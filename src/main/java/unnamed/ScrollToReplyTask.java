/*
 * Scrolls a topic page to a reply and flashes it. doInBackground polls every 20 ms, up to 500
 * times, posting ScrollToPositionRunnable while the target is off screen and returning its view
 * holder once it has been visible on three polls in a row. onPostExecute then runs any pending
 * scroll callback on the card, clears smooth scrolling and posts FlashPostRunnable twice.
 */
package unnamed;

import android.os.AsyncTask;

import net.seltera.dathkg_reborn.adapters.ReplyAdapter;
import net.seltera.dathkg_reborn.fragments.ViewTopicPageFragment;

public class ScrollToReplyTask extends AsyncTask<Void, Void, ReplyAdapter.ViewHolder> {
    final ViewTopicPageFragment fragment;
    final Integer position;

    public ScrollToReplyTask(ViewTopicPageFragment fragment, Integer position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    protected ReplyAdapter.ViewHolder doInBackground(Void... params) {
        int count = 0;
        // Refreshing is cleared first, because the loop gives up as soon as the fragment is
        // refreshing.
        ViewTopicPageFragment.setRefreshing(fragment, false);
        // 500 polls of 20 ms bound the wait to about 10 seconds.
        for (int i = 0; i < 25 * 20; i++) {
            try {
                // A NullPointerException resets the count and polling goes on; the sleep in
                // finally runs either way.
                try {
                    // Set on every poll and cleared only in onPostExecute when a holder is found.
                    ViewTopicPageFragment.getTopicActivity(fragment).isSmoothScrolling = true;
                    if (ViewTopicPageFragment.isRefreshing(fragment)) {
                        return null;
                    }
                    // Stops when the pager shows a page other than this fragment's.
                    if (ViewTopicPageFragment.getTopicActivity(fragment).getmPager().getCurrentItem() != fragment.getPage()) {
                        return null;
                    }
                    // Three visible polls in a row, about 60 ms, are needed; any off-screen poll
                    // restarts the count and posts another scroll.
                    if (ViewTopicPageFragment.getLayoutManagerOf(fragment).findFirstVisibleItemPosition() <= position
                            && position <= ViewTopicPageFragment.getLayoutManagerOf(fragment).findLastVisibleItemPosition()) {
                        count++;
                    } else {
                        fragment.mRecyclerView.post(new ScrollToPositionRunnable(this));
                        count = 0;
                    }
                    if (count >= 3) {
                        return (ReplyAdapter.ViewHolder) fragment.mRecyclerView.findViewHolderForLayoutPosition(position);
                    }
                } catch (NullPointerException e) {
                    count = 0;
                } finally {
                    Thread.sleep(20);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(final ReplyAdapter.ViewHolder holder) {
        try {
            if (holder != null) {
                // A pending scroll callback runs once on the card and is then cleared.
                if (ViewTopicPageFragment.getScrollCallback(fragment) != null) {
                    holder.getContainer().post(ViewTopicPageFragment.getScrollCallback(fragment));
                    ViewTopicPageFragment.setScrollCallback(fragment, null);
                }
                ViewTopicPageFragment.getTopicActivity(fragment).isSmoothScrolling = false;
                Runnable flashPost = new FlashPostRunnable(this, holder);
                // Delays of 0 and 500 ms give two flashes, each showing the flashing colour for
                // 250 ms before FlashPostResetRunnable restores it.
                for (int i = 0; i < 2; i++) {
                    holder.getContainer().postDelayed(flashPost, 250 * i * 2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
