/*
 * Wraps the search screen's refresh in a Runnable so it can be posted or scheduled to run later.
 */
package unnamed;

import net.seltera.dathkg_reborn.activities.SearchActivity;

public class SearchRefreshRunnable implements Runnable {
    final SearchActivity activity;

    public SearchRefreshRunnable(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refresh();
    }
}
