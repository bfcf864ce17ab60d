/*
 * Parses a topic-list page in the background into HKGTopic entries, one per link in each row's
 * nested table. The row's date and reply count are shared by its entries, and the forum name is
 * used as the author. It saves the saved-topics store before returning. onPostExecute appends the
 * topics to the activity's adapter and adds a placeholder when the adapter is still empty. A
 * missing table is reported through the handler's onFailure.
 */
package unnamed;

import android.os.AsyncTask;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.data.HKGForum;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.utils.DatStringUtils;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;
import net.seltera.dathkg_reborn.utils.Database;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

class RedHotParseTask extends AsyncTask<Void, Void, List<HKGTopic>> {
    final TopicListPageHandler handler;
    final byte[]               data;

    RedHotParseTask(final TopicListPageHandler handler, final byte[] data) {
        this.handler = handler;
        this.data = data;
    }

    @Override
    protected List<HKGTopic> doInBackground(Void... params) {
        this.handler.document = Jsoup.parse(new String(this.data));
        final Element reply = this.handler.document.getElementById("redhot");

        if (reply == null) {
            return null;
        }

        final List<HKGTopic> data = new ArrayList<HKGTopic>();
        boolean firstRound = true;

        for (final Element elm : reply.child(0).children()) {
            int replyCount;

            // Skip the first row
            if (firstRound) {
                firstRound = false;
                continue;
            }

            Date date = null;
            // If the date text does not parse, the stack trace is printed and the row's topics get
            // a null date.
            try {
                date = DatStringUtils.getRedHotParseSDF().parse(elm.child(0).text().trim());
            } catch (final ParseException e) {
                e.printStackTrace();
            }
            // Integer.parseInt here, and again for hits, throws NumberFormatException on
            // non-numeric text, which this method does not catch.
            replyCount = Integer.parseInt(elm.child(2).text().trim());
            final Elements tableEntries = elm.child(3).child(0).child(0).children();

            for (final Element elm1 : tableEntries) {
                final String title = elm1.child(0).text().trim();
                final int hits = Integer.parseInt(elm1.child(1).text().trim());
                final int topicId = DatTopicUtils.getTopicID(elm1.child(0).child(0).attr("href"));
                final HKGForum forum = HKGForum.getForumFromURL(elm1.child(0).child(0).attr("href"));
                // Each topic's author is an HKGMember with uid -2, named after the forum taken
                // from the link URL.
                data.add(new HKGTopic(topicId, title, new HKGMember(-2, forum.getForumName()), date, hits, replyCount,
                        false));
            }
        }
        Database.getSavedTopics(this.handler.activity).save();
        return data;
    }

    @Override
    protected void onPostExecute(List<HKGTopic> list) {
        if (list == null) {
            this.handler.onFailure(0, null, null, null);
        } else {
            this.handler.activity.stopProgress();
            ProfileActivity.getRedHotListView(this.handler.activity).prepareSeparatedOn();
            ProfileActivity.getRedHotAdapter(this.handler.activity).addAll(list);
            ProfileActivity.getRedHotListView(this.handler.activity).calculateSeparatedOn();

            // The check is on the adapter, not on this page. The placeholder, with id -1 and the
            // no-record text, is added only while no page has produced topics.
            if (ProfileActivity.getRedHotAdapter(this.handler.activity).isEmpty()) {
                ProfileActivity.getRedHotAdapter(this.handler.activity).add(
                        new HKGTopic(-1, this.handler.activity.getString(R.string.text_no_record), new HKGMember(0, ""),
                                null, -1, null, false));
            }

            // An empty page turns off the adapter's indeterminate progress.
            if (list.size() == 0) {
                ProfileActivity.getRedHotAdapter(this.handler.activity).showIndeterminateProgress(false);
            }
            super.onPostExecute(list);
        }
    }
}
