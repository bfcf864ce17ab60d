/*
 * Logs the user out. When the PROFILE_INFO privacy area is protected, the logout action is passed
 * to PrivacyUtils.runProtectedAction with a null third argument; otherwise it runs directly.
 */
package unnamed;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.fragments.SettingsFragment;
import net.seltera.dathkg_reborn.utils.MiscUtils.PrivacyUtils;

public class LogoutRunnable implements Runnable {

    final MainActivity activity;

    public LogoutRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Runnable logout = new LogoutActionRunnable(this);

        // This checks the same privacy area that ProtectedProfileOpener checks.
        if (SettingsFragment.PrivacyArea.PROFILE_INFO.isProtected(activity.getActivity())) {
            PrivacyUtils.runProtectedAction(activity.getActivity(), logout, null);
        } else {
            logout.run();
        }
    }
}
