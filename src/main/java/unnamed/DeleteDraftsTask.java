/*
 * Deletes the drafts listed in DeleteDraftsPositiveCallback from the saved-draft store off the UI
 * thread and saves the store a single time. When finished, it toasts on the UI thread.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import net.seltera.dathkg_reborn.data.HKGPostDraft;
import net.seltera.dathkg_reborn.fragments.ReplyFragment;
import net.seltera.dathkg_reborn.utils.Database;

class DeleteDraftsTask extends AsyncTask<Void, Void, Void> {

	final DeleteDraftsRunnable parent;

	DeleteDraftsTask(DeleteDraftsRunnable parent) {
		this.parent = parent;
	}

	@Override
	protected Void doInBackground(final Void... params) {
		for (final HKGPostDraft draft : parent.parent.drafts) {
			// parent.parent is the DeleteDraftsPositiveCallback; both the drafts and the fragment
			// used for the host activity come from it.
			Database.getSavedPostDrafts(ReplyFragment.getHostActivity(parent.parent.fragment)).getSavedData().remove(draft);
		}
		// Saved once, after all removals; an exception in the loop skips the save and the toast.
		Database.getSavedPostDrafts(ReplyFragment.getHostActivity(parent.parent.fragment)).save();
		return null;
	}

	@Override
	protected void onPostExecute(final Void result) {
		Toast.makeText(ReplyFragment.getHostActivity(parent.parent.fragment), ReplyFragment.getHostActivity(parent.parent.fragment).getString(2131165344), Toast.LENGTH_SHORT).show();
		super.onPostExecute(result);
	}
}
