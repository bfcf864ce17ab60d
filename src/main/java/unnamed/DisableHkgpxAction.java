/*
 * Turns the "hkgpx_on" preference off when run. It first casts the settings activity's application
 * to datHKG, gets the global tracker and sends a "HKGPX toggle off" event through it. It then
 * writes false to shared preferences and shows a short toast.
 */
package unnamed;

import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.datHKG;
import net.seltera.dathkg_reborn.fragments.SettingsFragment;

public class DisableHkgpxAction implements Runnable {

    final SettingsFragment fragment;

    public DisableHkgpxAction(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public void run() {
        final Tracker tracker = ((datHKG) SettingsFragment.getSettingsActivity(fragment).getApplication()).getTracker(datHKG.TrackerName.GLOBAL_TRACKER);
        // Build and send an Event.
        tracker.send(new HitBuilders.EventBuilder().setAction("HKGPX toggle off").build());

        // apply writes in the background, so the toast below does not wait for the disk write.
        MainActivity.getSP(SettingsFragment.getSettingsActivity(fragment)).edit().putBoolean("hkgpx_on", false).apply();
        Toast.makeText(SettingsFragment.getSettingsActivity(fragment), 2131165439, Toast.LENGTH_SHORT).show();
    }

}
