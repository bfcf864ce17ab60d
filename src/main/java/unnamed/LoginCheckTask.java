/*
 * Decides off the main thread what should follow a login check, then runs that step on the main
 * thread. doInBackground reads the saved login credentials. It returns a LoginStartRunnable for
 * LoginActivity when none are saved, or a DefaultNavigationRunnable that shows the account menu
 * when some are. onPostExecute then runs the chosen action at once or, while the menu drawer is
 * open, stores it in the activity as the pending runnable.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;

import net.seltera.dathkg_reborn.activities.LoginActivity;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.utils.Database;

public class LoginCheckTask extends AsyncTask<Void, Void, Runnable> {

    final MainActivity activity;

    public LoginCheckTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Runnable doInBackground(Void... params) {
        return buildNextAction(params);
    }

    @Override
    protected void onPostExecute(Runnable nextAction) {
        runAfterDrawerClosed(nextAction);
    }

    protected Runnable buildNextAction(Void... params) {
        Runnable nextAction;

        // An empty saved-data result counts as logged out.
        if (Database.getLoginCredentials(activity).getSavedData()
                        .isEmpty()) {
            final Intent loginIntent = new Intent(activity,
                    LoginActivity.class);
            nextAction = new LoginStartRunnable(this, loginIntent);
        } else {
            nextAction = new DefaultNavigationRunnable(this);
        }
        return nextAction;
    }

    /**
     * Called from onPostExecute, so it runs on the UI thread.
     */
    protected void runAfterDrawerClosed(Runnable nextAction) {
        if (!MainActivity.getMenuDrawerFragment(activity).isDrawerOpen()) {
            nextAction.run();
        } else {
            // Hand the action to the activity while the menu drawer is still open
            MainActivity.setPendingRunnable(activity, nextAction);
        }
    }
}
