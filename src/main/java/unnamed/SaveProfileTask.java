/*
 * Serializes the sidebar's cached member to JSON under "hkg_user", the key LoadProfileTask reads
 * back, on a background thread.
 */
package unnamed;

import android.os.AsyncTask;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.utils.Database;

public class SaveProfileTask extends AsyncTask<Void, Void, Void> {

	final SidebarProfileAdapter adapter;

	public SaveProfileTask(SidebarProfileAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected Void doInBackground(Void... nothing) {
		try {
			// Any failure is only logged, so the stored profile may stay out of date.
			Database.getInstance(null).put("hkg_user", MainActivity.gson.toJson(SidebarProfileAdapter.getCachedMember()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
