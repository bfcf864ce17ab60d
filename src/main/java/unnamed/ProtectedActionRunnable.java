/*
 * Guards any action behind a privacy area. If the area is protected, the action goes to
 * PrivacyUtils.runProtectedAction with a null third argument; otherwise it runs at once on the
 * calling thread.
 */
package unnamed;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.fragments.SettingsFragment;
import net.seltera.dathkg_reborn.utils.MiscUtils.PrivacyUtils;

public class ProtectedActionRunnable implements Runnable {

    final MainActivity activity;
    final SettingsFragment.PrivacyArea area;
    final Runnable action;

    public ProtectedActionRunnable(MainActivity activity, SettingsFragment.PrivacyArea area, Runnable action) {
        this.activity = activity;
        this.area = area;
        this.action = action;
    }

    @Override
    public void run() {
        // The MainActivity itself is passed as the context for both the protection check and the
        // protected call.
        if (area.isProtected(activity)) {
            PrivacyUtils.runProtectedAction(activity, action, null);
        } else {
            action.run();
        }
    }
}
