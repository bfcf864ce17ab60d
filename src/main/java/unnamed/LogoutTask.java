/*
 * Saves the stored login credential list on a background thread so the write does not block the
 * main thread; the task returns no result.
 */
package unnamed;

import android.os.AsyncTask;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.utils.Database;

public class LogoutTask extends AsyncTask<Void, Void, Void> {
    final MainActivity activity;

    public LogoutTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Database.getLoginCredentials(activity).save();
        return null;
    }
}
