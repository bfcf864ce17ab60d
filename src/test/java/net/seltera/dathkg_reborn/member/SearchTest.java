/*
 * Tests the main screen's search box and the screens reached from it. search opens the box from
 * the forum drawer's SEARCH row, types the query and presses enter, which brings up a dialog of
 * search types. Ui.pick then chooses a type, and Ui.follow launches whichever screen that choice
 * started. results combines both steps for topic searches and also waits for the first topics in
 * the SearchActivity's adapter. ProfileTest reuses search to open a member's profile by number.
 */
package net.seltera.dathkg_reborn.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.seltera.dathkg_reborn.AppDriver;
import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.GoogleSearchActivity;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.activities.SearchActivity;
import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.data.HKGForum;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.fragments.TopicListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main screen's search box and the screens its search types lead to. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public final AppDriver app = new AppDriver();

    /** Opens the search box from the forum drawer, types the query and presses enter. */
    static MainActivity search(final AppDriver app, final String query) {
        final MainActivity main = app.main();
        // The SEARCH forum's ordinal is used directly as the drawer row, unlike the profile
        // drawer, which adds one.
        AppDriver.drawerRow(main, R.id.switch_drawer, HKGForum.SEARCH.ordinal());
        final EditText box = MainActivity.getSearchInput(main);
        box.setText(query);
        // Only a key-down event for enter is sent; that alone submits the box.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Idling lets the dialog of search types appear before the caller picks from it.
        AppDriver.idle();
        return main;
    }

    /** Picks the search type (a string resource) in the dialog and waits for the results. */
    private SearchActivity results(final int type) {
        // The type is a string resource id, so its label is read from the application before
        // matching the dialog item.
        Ui.pick(RuntimeEnvironment.getApplication().getString(type));
        final SearchActivity search = Ui.follow(app, SearchActivity.class);
        // Passes once at least one topic has arrived, so a search with no results would never
        // satisfy this wait.
        AppDriver.waitUntil(() -> !SearchActivity.getTopicListAdapter(search).getTopics().isEmpty());
        return search;
    }

    @Test
    public void titleSearchFromTheMainSearchBoxListsTheMatchingTopicsOfTheChosenForums() {
        Ui.signIn(app, "golden@example.com", "golden123");
        search(app, "好");
        final SearchActivity search = results(R.string.main_search_topic_title);
        assertTrue(Ui.ids(SearchActivity.getTopicListAdapter(search)).containsAll(Arrays.asList(2001, 2004)));

        // The filter dialog lists forums by name; after picking ET and confirming, the check looks
        // at row visibility, because filtered rows stay in the adapter.
        shadowOf(search).clickMenuItem(R.id.actionSearchFilter);
        Ui.pick(HKGForum.ET.getForumName());
        AppDriver.press(DialogAction.POSITIVE);
        final ListView list = ((TopicListFragment) search.getSupportFragmentManager().findFragmentById(R.id.layMain)).getThListView();
        assertTrue(Ui.shown(list, 2004));
        assertFalse(Ui.shown(list, 2001));
    }

    @Test
    public void authorSearchOverTheWebPageListsTheAuthorsTopics() {
        Ui.signIn(app, "golden@example.com", "golden123");
        // With this API preference off, the author search is expected to list only that author's
        // topics.
        MainActivity.getSP(app.main()).edit().putBoolean("prefer_hkgolden_api", false).apply();
        search(app, "吹水佬");
        final SearchActivity search = results(R.string.main_search_member_name);
        final List<Integer> ids = Ui.ids(SearchActivity.getTopicListAdapter(search));
        // One combined assertion with the id list as its message, so a failure shows every id that
        // was found.
        assertTrue(ids.toString(), ids.containsAll(Arrays.asList(2002, 2003)) && !ids.contains(2001) && !ids.contains(2004));
    }

    @Test
    public void aNumberOpensTheTopicOrTheMemberOfThatId() {
        final MainActivity main = search(app, "2001");
        // A numeric query offers five types in this order: topic id, member profile, title, member
        // name and Google search.
        assertEquals(Arrays.asList(main.getString(R.string.main_search_topic_id), main.getString(R.string.main_search_member_profile),
                main.getString(R.string.main_search_topic_title), main.getString(R.string.main_search_member_name),
                main.getString(R.string.google_search)), Ui.items(AppDriver.dialog()));
        Ui.pick(main.getString(R.string.main_search_topic_id));
        // The topic reaches ViewTopicActivity as a serialized extra named topic, whose id must be
        // the number typed.
        assertEquals(2001, ((HKGTopic) Ui.follow(app, ViewTopicActivity.class).getIntent().getSerializableExtra("topic")).getId());

        // The same numeric flow, through ProfileTest's helper, opens member 1004.
        final ProfileActivity profile = ProfileTest.memberProfile(app, "1004");
        final TextView name = (TextView) profile.findViewById(R.id.pl_username);
        AppDriver.waitUntil(() -> name.getText().toString().equals("吹水佬"));
    }

    @Test
    public void guestsAndEmptyQueriesGetTheAppsMessage() {
        // Logs out any member that a previous test left signed in.
        Ui.guest(app);
        final MainActivity main = search(app, "好");
        Ui.pick(main.getString(R.string.main_search_topic_title));
        // A guest's title search is refused with a toast.
        assertTrue(ShadowToast.showedToast(main.getString(R.string.only_in_mp_forum)));
        // Drains every started intent and checks that none is a SearchActivity, so the refusal
        // also kept the results screen from opening.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(SearchActivity.class.getName(), i.getComponent().getClassName());
        }

        // A query of only spaces gets the no-results toast.
        search(app, "  ");
        assertTrue(ShadowToast.showedToast(main.getString(R.string.menu_no_search_results)));
    }

    @Test
    public void googleSearchListsTheMatchingPagesFromTheFirstResult() {
        // Unlike the title and author searches, this one runs without signing in.
        search(app, "平凡");
        Ui.pick(RuntimeEnvironment.getApplication().getString(R.string.google_search));
        final GoogleSearchActivity google = Ui.follow(app, GoogleSearchActivity.class);
        AppDriver.waitUntil(() -> Ui.ids(GoogleSearchActivity.getTopicListAdapter(google)).contains(2002));
        // The result is found by its index in the id list, so the test does not depend on the
        // adapter's order.
        final GoogleSearchActivity.GoogleHKGTopic topic = (GoogleSearchActivity.GoogleHKGTopic)
                GoogleSearchActivity.getTopicListAdapter(google).getTopics().get(Ui.ids(GoogleSearchActivity.getTopicListAdapter(google)).indexOf(2002));
        assertEquals("長篇連載: 一個平凡嘅故事", topic.getTitle());
        // The keys of its relevant contents must be exactly 1 and 2, in that order.
        assertEquals(Arrays.asList(1, 2), new ArrayList<>(topic.getRelevantContents().keySet()));
    }
}
