/*
 * Restores the logged-in member stored as JSON under "hkg_user". On the main thread it then
 * applies the member to the sidebar profile adapter and restores the saved avatar. A stored entry
 * that cannot be read or parsed is deleted.
 */
package unnamed;

import android.os.AsyncTask;

import com.snappydb.SnappydbException;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.utils.Database;

public class LoadProfileTask extends AsyncTask<Void, Void, HKGMember> {

	final SidebarProfileAdapter adapter;

	public LoadProfileTask(SidebarProfileAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected HKGMember doInBackground(Void... nothing) {
		HKGMember member;
		try {
			// Any read or parse exception yields null, which applyMember treats as no stored
			// member.
			member = MainActivity.gson.fromJson(Database.getInstance(null).get("hkg_user"), HKGMember.class);
		} catch (Exception e) {
			e.printStackTrace();
			member = null;
		}
		return member;
	}

	@Override
	protected void onPostExecute(HKGMember member) {
		applyMember(member);
	}

	protected void applyMember(HKGMember member) {
		super.onPostExecute(member);
		if (member != null) {
			if (MainActivity.getInstance() != null) {
				MainActivity.unleashNsfw(MainActivity.getInstance());
			}
			adapter.setMember(member);
			adapter.restoreSavedAvatar();
			// more than one day since the last login: update it and refresh
			if (System.currentTimeMillis() - MainActivity.getSP(null).getLong("last_login", 0l) > 86400000L) {
				new UpdateLastLoginTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} else {
			try {
				Database.getInstance(null).del("hkg_user");
			} catch (SnappydbException e) {
				e.printStackTrace();
			}
		}
	}

}
