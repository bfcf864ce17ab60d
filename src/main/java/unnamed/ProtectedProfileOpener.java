/*
 * Opens the profile screen behind the PROFILE_INFO privacy area. When that area is protected,
 * ProfileIntentRunnable is handed to PrivacyUtils.runProtectedAction; otherwise it runs directly.
 */
package unnamed;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.fragments.SettingsFragment;
import net.seltera.dathkg_reborn.utils.MiscUtils.PrivacyUtils;

public class ProtectedProfileOpener implements Runnable {

    final MainActivity activity;

    public ProtectedProfileOpener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Runnable profile = new ProfileIntentRunnable(this);

        if (SettingsFragment.PrivacyArea.PROFILE_INFO.isProtected(activity.getActivity())) {
            PrivacyUtils.runProtectedAction(activity.getActivity(), profile, null);
        } else {
            profile.run();
        }
    }
}
