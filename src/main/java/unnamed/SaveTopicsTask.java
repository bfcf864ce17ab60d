/*
 * Saves the saved-topics store on a background thread after it has been cleared, then shows a
 * short all-deleted toast. doInBackground and onPostExecute only delegate to the two helpers.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.utils.Database;

class SaveTopicsTask extends AsyncTask<Void, Integer, Void> {

    final ClearSavedTopicsRunnable owner;

    SaveTopicsTask(ClearSavedTopicsRunnable clearSavedTopicsRunnable) {
        owner = clearSavedTopicsRunnable;
    }

    protected Void saveInBackground(Void... params) {
        Database.getSavedTopics(owner.activity).save();
        return null;
    }

    protected void showSavedToast(Void result) {
        // Duration 0 is Toast.LENGTH_SHORT, and the owner's activity must still be usable for
        // getString.
        Toast.makeText(owner.activity, owner.activity.getString(R.string.delete_all_success), 0).show();
        super.onPostExecute(result);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return saveInBackground(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showSavedToast(result);
    }
}
