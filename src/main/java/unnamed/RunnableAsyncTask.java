/*
 * Runs the given Runnable on an AsyncTask worker thread, so the Runnable must not touch views. The
 * task returns no result and has no progress or post-execute step.
 */
package unnamed;

import android.os.AsyncTask;

import net.seltera.dathkg_reborn.activities.LoginActivity;

public class RunnableAsyncTask extends AsyncTask<Void, Void, Void> {
    final LoginActivity activity;

    final Runnable runnable;

    public RunnableAsyncTask(LoginActivity activity, Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    public Void doInBackground(Void... params) {
        runnable.run();

        return null;
    }
}
