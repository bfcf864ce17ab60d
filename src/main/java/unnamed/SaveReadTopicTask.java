/*
 * Background save after a topic is read. It first saves the sidebar member. Then it uses the
 * task's workout result to decide what else is persisted: member genders when the result is
 * complete, the topic at the front of the saved-topics list unless it is a PM topic, and replied
 * topic IDs when the result is cached.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.data.HKGPMTopic;
import net.seltera.dathkg_reborn.tasks.ReadTopicTask;
import net.seltera.dathkg_reborn.utils.Database;

public class SaveReadTopicTask extends AsyncTask<Void, Void, Void> {

    final ReadTopicTask task;

    public SaveReadTopicTask(ReadTopicTask readTopicTask) {
        task = readTopicTask;
    }

    @Override
    protected Void doInBackground(final Void... voids) {
        try {
            Log.i("SaveStarted", String.valueOf(System.currentTimeMillis()));
            // This inner try keeps a failed member save from stopping the topic saves below.
            try {
                MainActivity.getProfileAdapter().saveMember();
            } catch (final Exception e) {
                e.printStackTrace();
            }
            // With no workout result, nothing beyond the member is saved.
            if (ReadTopicTask.getWorkoutResult(task) != null) {
                if (ReadTopicTask.getWorkoutResult(task).isComplete) {
                    Database.saveMemberGenders(ReadTopicTask.getFragment(task).getParent());
                }
                // PM topics are never put into the saved-topics list.
                if (!(ReadTopicTask.getTopic(task) instanceof HKGPMTopic)) {
                    // prependOrBringToFront puts the topic at the head of the saved list, and
                    // save() then writes the list out.
                    Database.getSavedTopics(ReadTopicTask.getFragment(task).getParent()).prependOrBringToFront(ReadTopicTask.getTopic(task)).save();
                }
                if (ReadTopicTask.getWorkoutResult(task).isCached) {
                    Database.getRepliedTopicIDs(ReadTopicTask.getFragment(task).getParent()).save();
                }
            }
            Log.i("SaveFinished", String.valueOf(System.currentTimeMillis()));
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
