/*
 * Drives the app's private-message screens under Robolectric and checks the results on the forum
 * server, which a separate ForumWeb session reads over HTTP. Each test signs in through the
 * AppDriver rule and reaches PMListActivity or ProfileActivity. It then waits with
 * AppDriver.waitUntil for lists and conversations that load in the background. Both sending tests
 * go through the reply panel: the body, a subject dialog where one is needed, the post button,
 * then a preview dialog that must be confirmed. The static helpers latestDialog, shows,
 * showsLastPost and waitFor have package or public access, so other tests in the package can call
 * them.
 */
package net.seltera.dathkg_reborn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.concurrent.Callable;

import net.seltera.dathkg_reborn.AppDriver;
import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.data.HKGTopic;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Private messages from the main screen's drawer against the forum stand-in: the list, a conversation, sending
 * (from a conversation and from a member's profile), deleting, and the app's own messages for what it refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateMessagesTest {

    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void pmFromTheListOpensItsConversationAndTheReplyReachesTheSender() throws Exception {
        // System.nanoTime keeps the subject unique per run, so older messages on the server cannot
        // match.
        final String title = "PM " + System.nanoTime();
        final ForumWeb lily = ForumWeb.login("lily@example.com", "lily456");
        // Another account sends to member 1001 before the app signs in, so the message is already
        // in the list the app loads.
        lily.sendPm(1001, title, "body of " + title);
        app.signIn("golden@example.com", "golden123");

        final ViewTopicActivity conversation = openRow(openPmList(), title);
        // The body is looked for after scrolling to the last message, where the new one sits.
        AppDriver.waitUntil(() -> showsLastPost(conversation, "body of " + title));

        shadowOf(conversation).clickMenuItem(R.id.action_reply);
        AppDriver.idle();
        final View panel = conversation.getReplyFragment().getView();
        // reply_save_status opens the subject dialog, and the subject is set there before posting.
        AppDriver.click(panel.findViewById(R.id.reply_save_status));
        final MaterialDialog subject = latestDialog();
        ((EditText) subject.getCustomView().findViewById(R.id.newTopicTitle)).setText("RE: " + title);
        subject.getActionButton(DialogAction.POSITIVE).performClick();
        ((EditText) panel.findViewById(R.id.reply_content)).setText("answer to " + title);
        AppDriver.click(panel.findViewById(R.id.reply_post));
        // Posting shows a preview, and nothing is sent until its positive button is clicked.
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick(); // the preview
        // The sender's list for member 1002 is polled over HTTP until the reply's subject appears.
        // The body is then read from the sender's conversation page with member 1001.
        waitFor(() -> lily.pmList(1002).contains("RE: " + title));
        assertTrue(lily.get("SendPM.aspx?userid=1001").text().contains("answer to " + title));
    }

    @Test
    public void pmFromAMembersProfileNeedsASubjectAndReachesTheMember() throws Exception {
        final String title = "Profile PM " + System.nanoTime();
        app.signIn("lily@example.com", "lily456");
        // as the member ID search and a post's author menu open a profile
        final ProfileActivity profile = app.launch(new android.content.Intent(RuntimeEnvironment.getApplication(),
                ProfileActivity.class).putExtra("member", new HKGMember(1001, null)));
        // The profile loads the member's fields in the background, and the avatar click needs
        // them, so the test waits for both the field and its avatar URL.
        AppDriver.waitUntil(() -> profile.getMember().getMemberField() != null
                && profile.getMember().getMemberField().avatarURL != null);
        AppDriver.click(profile.findViewById(R.id.pl_avatar));
        final MaterialDialog options = latestDialog();
        // Index 1 of the avatar's options list is the entry given in the trailing comment.
        options.getListView().performItemClick(null, 1, 1); // 傳送私人訊息
        AppDriver.idle();

        final View panel = profile.getReplyFragment().getView();
        ((EditText) panel.findViewById(R.id.reply_content)).setText("hello from lily " + title);
        AppDriver.click(panel.findViewById(R.id.reply_post));
        // A post with a body but no subject is refused with the reply_no_title toast.
        assertEquals(profile.getString(R.string.reply_no_title), ShadowToast.getTextOfLatestToast());
        final MaterialDialog subject = latestDialog(); // the panel asks for the subject at once
        ((EditText) subject.getCustomView().findViewById(R.id.newTopicTitle)).setText(title);
        subject.getActionButton(DialogAction.POSITIVE).performClick();
        // The second post carries the subject and goes through the preview.
        AppDriver.click(panel.findViewById(R.id.reply_post));
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick(); // the preview

        final ForumWeb golden = ForumWeb.login("golden@example.com", "golden123");
        // The recipient's list is polled until it holds the subject with the suffix the expected
        // string adds.
        waitFor(() -> golden.pmList(1001).contains(title + " Lily"));
    }

    @Test
    public void deletingAPmRemovesItFromTheForum() throws Exception {
        // The same account sends two messages, one to delete and one that must survive, so the
        // test can show that deleting touches only the checked row.
        final String title = "Delete me " + System.nanoTime(), kept = "Keep me " + System.nanoTime();
        final ForumWeb bigmouth = ForumWeb.login("bigmouth@example.com", "bigmouth000");
        bigmouth.sendPm(1001, kept, "stays");
        bigmouth.sendPm(1001, title, "soon gone");
        app.signIn("golden@example.com", "golden123");
        final PMListActivity list = openPmList();
        final ListView rows = list.getmTopicListFragment().getThListView();
        // Checking the row directly takes the place of the long press; rowOf finds its position by
        // title.
        rows.setItemChecked(rowOf(list, title), true); // a long press selects it
        AppDriver.click(list.findViewById(R.id.action_delete_selected));
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        // The row is gone once rowOf returns -1 for the title.
        AppDriver.waitUntil(() -> rowOf(list, title) < 0);

        final ForumWeb golden = ForumWeb.login("golden@example.com", "golden123");
        assertFalse(golden.pmList(1001).contains(title));
        assertTrue(golden.pmList(1001).contains(kept)); // only the checked one went
    }

    /**
     * The list's menu opens a conversation by member ID (a bad ID asks again); the reply panel refuses an empty
     * body with the app's own message and sends nothing.
     */
    @Test
    public void conversationByMemberIdRefusesAnEmptyBody() throws Exception {
        app.signIn("golden@example.com", "golden123");
        final PMListActivity list = openPmList();
        shadowOf(list).clickMenuItem(R.id.action_enter_pm);
        // An empty member ID is submitted first. After idling, the latest dialog is still showing,
        // which shows that the app asks again.
        MaterialDialog input = latestDialog();
        input.getInputEditText().setText("");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        AppDriver.idle();
        input = latestDialog();
        assertTrue(input.isShowing());
        input.getInputEditText().setText("1004");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        final ViewTopicActivity conversation = app.follow();
        // The conversation counts as loaded once a known message from it is on screen.
        AppDriver.waitUntil(() -> shows(conversation, "記得睇我個故"));
        // The count of elements with class repliers on another account's page for member 1001 is
        // the baseline for showing that nothing was sent.
        final int sent = ForumWeb.login("bigmouth@example.com", "bigmouth000").get("SendPM.aspx?userid=1001")
                .getElementsByClass("repliers").size();

        shadowOf(conversation).clickMenuItem(R.id.action_reply);
        AppDriver.idle();
        final View panel = conversation.getReplyFragment().getView();
        ((EditText) panel.findViewById(R.id.reply_content)).setText("  \n ");
        final Dialog before = ShadowDialog.getLatestDialog();
        AppDriver.click(panel.findViewById(R.id.reply_post));
        assertEquals(conversation.getString(R.string.reply_no_content), ShadowToast.getTextOfLatestToast());
        // The latest dialog is the same object as before, so no preview opened for the refused
        // post.
        assertEquals(before, ShadowDialog.getLatestDialog());
        // A fixed half-second pause gives any send that had started time to reach the server
        // before the count is compared again.
        Thread.sleep(500);
        assertEquals(sent, ForumWeb.login("bigmouth@example.com", "bigmouth000").get("SendPM.aspx?userid=1001")
                .getElementsByClass("repliers").size());
    }

    /** Opens the PM list from the main screen's drawer and waits for its first page. */
    private PMListActivity openPmList() {
        // The drawer row position is the ordinal of the PM entry in SidebarProfileAdapter.MenuItem
        // plus one.
        AppDriver.drawerRow(app.main(), R.id.profile_drawer, SidebarProfileAdapter.MenuItem.PM.ordinal() + 1);
        final PMListActivity list = app.follow();
        // The list is ready when at least one topic has loaded and the swipe refresh has stopped,
        // so an empty PM list would keep this waiting.
        AppDriver.waitUntil(() -> !list.getAdapter(null).getTopics().isEmpty() && !list.getLaySwipe().isRefreshing());
        return list;
    }

    private ViewTopicActivity openRow(final PMListActivity list, final String title) {
        final ListView rows = list.getmTopicListFragment().getThListView();
        final int position = rowOf(list, title);
        // The item click gets a real row view from the adapter and passes the same number as
        // position and id.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        return app.follow();
    }

    private static int rowOf(final PMListActivity list, final String title) {
        // Returns the index of the first topic whose title equals title exactly, or -1 if none
        // does. Calling equals on title tolerates a null topic title.
        int i = 0;
        for (final HKGTopic topic : list.getAdapter(null).getTopics()) {
            if (title.equals(topic.getTitle())) {
                return i;
            }
            i++;
        }
        return -1;
    }

    static MaterialDialog latestDialog() {
        // Waits until a dialog exists and is showing before casting it, so callers get the dialog
        // on screen rather than one already closed.
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Whether the conversation shows the text once scrolled to its last message. */
    public static boolean showsLastPost(final ViewTopicActivity conversation, final String text) {
        final RecyclerView posts = conversation.getVTPFrag(0).getmRecyclerView();
        // No adapter or no items means the conversation has not loaded yet, so a caller that polls
        // keeps waiting.
        if (posts.getAdapter() == null || posts.getAdapter().getItemCount() == 0) {
            return false;
        }
        posts.scrollToPosition(posts.getAdapter().getItemCount() - 1);
        // Idling lets the scroll lay out the last rows before their text is searched.
        AppDriver.idle();
        return shows(conversation, text);
    }

    /** Whether a view of the activity shows the text, as a member sees it. */
    static boolean shows(final Activity activity, final String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(final View view, final String text) {
        // Searches the view tree depth first. A TextView matches when its text contains the wanted
        // text anywhere, and a ViewGroup matches when any child does.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits for what the stand-in answers over HTTP. */
    static void waitFor(final Callable<Boolean> condition) {
        AppDriver.waitUntil(() -> {
            try {
                // Checked exceptions from the condition, such as a failed HTTP read, are rethrown
                // as AssertionError, so the lambda given to waitUntil throws none.
                return condition.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
