/*
 * Parses a post-record page off the UI thread with ProfileFragment.getPostRecords and hands the
 * topics to the profile fragment; a null result is reported through the handler's onFailure.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.List;

import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.fragments.ProfileFragment;
import net.seltera.dathkg_reborn.utils.Database;

import org.jsoup.Jsoup;

class PostRecordParseTask extends AsyncTask<Void, Void, List<HKGTopic>> {
    final PostRecordPageHandler handler;
    final byte[]                data;

    PostRecordParseTask(final PostRecordPageHandler handler, final byte[] data) {
        this.handler = handler;
        this.data = data;
    }

    @Override
    protected List<HKGTopic> doInBackground(Void... params) {
        this.handler.document = Jsoup.parse(new String(this.data));
        // The handler's document is set first, so onFailure can build its error text from it.
        final List<HKGTopic> data = ProfileFragment.getPostRecords(this.handler.activity, this.handler.document);

        if (data == null) {
            return null;
        }

        // Topic ids are recorded as replied only when the profile shown is the sidebar's member
        // profile, and each id is added only if it is absent.
        if (SidebarProfileAdapter.isMemberProfile()
                && this.handler.activity.getMember().equals(SidebarProfileAdapter.getMember())) {
            for (final HKGTopic topic : data) {
                Database.getRepliedTopicIDs(this.handler.activity).addUnique(topic.getId());
            }
        }

        return data;
    }

    @Override
    protected void onPostExecute(List<HKGTopic> list) {
        super.onPostExecute(list);

        // Only null counts as failure; an empty list still reaches onFinishedLoading.
        if (list == null) {
            this.handler.onFailure(0, null, null, null);
        } else {
            this.handler.activity.stopProgress();
            this.handler.activity.getmProfileFragment().onFinishedLoading(list);
        }
    }
}
