/*
 * Handles the user's pick from a list of search kinds offered for one query. The clicked index
 * selects a SearchType from options, which decides the screen: SearchActivity for a title or
 * @-prefixed member-name search, ProfileActivity or ViewTopicActivity for a numeric ID, or
 * GoogleSearchActivity. Each launch also sends a Google Analytics event. Afterwards the query goes
 * to the search history if that setting is enabled, and the action bar and options menu are
 * refreshed.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.GoogleSearchActivity;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.activities.SearchActivity;
import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.datHKG;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.utils.Database;

public class SearchOptionCallback implements MaterialDialog.ListCallback {

    final MainActivity activity;
    /**
     * Raw list whose elements must be SearchType values in the same order as the dialog rows; any
     * other element type makes the cast in onSelection throw ClassCastException.
     */
    final List options;
    final String query;
    /**
     * Numeric form of the query, read only by the member-profile and topic-ID options.
     */
    final int numericInput;

    public SearchOptionCallback(MainActivity activity, List options, String query, int numericInput) {
        this.activity = activity;
        this.options = options;
        this.query = query;
        this.numericInput = numericInput;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        Tracker t = ((datHKG) activity.getApplication()).getTracker(
                datHKG.TrackerName.GLOBAL_TRACKER);
        // which is the clicked row index, so options must line up row for row with the displayed
        // items.
        final SearchType searchType = (SearchType) options.get(which);
        switch (searchType) {
            case TOPIC_TITLE:
                // Both text searches need the sidebar to hold a member profile; otherwise a long
                // toast is shown and the method returns early, skipping the history and action-bar
                // updates below.
                if (!SidebarProfileAdapter.isMemberProfile()) {
                    Toast.makeText(activity, activity.getString(R.string.only_in_mp_forum), Toast.LENGTH_LONG).show();
                    return;
                }

                final Intent intentTitle = new Intent(activity, SearchActivity.class);
                intentTitle.putExtra("query", query);
                t.send(new HitBuilders.EventBuilder().setAction("Topic title substring search").build());
                activity.startActivity(intentTitle);
                break;
            case MEMBER_NAME:
                if (!SidebarProfileAdapter.isMemberProfile()) {
                    Toast.makeText(activity, activity.getString(R.string.only_in_mp_forum), Toast.LENGTH_LONG).show();
                    return;
                }

                final Intent intentUser = new Intent(activity, SearchActivity.class);
                // A leading @ turns the same SearchActivity into a member-name search; for
                // example, query abc is sent as @abc.
                intentUser.putExtra("query", "@".concat(query));
                t.send(new HitBuilders.EventBuilder().setAction("Username substring search").build());
                activity.startActivity(intentUser);
                break;
            case MEMBER_PROFILE: {
                // The sidebar's full member object is reused only when it is a member profile and
                // its UID equals the typed number, for example 123 and 123; any other number gets
                // a new HKGMember with that ID and null.
                HKGMember member = SidebarProfileAdapter.isMemberProfile()
                        && numericInput == SidebarProfileAdapter.getMember().getUid()
                        ? SidebarProfileAdapter.getMember()
                        : new HKGMember(numericInput, null);

                final Intent intentProfile = new Intent(activity, ProfileActivity.class);
                intentProfile.putExtra("member", member);
                t.send(new HitBuilders.EventBuilder().setAction("User ID direct input").build());
                activity.startActivity(intentProfile);
                break;
            }
            case TOPIC_ID:
                // Only the topic ID is known here, so the other constructor arguments are null, 0
                // and false.
                HKGTopic topic = new HKGTopic(numericInput, null, null, null, 0, 0, false);
                final Intent intentTopic = new Intent(activity, ViewTopicActivity.class);
                intentTopic.putExtra("topic", topic);
                t.send(new HitBuilders.EventBuilder().setAction("Topic ID direct input").build());
                activity.startActivity(intentTopic);
                break;
            case GOOGLE: {
                final Intent intentGoogle = new Intent(activity, GoogleSearchActivity.class);
                intentGoogle.putExtra("query", query);
                t.send(new HitBuilders.EventBuilder().setAction("Google search").build());
                activity.startActivity(intentGoogle);
                break;
            }
        }

        // History is enabled by default; the query is passed to prependOrBringToFront and the
        // result is saved. This runs only for options that did not return early.
        if (MainActivity.getSP(activity).getBoolean("enable_search_history", true)) {
            Database.getSearchHistory(activity).prependOrBringToFront(query).save();
        }


        // Runs after every option that did not return early, so the action bar is reset and the
        // menu is rebuilt after a launch.
        activity.updateActionBar(false);
        activity.invalidateOptionsMenu();
    }
}
