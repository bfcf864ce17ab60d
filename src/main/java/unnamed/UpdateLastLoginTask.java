/*
 * Records the current time as last_login in shared preferences off the main thread, then refreshes
 * the sidebar adapter of the LoadProfileTask that started it.
 */
package unnamed;

import android.os.AsyncTask;

import net.seltera.dathkg_reborn.activities.MainActivity;

class UpdateLastLoginTask extends AsyncTask<Void, Void, Void> {

	final LoadProfileTask loadProfileTask;

	UpdateLastLoginTask(LoadProfileTask loadProfileTask) {
		this.loadProfileTask = loadProfileTask;
	}

	@Override
	protected Void doInBackground(Void... nothing) {
		// apply() writes to disk asynchronously, while the in-memory value changes at once.
		MainActivity.getSP(null).edit().putLong("last_login", System.currentTimeMillis()).apply();
		return null;
	}

	@Override
	protected void onPostExecute(Void nothing) {
		refreshSidebar(nothing);
	}

	protected void refreshSidebar(Void nothing) {
		loadProfileTask.adapter.refresh();
	}

}
