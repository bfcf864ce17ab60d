/*
 * Checks what a member does with a topic in ViewTopicActivity under Robolectric: rating it,
 * blocking a post's author, sharing, photo mode, and the bookmark read mark. Each test signs in
 * and opens a topic through TopicScreen, then acts through menus, action modes or dialogs. It then
 * reads the forum server's JSON over HTTP with TopicScreen.get and a regular expression to see the
 * effect. Requests finish in the background, so results are polled with AppDriver.waitUntil.
 * Counts are read before an action so that only the change is asserted.
 */
package net.seltera.dathkg_reborn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.GridView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.seltera.dathkg_reborn.AppDriver;
import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.utils.DatStringUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What a member does with a topic opened from the main screen: rating it, blocking authors of its posts, sharing it
 * or a post, and opening its photos.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicActionsTest {

    @Rule public final AppDriver app = new AppDriver();

    /** The good and bad counts of the topic on the stand-in (its old API). */
    private static int[] rating(final int topicId) {
        // The pattern needs the good key directly before the bad key. The result is {good, bad},
        // so a response with 12 and 3 gives {12, 3}.
        final Matcher m = Pattern.compile("\"Rating_Good\":(\\d+),\"Rating_Bad\":(\\d+)").matcher(TopicScreen.get(
                "http://apps.hkgolden.com/android_api/v_1_0/newView.aspx?message=" + topicId + "&page=1"));
        assertTrue(m.find());
        return new int[] {Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
    }

    /** Taps the button of the rate dialog that shows the label. */
    private static void rate(final ViewTopicActivity topic, final int label) {
        // The test does not assume the button order: the positive and negative buttons are each
        // compared with the wanted label and the matching one is clicked. If neither matches,
        // nothing is clicked.
        shadowOf(topic).clickMenuItem(R.id.action_rate);
        final MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        for (final DialogAction action : new DialogAction[] {DialogAction.POSITIVE, DialogAction.NEGATIVE}) {
            if (dialog.getActionButton(action).getText().toString().equals(topic.getString(label))) {
                AppDriver.click(dialog.getActionButton(action));
            }
        }
    }

    @Test
    public void ratingATopicGoodRaisesItsGoodCount() {
        TopicScreen.signIn(app, "bigmouth@example.com", "bigmouth000");
        final ViewTopicActivity topic = TopicScreen.open(app, 2001);
        // The count is read after the topic opens, so the +1 checked below comes from this rating
        // alone.
        final int[] before = rating(2001);
        rate(topic, R.string.rate_topic_good);
        AppDriver.waitUntil(() -> rating(2001)[0] == before[0] + 1);
        assertEquals(before[1], rating(2001)[1]);
        // The activity's own topic object must also show the new good count, not only the server.
        AppDriver.waitUntil(() -> topic.getTopic().ratedGood == before[0] + 1);
        assertEquals(MessageFormat.format(topic.getString(R.string.message_topic_rated), topic.getString(R.string.rate_topic_good)),
                ShadowToast.getTextOfLatestToast());
    }

    /** The good counter of the action bar rates good; the forum refuses a second rating with its own words. */
    @Test
    public void theGoodCounterRatesGoodAndASecondRatingIsRefused() {
        TopicScreen.signIn(app, "lily@example.com", "lily456");
        final ViewTopicActivity topic = TopicScreen.open(app, 2001);
        final int[] before = rating(2001);
        // The action bar's good counter rates good at once, with no dialog.
        AppDriver.click(topic.getABVH().goodContainer);
        AppDriver.waitUntil(() -> rating(2001)[0] == before[0] + 1);
        rate(topic, R.string.rate_topic_bad);
        // The refusal text comes from the forum, so the toast is matched by a piece of it;
        // String.valueOf keeps a missing toast from throwing.
        AppDriver.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("已經評分"));
        assertEquals(before[1], rating(2001)[1]);
    }

    /** Whether the stand-in hides 最近有咩好劇睇 (by Lily) from 金仔's topic list, as it does for a blocked author. */
    private static boolean goldenBlocksLily() {
        // Requests member 1001's topic list with block=Y and returns true when the text 2004 is
        // absent from the response.
        return !TopicScreen.get("http://android-1-2.hkgolden.com/newTopics.aspx?s=" + TopicScreen.key(1001, "ET_1_N_N")
                + "&user_id=1001&type=ET&block=Y&page=1&filtermode=N&sensormode=N&returntype=json").contains("2004");
    }

    @Test
    public void theAuthorOfASelectedPostIsBlockedAndUnblocked() {
        TopicScreen.signIn(app, "golden@example.com", "golden123");
        final ViewTopicActivity topic = TopicScreen.open(app, 2001);
        assertFalse(goldenBlocksLily());
        // The first pass blocks and the second unblocks, each through the same toggle action on
        // post 1's card.
        for (final int count : new int[] {R.string.members_blocked_count, R.string.members_unblocked_count}) {
            // post 1 is Lily's
            TopicScreen.card(topic, 1).performLongClick();
            topic.getCurrentActionMode().getMenu().performIdentifierAction(R.id.action_toggle_block, 0);
            // The toast reports one member changed, formatted from the string for the current
            // pass.
            AppDriver.waitUntil(() -> MessageFormat.format(topic.getString(count), 1).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(count == R.string.members_blocked_count, goldenBlocksLily());
            // While the author is blocked, the card's text is the reply_blocked_member string;
            // after unblocking it is not.
            assertEquals(count == R.string.members_blocked_count, topic.getString(R.string.reply_blocked_member)
                    .equals(TopicScreen.text(TopicScreen.card(topic, 1))));
        }
    }

    @Test
    public void theTopicAPostAndThePhotosAreShared() {
        final ViewTopicActivity topic = TopicScreen.open(app, 2002);
        shadowOf(topic).clickMenuItem(R.id.action_share);
        final String shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getStringExtra(Intent.EXTRA_TEXT);
        // The shared text starts with the topic's title line and contains the topic's view
        // address.
        assertTrue(shared, shared.startsWith("長篇連載: 一個平凡嘅故事 - 吹水佬\n") && shared.contains("view.aspx?message=2002"));

        TopicScreen.card(topic, 2).performLongClick();
        // Sharing one post gives text with the author's name, part of the post and the topic
        // address.
        topic.getCurrentActionMode().getMenu().performIdentifierAction(R.id.action_post_share, 0);
        final String post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(post, post.contains("吹水佬: ") && post.contains("有幾平凡?") && post.contains("view.aspx?message=2002"));

        shadowOf(topic).clickMenuItem(R.id.action_photo_mode);
        final PhotoGridActivity photos = app.follow();
        // The photo grid counts as open once its adapter holds at least one photo.
        AppDriver.waitUntil(() -> ((GridView) photos.findViewById(R.id.photo_gridview)).getAdapter().getCount() > 0);
    }

    /** The replies of 金仔's bookmarked topic 2002 that the stand-in counts as read by him, and the topic's replies. */
    private static int[] bookmark() {
        // [^}]* keeps each match inside one topic's JSON object. The result is {read replies,
        // total replies}, the reverse of the group order.
        final Matcher m = Pattern.compile("\"Message_ID\":2002,[^}]*\"Total_Replies\":(\\d+),[^}]*\"lastReplies\":(\\d+)")
                .matcher(TopicScreen.get("http://android-1-2.hkgolden.com/Bookmark/GetBookmarks.aspx?s=" + TopicScreen.key(1001, "")
                        + "&user_id=1001&pass=" + DatStringUtils.getMD5("golden123") + "&start=1&end=500&sensormode=N&returntype=json"));
        assertTrue(m.find());
        return new int[] {Integer.parseInt(m.group(2)), Integer.parseInt(m.group(1))};
    }

    /** New replies found in a bookmarked topic mark it read on the forum (ViewTopicActivity.updateLM). */
    @Test
    public void newRepliesInABookmarkedTopicMarkItRead() {
        // A timer interval of 1 and a minimum update interval of 0 are set before the topic opens,
        // because the test relies on the open topic finding the new reply on its own.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("timer_interval", 1)
                .putInt("min_update_interval", 0).apply();
        TopicScreen.signIn(app, "golden@example.com", "golden123");
        // the bookmark list tells the app which topics are bookmarked
        app.back(app.launch(LMActivity.class));
        final ViewTopicActivity topic = TopicScreen.open(app, 2002);
        // Page index 1 is the second page; waiting for more than one item there makes sure it has
        // loaded.
        topic.getmPager().setCurrentItem(1);
        AppDriver.waitUntil(() -> topic.getVTPFrag(1) != null && TopicScreen.page(topic, 1).getItemCount() > 1);
        // Another member's reply pushes the topic's total above the read count, which the next
        // line checks before the app catches up.
        TopicScreen.reply(1002, "lily456", 2002, "書籤 " + System.nanoTime());
        assertTrue(bookmark()[0] < bookmark()[1]);
        // The wait ends once the server counts every reply as read.
        AppDriver.waitUntil(() -> bookmark()[0] == bookmark()[1]);
    }
}
