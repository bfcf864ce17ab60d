/*
 * Runnable that starts SettingsActivity with a new explicit intent built from
 * activity.getActivity(), launched through the MainActivity itself.
 */
package unnamed;

import android.content.Intent;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.SettingsActivity;

public class SettingsLauncher implements Runnable {

    final MainActivity activity;

    public SettingsLauncher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity.getActivity(), SettingsActivity.class));
    }
}
