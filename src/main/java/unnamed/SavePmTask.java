/*
 * Writes both ID sets trimmed by PMDeleteResponseHandler, the seen set and the replied set, to
 * storage on a background thread after a batch ends.
 */
package unnamed;

import android.os.AsyncTask;

import net.seltera.dathkg_reborn.utils.Database;

class SavePmTask extends AsyncTask<Void, Void, Void> {

	final PMDeleteResponseHandler handler;

	SavePmTask(PMDeleteResponseHandler handler) {
		this.handler = handler;
	}

	@Override
	protected Void doInBackground(Void... nothing) {
		return savePmData(nothing);
	}

	protected Void savePmData(Void... nothing) {
		Database.getSeenPmIDs(handler.activity).save();
		Database.getRepliedTopicIDs(handler.activity).save();
		return null;
	}

}
