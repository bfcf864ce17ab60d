/*
 * Runnable that empties the search history held by Database, persists the emptied set with save(),
 * then shows a short success toast on the settings activity.
 */
package unnamed;

import android.widget.Toast;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.fragments.SettingsFragment;
import net.seltera.dathkg_reborn.utils.Database;

public class ClearSearchHistoryTask implements Runnable {

	final SettingsFragment fragment;

	public ClearSearchHistoryTask(SettingsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		Database.getSearchHistory(SettingsFragment.getSettingsActivity(fragment)).getSavedData().clear();
		Database.getSearchHistory(SettingsFragment.getSettingsActivity(fragment)).save();
		Toast.makeText(SettingsFragment.getSettingsActivity(fragment), R.string.clear_search_history_success, Toast.LENGTH_SHORT).show();
	}

}
