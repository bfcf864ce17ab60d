/*
 * Changes a member's profile through ProfileActivity and reads each change back from the site. It
 * covers profile fields and about-me for member 1002, the nickname and password of member 1004,
 * and blocking member 1002 and sending that member a gift from another account. ownFields and
 * lilyForGolden sign in and open page 0 of a profile. dangerous picks a menu action and types the
 * login password that its check asks for. The tests that change the nickname or password restore
 * them in finally through direct posts, so every run starts from the same login.
 */
package net.seltera.dathkg_reborn.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;

import java.text.MessageFormat;
import java.util.Calendar;

import net.seltera.dathkg_reborn.AppDriver;
import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.ProfileActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/**
 * What a member changes from a profile, read back from the forum stand-in. The password and nickname of 吹水佬
 * (bigmouth@example.com, which no other test logs in with) are put back at the end.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    private static final String BIGMOUTH = "bigmouth@example.com";
    /**
     * The form page used in finally to put the nickname back without going through the app.
     */
    private static final String EDIT_MEMBER = "http://www.hkgolden.com/members/imember_edit.aspx";

    @Rule
    public final AppDriver app = new AppDriver();

    /** The signed-in member's own profile, on its fields. */
    private ProfileActivity ownFields(final String email, final String password) {
        Ui.signIn(app, email, password);
        final ProfileActivity profile = ProfileTest.ownProfile(app);
        ProfileTest.page(profile, 0);
        return profile;
    }

    /** Lily's profile, as 金仔 finds it by its number. */
    private ProfileActivity lilyForGolden() {
        Ui.signIn(app, "golden@example.com", "golden123");
        // The member number is passed as text, the form in which the profile screen is opened by
        // number.
        final ProfileActivity profile = ProfileTest.memberProfile(app, "1002");
        ProfileTest.page(profile, 0);
        return profile;
    }

    /** Picks the menu item of the profile's page and types the login password into the check that follows. */
    private static void dangerous(final ProfileActivity profile, final int item, final String password) {
        profile.onOptionsItemSelected(new RoboMenuItem(item));
        // Lets the password dialog appear before anything is typed.
        AppDriver.idle();
        AppDriver.type(password);
    }

    private static View custom(final int id) {
        // Looks up a view in the custom layout of the dialog now showing.
        return AppDriver.dialog().getCustomView().findViewById(id);
    }

    @Test
    public void fieldAndAboutMeEditsAreStored() throws Exception {
        final ProfileActivity profile = ownFields("lily@example.com", "lily456");
        // nanoTime makes the value differ from any earlier run's, so the server check cannot pass
        // on old data.
        final String sports = "羽毛球 " + System.nanoTime();
        AppDriver.click(profile.findViewById(R.id.profile_favsports));
        AppDriver.type(sports);
        // The toast fills the update message pattern with the field's label.
        AppDriver.waitUntil(() -> ShadowToast.showedToast(MessageFormat.format(profile.getString(R.string.message_profile_updated), "喜愛運動")));
        assertEquals(sports, Site.profile(1002, "lb_favsports"));

        // about me is edited in the reply panel, which refuses an empty text
        AppDriver.click(profile.findViewById(R.id.profile_abtme));
        // The reply panel and its edit text come up later, so the test waits for both before
        // touching them.
        AppDriver.waitUntil(() -> profile.getReplyFragment() != null && profile.getReplyFragment().getContentEditText() != null);
        final EditText content = profile.getReplyFragment().getContentEditText();
        final View send = profile.getReplyFragment().getView().findViewById(R.id.reply_post);
        // An empty text is refused with a toast instead of being sent.
        content.setText("");
        AppDriver.click(send);
        assertEquals(profile.getString(R.string.reply_no_content), ShadowToast.getTextOfLatestToast());
        final String about = "我鍾意睇戲 " + System.nanoTime();
        content.setText(about);
        AppDriver.click(send);
        // Waits until the page shows the new text before reading it from the server.
        AppDriver.waitUntil(() -> ProfileTest.text(profile, R.id.pl_aboutme).equals(about));
        assertEquals(about, Site.profile(1002, "lb_abtme"));
    }

    @Test
    public void theNicknameChangesBehindTheLoginPassword() throws Exception {
        // The modulo keeps at most four digits after the two-character prefix, which keeps the
        // nickname short.
        final String nickname = "大口" + System.nanoTime() % 10000;
        try {
            final ProfileActivity profile = ownFields(BIGMOUTH, "bigmouth000");
            // The wrong password goes in first. The check shows the error and stays open, so the
            // right password is typed into it next.
            dangerous(profile, R.id.action_change_username, "bigmouth999");
            assertEquals(profile.getString(R.string.error_invalid_password), AppDriver.dialog().getContentView().getText().toString());
            AppDriver.type("bigmouth000");

            final EditText name = (EditText) custom(R.id.username_edittext);
            // The field starts out holding the current nickname.
            assertEquals("吹水佬", name.getText().toString());
            name.setText("一二三四五六七");
            // Seven characters are over the limit, so confirming is disabled and the status line
            // says why.
            assertFalse(AppDriver.dialog().getActionButton(DialogAction.POSITIVE).isEnabled());
            assertEquals(profile.getString(R.string.dialog_profile_nickname_length_too_long),
                    ((TextView) custom(R.id.username_byte_length)).getText().toString());
            name.setText(nickname);
            AppDriver.press(DialogAction.POSITIVE);
            AppDriver.waitUntil(() -> ProfileTest.text(profile, R.id.pl_username).equals(nickname));
            // Member 1004 is the account signed in above, and the new nickname must now be on the
            // server.
            assertEquals(nickname, Site.profile(1004, "lb_nickname"));
        } finally {
            // Runs even if an assertion fails, so the next run finds the original nickname and
            // password.
            Site.post(EDIT_MEMBER, Site.login(BIGMOUTH, "bigmouth000"), "nickname", "吹水佬", "alt_email", "",
                    "password", "bigmouth000");
        }
    }

    @Test
    public void thePasswordChangesBehindTheLoginPasswordToATwiceTypedOne() throws Exception {
        try {
            final ProfileActivity profile = ownFields(BIGMOUTH, "bigmouth000");
            dangerous(profile, R.id.action_change_password, "bigmouth000");
            final EditText password = (EditText) custom(R.id.password_password);
            final EditText again = (EditText) custom(R.id.password_confirmation);
            final TextView status = (TextView) custom(R.id.password_byte_length);
            // Both fields agree but seven characters are too short, which the status reports.
            password.setText("short12");
            again.setText("short12");
            assertEquals(profile.getString(R.string.change_password_too_short), status.getText().toString());
            // Changing only the first field makes the two differ, so the status switches to the
            // mismatch message and confirming stays disabled.
            password.setText("bigmouth111");
            assertEquals(profile.getString(R.string.change_password_not_match), status.getText().toString());
            assertFalse(AppDriver.dialog().getActionButton(DialogAction.POSITIVE).isEnabled());
            again.setText("bigmouth111");
            AppDriver.press(DialogAction.POSITIVE);
            AppDriver.waitUntil(() -> ShadowToast.showedToast("密碼已修改"));
            // login gives null when the password is refused, so the new password must work and the
            // old one must fail.
            assertNotNull(Site.login(BIGMOUTH, "bigmouth111"));
            assertNull(Site.login(BIGMOUTH, "bigmouth000"));
        } finally {
            final String session = Site.login(BIGMOUTH, "bigmouth111");
            // A null session means the change never took effect, so there is nothing to undo.
            if (session != null) {
                Site.post("http://www.hkgolden.com/members/imember_changepw.aspx", session, "email_id", BIGMOUTH,
                        "oldPassword", "bigmouth111", "newPassword", "bigmouth000", "confirmPassword", "bigmouth000");
            }
        }
    }

    @Test
    public void aMemberIsBlockedAndUnblocked() throws Exception {
        final ProfileActivity lily = lilyForGolden();
        // The count is taken before the change and checked relative to it, so blocks made by other
        // accounts do not break the check.
        final int blockers = Site.blockedBy(1002);
        lily.onOptionsItemSelected(new RoboMenuItem(R.id.action_block_member));
        AppDriver.waitUntil(() -> ShadowToast.showedToast(lily.getString(R.string.member_blocked)));
        assertEquals(View.VISIBLE, lily.findViewById(R.id.profile_blocked).getVisibility());
        assertEquals(blockers + 1, Site.blockedBy(1002));

        // The same menu item switches the member back to unblocked.
        lily.onOptionsItemSelected(new RoboMenuItem(R.id.action_block_member));
        AppDriver.waitUntil(() -> ShadowToast.showedToast(lily.getString(R.string.member_unblocked)));
        assertEquals(View.GONE, lily.findViewById(R.id.profile_blocked).getVisibility());
        assertEquals(blockers, Site.blockedBy(1002));
    }

    @Test
    public void aGiftIsSentToTheMember() throws Exception {
        final ProfileActivity lily = lilyForGolden();
        final String message = "乾杯 " + System.nanoTime();
        lily.onOptionsItemSelected(new RoboMenuItem(R.id.action_gift_member));
        AppDriver.idle();
        // Confirms the first dialog, then types the message the gift carries.
        AppDriver.press(DialogAction.POSITIVE);
        AppDriver.type(message);
        AppDriver.waitUntil(() -> ShadowToast.showedToast(MessageFormat.format(lily.getString(R.string.sent_gift),
                lily.getString(R.string.beer))));
        // The member's gift page for the current year must list the sender's name followed by the
        // message.
        assertTrue(Site.get(Site.WEB + "GiftPage.aspx?userid=1002&year=" + Calendar.getInstance().get(Calendar.YEAR), null)
                .text().contains("金仔: " + message));
    }
}
