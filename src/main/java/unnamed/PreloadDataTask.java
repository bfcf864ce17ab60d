/*
 * Runs startup loading on a background thread. It loads the image assets, then calls each Database
 * getter in turn and ignores what they return. Timestamps in milliseconds are logged at warning
 * level before and after, so their difference is the load time. At the end it either finishes the
 * activity, when the intent extra exit is true, or starts an update check.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.handlers.DatImageGetter;
import net.seltera.dathkg_reborn.utils.Database;

public class PreloadDataTask extends AsyncTask<Void, Void, Void> {

    final MainActivity activity;

    public PreloadDataTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return preloadAll(params);
    }

    protected Void preloadAll(Void... params) {
        Log.w("LoadAllStart", String.valueOf(System.currentTimeMillis()));

        DatImageGetter.loadAssets(activity);
        Database.getFilteredForums(activity);
        Database.getSavedTopics(activity);
        Database.getRepliedTopicIDs(activity);
        Database.getMemberGenders(activity);
        Database.getLmedTopicIDs(activity);
        Database.getCustomHKGIcons(activity);
        Database.getFilteredRegexTitles(activity);
        Database.getSavedPostDrafts(activity);
        Database.getSearchHistory(activity);
        Database.getSeenPmIDs(activity);
        Database.getTrackingTopicIDs(activity);

        Log.w("LoadAllFinish", String.valueOf(System.currentTimeMillis()));
        // This branch runs inside doInBackground, so finish and checkUpdate are called on the
        // background thread.
        if (activity.getIntent().getBooleanExtra("exit", false)) {
            activity.finish();
        } else {
            activity.checkUpdate();
        }

        return null;
    }
}
