/*
 * Removes every draft from the callback's list out of the saved-draft store on a worker thread and
 * persists the store once. It then shows a confirmation toast on the UI thread.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import net.seltera.dathkg_reborn.data.HKGPostDraft;
import net.seltera.dathkg_reborn.fragments.ReplyFragment;
import net.seltera.dathkg_reborn.utils.Database;

class DeleteAllDraftsTask extends AsyncTask<Void, Void, Void> {

	final DeleteAllDraftsRunnable parent;

	DeleteAllDraftsTask(DeleteAllDraftsRunnable parent) {
		this.parent = parent;
	}

	@Override
	protected Void doInBackground(final Void... params) {
		for (final HKGPostDraft draft : parent.parent.drafts) {
			// The draft list is reached through the runnable's parent callback; each draft is
			// removed from the store's saved data in turn.
			Database.getSavedPostDrafts(ReplyFragment.getHostActivity(parent.parent.fragment)).getSavedData().remove(draft);
		}
		// Persisting after the loop is the single write; if a removal throws first, the store is
		// not saved and onPostExecute never runs.
		Database.getSavedPostDrafts(ReplyFragment.getHostActivity(parent.parent.fragment)).save();
		return null;
	}

	@Override
	protected void onPostExecute(final Void result) {
		Toast.makeText(ReplyFragment.getHostActivity(parent.parent.fragment), ReplyFragment.getHostActivity(parent.parent.fragment).getString(2131165344), Toast.LENGTH_SHORT).show();
		super.onPostExecute(result);
	}
}
