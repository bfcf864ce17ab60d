/*
 * Writes the topic ID set that LMDeleteResponseHandler trimmed to storage, off the main thread,
 * once the last delete in a batch has finished.
 */
package unnamed;

import android.os.AsyncTask;

import net.seltera.dathkg_reborn.utils.Database;

class SaveLmedTask extends AsyncTask<Void, Void, Void> {

	final LMDeleteResponseHandler handler;

	SaveLmedTask(LMDeleteResponseHandler handler) {
		this.handler = handler;
	}

	@Override
	protected Void doInBackground(Void... nothing) {
		return saveTopicIds(nothing);
	}

	protected Void saveTopicIds(Void... nothing) {
		Database.getLmedTopicIDs(handler.activity).save();
		return null;
	}

}
