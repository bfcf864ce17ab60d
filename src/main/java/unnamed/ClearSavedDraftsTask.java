/*
 * Runnable that empties the saved post drafts held by Database, persists the emptied set with
 * save(), then shows a short success toast on the settings activity.
 */
package unnamed;

import android.widget.Toast;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.fragments.SettingsFragment;
import net.seltera.dathkg_reborn.utils.Database;

public class ClearSavedDraftsTask implements Runnable {

	final SettingsFragment fragment;

	public ClearSavedDraftsTask(SettingsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		Database.getSavedPostDrafts(SettingsFragment.getSettingsActivity(fragment)).getSavedData().clear();
		Database.getSavedPostDrafts(SettingsFragment.getSettingsActivity(fragment)).save();
		Toast.makeText(SettingsFragment.getSettingsActivity(fragment), R.string.clear_saved_drafts_success, Toast.LENGTH_SHORT).show();
	}

}
