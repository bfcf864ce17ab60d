/*
 * Persists the saved-topics store off the main thread after a selective delete. It then shows a
 * short toast whose template is filled with the owner's selected count. doInBackground and
 * onPostExecute only delegate to the two helpers.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import java.text.MessageFormat;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.utils.Database;

class DeleteTopicsSaveTask extends AsyncTask<Void, Integer, Void> {

    final DeleteCheckedTopicsRunnable owner;

    DeleteTopicsSaveTask(DeleteCheckedTopicsRunnable deleteCheckedTopicsRunnable) {
        owner = deleteCheckedTopicsRunnable;
    }

    protected Void saveInBackground(Void... params) {
        Database.getSavedTopics(owner.activity).save();
        return null;
    }

    protected void showSavedToast(Void result) {
        final String message = owner.activity.getString(R.string.delete_selected_success);
        // MessageFormat fills {0}-style placeholders, so with selectedCount 3 any "{0}" in the
        // template becomes "3".
        final String templateFilled = MessageFormat.format(message, owner.selectedCount);
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(owner.activity, templateFilled, 0).show();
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
