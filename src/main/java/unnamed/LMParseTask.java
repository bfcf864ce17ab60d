/*
 * Parses a fetched list of topics for LMActivity on a worker thread, then updates the activity's
 * list on the UI thread. Each parsed topic is saved through Database. The HTML path also records
 * topic ids during parsing. For JSON, the stored id set is replaced with this response's ids on
 * the UI thread and ids are marked as synced. A null list means parsing failed and is passed to
 * the handler's onFailure. Whenever a list arrives, the id set is written out afterwards with
 * SaveLmIdsTask.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import java.util.Collections;
import java.util.List;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.LMActivity;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.utils.Database;

import org.jsoup.Jsoup;

class LMParseTask extends AsyncTask {
    final byte[] responseBytes;
    final LMResponseHandler handler;

    LMParseTask(LMResponseHandler handler, byte[] responseBytes) {
        this.handler = handler;
        this.responseBytes = responseBytes;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return parseLMList((Void[]) args);
    }

    @Override
    protected void onPostExecute(Object arg) {
        onLMListParsed((List<HKGTopic>) arg);
    }

    protected List<HKGTopic> parseLMList(Void... params) {
        List<HKGTopic> list;
        // isJson picks the parser: JSON text goes to one getLMList overload, HTML parsed with
        // Jsoup goes to the other.
        if (handler.isJson) {
            list = LMActivity
                    .getLMList(new String(responseBytes));

            if (list != null) {
                for (HKGTopic topic : list) {
                    Database.getSavedTopics(handler.activity).addUnique(topic);
                }
            }
        } else {
            list = LMActivity.getLMList(Jsoup
                    .parse(new String(responseBytes)));

            if (list != null) {
                // The HTML path adds each id to the saved id set as it parses, using addUnique so
                // repeats are not stored twice.
                for (HKGTopic topic : list) {
                    Database.getSavedTopics(handler.activity).addUnique(topic);
                    Database.getLmedTopicIDs(handler.activity).addUnique(topic.getId());
                }
            }
        }

        return list;
    }

    protected void onLMListParsed(List<HKGTopic> list) {
        // Indicators are stopped before the null check, so they are cleared on failure too.
        handler.activity.getLaySwipe().setRefreshing(false);
        handler.activity.getProgressBar().setVisibility(View.INVISIBLE);

        if (list == null) {
            handler.onFailure(0, null, null, null);
        } else {
            // The clear flag is one-shot: it is reset right after use, so only the first list
            // after it is set replaces the old topics.
            if (LMActivity.shouldClearTopics(this.handler.activity)) {
                LMActivity.getTopicListAdapter(this.handler.activity).clear();
                LMActivity.setShouldClearTopics(this.handler.activity, false);
            }

            // The list is sorted before it is added, so the adapter receives it in the activity's
            // comparator order.
            Collections.sort(list, LMActivity.getTopicComparator(handler.activity));

            LMActivity.getTopicListAdapter(handler.activity).addAll(list);
            // An empty result also empties the stored id set and shows a placeholder topic with id
            // -1 and nomoreitems.
            if (LMActivity
                    .getTopicListAdapter(handler.activity).getTopics()
                    .isEmpty()) {
                Database.getLmedTopicIDs(handler.activity).getSavedData().clear();

                LMActivity
                        .getTopicListAdapter(handler.activity)
                        .add(new HKGTopic(
                                -1,
                                handler.activity
                                        .getString(R.string.nomoreitems),
                                new HKGMember(-1, ""), null, -1, null, false));
            } else {
                if (handler.isJson) {
                    // For JSON, the id set is replaced instead of merged: cleared, then filled
                    // with exactly this list's ids, after which ids are marked as synced.
                    Database.getLmedTopicIDs(handler.activity).getSavedData().clear();
                    for (HKGTopic topic : list) {
                        Database.getLmedTopicIDs(handler.activity).addUnique(topic.getId());
                    }

                    LMActivity.setIdsSynced(handler.activity, true);
                }
            }

            // Saving runs after every in-memory change to the id set above, so what is written
            // includes them.
            new SaveLmIdsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

            super.onPostExecute(list);
        }
    }
}
