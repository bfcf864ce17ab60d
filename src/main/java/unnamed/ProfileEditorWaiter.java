/*
 * Copies a TextView's text into the reply fragment's editor once that editor exists, polling on a
 * background thread and writing on the main thread.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.TextView;

import net.seltera.dathkg_reborn.activities.ProfileActivity;

public class ProfileEditorWaiter extends AsyncTask<Void, Void, Boolean> {
    final ProfileActivity activity;
    final TextView view;
    /**
     * Polling interval in milliseconds.
     */
    long retryDelay = 50;

    public ProfileEditorWaiter(ProfileActivity activity, TextView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // The number of tries has no limit; the loop ends only when both the fragment and its edit
        // text exist, or when the thread is interrupted.
        while (activity.getReplyFragment() == null
                || activity.getReplyFragment().getContentEditText() == null) {
            try {
                Thread.sleep(retryDelay);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // False, which comes from an interruption, leaves the editor untouched.
        if (success)
            activity.getReplyFragment().getContentEditText().setText(view.getText());
    }
}
