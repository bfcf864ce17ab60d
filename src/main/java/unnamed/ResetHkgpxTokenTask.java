/*
 * Runnable that removes the stored HKGPX private token and starts a new HKGPXTask on the thread
 * pool.
 */
package unnamed;

import android.os.AsyncTask;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.fragments.SettingsFragment;
import net.seltera.dathkg_reborn.tasks.HKGPXTask;

public class ResetHkgpxTokenTask implements Runnable {
	final SettingsFragment fragment;

	public ResetHkgpxTokenTask(SettingsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// apply() updates the in-memory preferences at once, so the task started next already sees
		// no token.
		MainActivity.getSP(SettingsFragment.getSettingsActivity(fragment)).edit().remove("hkgpx_private_token").apply();
		new HKGPXTask(SettingsFragment.getSettingsActivity(fragment)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
