/*
 * Runnable that turns HKGPX on from the settings screen. It first records an analytics event. If a
 * private token is already stored, it sets the hkgpx_on preference directly; if none is stored, it
 * starts HKGPXTask on the thread pool.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders.EventBuilder;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.datHKG;
import net.seltera.dathkg_reborn.datHKG.TrackerName;
import net.seltera.dathkg_reborn.fragments.SettingsFragment;
import net.seltera.dathkg_reborn.tasks.HKGPXTask;

public class EnableHkgpxTask implements Runnable {
	final SettingsFragment fragment;

	public EnableHkgpxTask(SettingsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		((datHKG) SettingsFragment.getSettingsActivity(fragment).getApplication()).getTracker(TrackerName.GLOBAL_TRACKER).send(new EventBuilder().setAction("HKGPX toggle on").build());
		// contains() checks only that the key exists, not what token value it holds.
		if (MainActivity.getSP(SettingsFragment.getSettingsActivity(fragment)).contains("hkgpx_private_token")) {
			MainActivity.getSP(SettingsFragment.getSettingsActivity(fragment)).edit().putBoolean("hkgpx_on", true).apply();
			Toast.makeText(SettingsFragment.getSettingsActivity(fragment), R.string.hkgpx_enabled_no_token_auth_required, Toast.LENGTH_SHORT).show();
		} else {
			// The hkgpx_on flag is not written on this branch.
			new HKGPXTask(SettingsFragment.getSettingsActivity(fragment)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
}
