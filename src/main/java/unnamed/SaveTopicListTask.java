/*
 * Background save after a topic list loads. It writes the saved-topics store, then saves the
 * sidebar member.
 */
package unnamed;

import android.os.AsyncTask;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.tasks.ReadTopicListTask;
import net.seltera.dathkg_reborn.utils.Database;

public class SaveTopicListTask extends AsyncTask<Void, Void, Void> {

    final ReadTopicListTask task;

    public SaveTopicListTask(ReadTopicListTask readTopicListTask) {
        task = readTopicListTask;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // Both calls share one try block, so if the topic save throws, the member is not
            // saved.
            Database.getSavedTopics(ReadTopicListTask.getContext(task)).save();
            MainActivity.getProfileAdapter().saveMember();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
