/*
 * Writes the stored id set to storage on a worker thread. LMParseTask starts it after updating the
 * ids in memory, and this task reaches the activity through that parse task's handler.
 */
package unnamed;

import android.os.AsyncTask;

import net.seltera.dathkg_reborn.utils.Database;

class SaveLmIdsTask extends AsyncTask {
    final LMParseTask parseTask;

    SaveLmIdsTask(LMParseTask parseTask) {
        this.parseTask = parseTask;
    }

    @Override
    protected Object doInBackground(Object[] voids) {
        return saveLmIds((Void[]) voids);
    }

    protected Void saveLmIds(Void... params) {
        Database.getLmedTopicIDs(parseTask.handler.activity).save();

        return null;
    }
}
