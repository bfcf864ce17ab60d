/*
 * Drives a member's profile screen through Robolectric. The static helpers open the screen in one
 * of two ways: from the main screen's menu drawer for the signed-in member, or from a search by
 * member number. They then swipe its pager, wait for the page's content, and read names, subtitle,
 * topic ids and gift rows back out of the current page's list. The same AppDriver rule instance is
 * passed into every helper, and SearchTest calls memberProfile and search across classes. Each
 * test signs in or searches first, and the profile is always reached by launching the intent the
 * app started, through Ui.follow.
 */
package net.seltera.dathkg_reborn.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import net.seltera.dathkg_reborn.AppDriver;
import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.data.HKGGift;
import net.seltera.dathkg_reborn.fragments.TopicListFragment;
import net.seltera.dathkg_reborn.interfaces.GiftDisplayable;
import net.seltera.dathkg_reborn.tasks.HKGPXTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** A member's profile and its five pages. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * A driver per test; the helpers take it as a parameter so that SearchTest can call them with
     * its own driver.
     */
    @Rule
    public final AppDriver app = new AppDriver();

    /** The signed-in member's own profile, from the main screen's menu drawer (it opens on the post record). */
    static ProfileActivity ownProfile(final AppDriver app) {
        // Drawer rows are addressed by position, one past the REPLIED item's ordinal, so an
        // ordinal of 2 would tap row 3.
        AppDriver.drawerRow(app.main(), R.id.profile_drawer, SidebarProfileAdapter.MenuItem.REPLIED.ordinal() + 1);
        // Robolectric records the started intent instead of starting it, so the profile has to be
        // launched from that intent here.
        return Ui.follow(app, ProfileActivity.class);
    }

    /** A member's profile, as the main screen's search opens it by the member's number. */
    static ProfileActivity memberProfile(final AppDriver app, final String uid) {
        // A numeric query offers both a topic and a member entry; picking the member entry is what
        // starts the profile.
        SearchTest.search(app, uid);
        Ui.pick(app.main().getString(R.string.main_search_member_profile));
        return Ui.follow(app, ProfileActivity.class);
    }

    /** Swipes to the page and waits for its name (on page 0) or list to load. */
    static void page(final ProfileActivity profile, final int page) {
        profile.mPager.setCurrentItem(page);
        // Page 0 counts as loaded once the username view has text, and a list page only at two or
        // more rows, so a list with a single row keeps waiting.
        AppDriver.waitUntil(() -> page == 0 ? text(profile, R.id.pl_username).length() > 0 : list(profile).getCount() > 1);
    }

    /**
     * Casts the view to TextView; callers only pass the ids of text fields on page 0.
     */
    static String text(final ProfileActivity profile, final int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    private static String subtitle(final ProfileActivity profile) {
        // String.valueOf turns a missing subtitle into the text null, so a comparison fails
        // instead of throwing.
        return String.valueOf(profile.getSupportActionBar().getSubtitle());
    }

    private static ListView list(final ProfileActivity profile) {
        // The fragment read depends on the pager's current item, so callers swipe there with page
        // first.
        final int page = profile.mPager.getCurrentItem();
        // Page 1 reads the post record, 2 the red-hot list, 3 gifts received, and 4 or any other
        // value gifts sent.
        final TopicListFragment fragment = page == 1 ? profile.getmTopicListFragment() : page == 2
                ? ProfileActivity.getRedHotListView(profile) : page == 3 ? ProfileActivity.getGiftsReceivedListView(profile)
                : ProfileActivity.getGiftsSentListView(profile);
        return fragment.getThListView();
    }

    /** The gift rows of the page, as "name: message". */
    private static List<String> gifts(final ProfileActivity profile) {
        final ListView list = list(profile);
        final List<String> gifts = new ArrayList<>();
        // Walks the adapter, not the visible rows, so rows off screen are included too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final GiftDisplayable item = (GiftDisplayable) list.getAdapter().getItem(i);
            // Month header entries are skipped; each other item is cast to HKGGift.
            if (!(item instanceof HKGGift.GiftMonth)) {
                // Sender name, colon, space and message, so a sender A with message B gives "A:
                // B".
                gifts.add(((HKGGift) item).getMember().getUsername() + ": " + ((HKGGift) item).getMessage());
            }
        }
        return gifts;
    }

    @Test
    public void theDrawerOpensTheOwnProfileWhosePagesLeadToOtherMembers() {
        Ui.signIn(app, "golden@example.com", "golden123");
        final ProfileActivity profile = ownProfile(app);
        // The drawer opens on the post record, so its topic adapter is what the test waits on
        // before any swipe.
        AppDriver.waitUntil(() -> Ui.ids(ProfileActivity.getTopicListAdapter(profile)).containsAll(Arrays.asList(2001, 2002, 2004)));

        page(profile, 0);
        assertEquals("金仔", text(profile, R.id.pl_username));
        assertEquals("http://golden.example.com", text(profile, R.id.pl_website));
        page(profile, 2);
        assertTrue(Ui.ids(ProfileActivity.getRedHotAdapter(profile)).contains(2001));
        page(profile, 4);
        assertTrue(gifts(profile).contains("吹水佬: 好故"));
        // Gifts received is visited last so that list() below reads that page, whose row is then
        // tapped.
        page(profile, 3);
        // The read list is also the failure message, so a mismatch shows what the page held.
        assertTrue(gifts(profile).toString(), gifts(profile).containsAll(Arrays.asList("Lily: 多謝分享", "吹水佬: 膠")));

        final ListView list = list(profile);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final Object item = list.getAdapter().getItem(i);
            if (item instanceof HKGGift && "多謝分享".equals(((HKGGift) item).getMessage())) {
                // getView builds the row for that position, so its button can be clicked without
                // the row being on screen.
                AppDriver.click(list.getAdapter().getView(i, null, list).findViewById(R.id.new_display));
                break;
            }
        }
        // The tap opens a dialog; its positive button starts the sender's profile.
        AppDriver.press(DialogAction.POSITIVE);
        final ProfileActivity lily = Ui.follow(app, ProfileActivity.class);
        AppDriver.waitUntil(() -> text(lily, R.id.pl_username).equals("Lily"));
        assertEquals(1002, lily.getMember().getUid());
        shadowOf(lily).clickMenuItem(R.id.action_share_profile);
        // The share menu item starts an activity, and its EXTRA_TEXT is what was shared.
        final String shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getStringExtra(Intent.EXTRA_TEXT);
        // Only the first line is checked: the name, the member number in brackets, then a newline.
        assertTrue(shared, shared.startsWith("Lily (會員編號 1002)\n"));
    }

    /** The action bar's subtitle follows the page: the member's UID, the post record's page, the year's gift count. */
    @Test
    public void theSubtitleShowsTheUidThePostRecordPageAndTheGiftsOfTheYearAsThePagesChange() {
        final ProfileActivity profile = memberProfile(app, "1004");
        page(profile, 0);
        assertEquals("(UID: 1004)", subtitle(profile));
        page(profile, 1);
        // The page template is filled with 1, the first page of the post record.
        assertEquals(MessageFormat.format(profile.getString(R.string.toast_show_page_template), 1), subtitle(profile));
        page(profile, 3);
        // The gift-count format gets the clock's current year and an empty count, so only the
        // prefix before the count is compared.
        final String year = MessageFormat.format(profile.getString(R.string.profile_syndrome_gift_count),
                String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), "");
        assertTrue(subtitle(profile), subtitle(profile).startsWith(year));
        page(profile, 0);
        // Going back to page 0 checks that the subtitle returns to the UID instead of keeping the
        // gifts text.
        assertEquals("(UID: 1004)", subtitle(profile));
    }

    @Test
    public void thePostRecordListsAllTopicsOrOnlyThoseTheMemberStarted() {
        final ProfileActivity profile = memberProfile(app, "1004");
        // Swipes directly rather than through page(), since the wait below is for three specific
        // topic ids.
        profile.mPager.setCurrentItem(1);
        AppDriver.waitUntil(() -> Ui.ids(ProfileActivity.getTopicListAdapter(profile)).containsAll(Arrays.asList(2001, 2002, 2003)));

        // The filter is driven through onOptionsItemSelected with a fake menu item instead of a
        // real menu tap.
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.action_posts_filter_owner));
        AppDriver.waitUntil(() -> Ui.ids(ProfileActivity.getTopicListAdapter(profile)).containsAll(Arrays.asList(2002, 2003)));
        // 2001 is the topic the member did not start, so its absence shows that the owner filter
        // applied.
        assertFalse(Ui.ids(ProfileActivity.getTopicListAdapter(profile)).contains(2001));

        profile.onOptionsItemSelected(new RoboMenuItem(R.id.action_posts_filter_all));
        // Switching back to all topics lists 2001 again.
        AppDriver.waitUntil(() -> Ui.ids(ProfileActivity.getTopicListAdapter(profile)).contains(2001));
    }

    /** A profile that the proxy doesn't bring (its host doesn't answer) is reported, then comes straight from the forum. */
    @Test
    public void aProfileThatTheProxyDoesNotBringIsReportedAndComesStraightFromTheForum() {
        Ui.signIn(app, "golden@example.com", "golden123");
        // The proxy is turned on in the shared preferences the app reads, with a token and a
        // server address that does not answer; commit writes them before the profile opens.
        MainActivity.getSP(app.main()).edit().putBoolean("hkgpx_on", true)
                .putString(HKGPXTask.PREF_PRIVATE_TOKEN, "0123456789abcdef0123456789abcdef")
                .putString(HKGPXTask.PREF_CUSTOM_SERVER, "http://hkgpx-server.example:81").commit();
        final ProfileActivity profile = memberProfile(app, "1004");
        // The name still arrives, which shows that the profile was fetched directly after the
        // proxy failed.
        AppDriver.waitUntil(() -> "吹水佬".equals(text(profile, R.id.pl_username)));
        // The loading error toast is how the failed proxy request is reported.
        assertTrue(ShadowToast.showedToast(profile.getString(R.string.loading_error)));
    }
}
