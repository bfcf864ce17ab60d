/*
 * Stores the chosen forum under the "selected_forum" preference key on a background thread.
 */
package unnamed;

import android.os.AsyncTask;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.data.HKGForum;

public class ForumSelectTask extends AsyncTask<Void, Void, Void> {
    final MainActivity activity;
    final HKGForum     forum;

    public ForumSelectTask(MainActivity activity, HKGForum forum) {
        this.activity = activity;
        this.forum = forum;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The enum constant's name is stored rather than its ordinal; apply() then writes it to
        // disk asynchronously.
        MainActivity.getSP(activity.getActivity()).edit().putString("selected_forum", forum.name()).apply();
        return null;
    }
}
