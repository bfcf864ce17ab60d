/*
 * Tells the current MainActivity instance that a login happened. If a SearchActivity instance
 * exists, it refreshes that too; the null check skips this when there is none.
 */
package unnamed;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.SearchActivity;

public final class MainRefreshTask implements Runnable {
    @Override
    public void run() {
        MainActivity.getInstance().userLoggedIn(true);
        if (SearchActivity.getInstance() != null) {
            SearchActivity.getInstance().refresh();
        }
    }
}
