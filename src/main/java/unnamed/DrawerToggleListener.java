/*
 * Click handler that toggles the end-edge forum-selection drawer, and also closes the start-edge
 * menu drawer first if that one is open.
 */
package unnamed;

import android.support.v4.view.GravityCompat;
import android.view.View;

import net.seltera.dathkg_reborn.activities.MainActivity;

public class DrawerToggleListener implements View.OnClickListener {

    final MainActivity activity;

    public DrawerToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        if (MainActivity.getMenuDrawerFragment(activity).isDrawerOpen()) {
            MainActivity.getMenuDrawerFragment(activity).getmDrawerLayout().closeDrawer(GravityCompat.START);
        }
        // The forum drawer is toggled independently of the menu check above: if it is open it is
        // closed, and if it is closed it is opened at GravityCompat.END.
        if (MainActivity.getForumSelectDrawerFragment(activity).isDrawerOpen()) {
            MainActivity.getForumSelectDrawerFragment(activity).getmDrawerLayout().closeDrawer(GravityCompat.END);
        } else {
            MainActivity.getForumSelectDrawerFragment(activity).getmDrawerLayout().openDrawer(GravityCompat.END);
        }
    }
}
