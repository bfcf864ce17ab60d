/*
 * Checks the privacy password as a user sets, enters and removes it, and the stranger mode toggled
 * from the main screen's title. Each test works the settings screen through AppDriver taps and
 * typed dialog input. It then checks the drawer's username, the next activity started, or a toast
 * or dialog message. Before a password is set, its expiry is set to 0 so that each guarded area
 * asks for it; the later checks rely on that order.
 */
package net.seltera.dathkg_reborn.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;

import net.seltera.dathkg_reborn.AppDriver;
import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.SettingsActivity;
import net.seltera.dathkg_reborn.activities.ViewTopicRecordsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The privacy password of the settings screen, the areas it guards, the hidden areas and the stranger (outdoor)
 * mode of the main screen's title.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    /**
     * The wrong entries below differ from this value only by case or a trailing "!", while "abc"
     * is the too-short case. This value must itself pass the length rule.
     */
    private static final String PASSWORD = "open sesame";

    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void passwordGuardsTheHiddenAreasAndTheRecords() {
        // Signing in puts a member's name in the drawer header, which hiding later replaces.
        app.signIn("golden@example.com", "golden123");
        final MainActivity main = app.main();
        final SettingsActivity settings = app.settings();
        setPassword(settings);
        assertEquals("已設定密碼", ShadowToast.getTextOfLatestToast());

        // Opening the hidden-areas choice is itself guarded, so the password dialog comes before
        // the list.
        AppDriver.tap(settings, "hidden_areas");
        Screens.dialog("請輸入私隱密碼");
        AppDriver.type(PASSWORD);
        // hides the profile of the drawer
        Screens.dialog("隱藏項目");
        // Row 0 is the drawer's profile; the positive button saves the choice.
        AppDriver.choose(0);
        AppDriver.press(DialogAction.POSITIVE);
        settings.finish();
        // The header text is read on the main screen after settings closes.
        assertEquals("已隱藏", username(main));

        Screens.drawer(main, Screens.RECORDS);
        Screens.dialog("請輸入私隱密碼");
        AppDriver.type(PASSWORD);
        // With the right password, the records row leads straight to ViewTopicRecordsActivity.
        assertEquals(ViewTopicRecordsActivity.class.getName(), nextActivity());
    }

    @Test
    public void passwordThatDoesNotMatchIsRefusedWithTheAppsMessage() {
        // a returning guest: no first-visit login prompt waits for the drawer to close
        AppDriver.returningUser();
        final MainActivity main = app.main();
        SettingsActivity settings = app.settings();
        // The expiry is set to 0 by hand here, since setPassword is not used, so that each guarded
        // tap asks for the password.
        AppDriver.tap(settings, "privacy_password_expire");
        AppDriver.type("0");
        AppDriver.tap(settings, "privacy_password");
        // The custom view holds the entry at child 0, its repeat at child 1 and a message line at
        // child 2, which follows the text as it changes.
        final LinearLayout fields = (LinearLayout) Screens.dialog("設定私隱密碼").getCustomView();
        ((EditText) fields.getChildAt(0)).setText("abc");
        // Three characters are too few, so the length message shows.
        assertEquals("密碼最少 4 個字元", ((TextView) fields.getChildAt(2)).getText().toString());
        ((EditText) fields.getChildAt(0)).setText(PASSWORD);
        ((EditText) fields.getChildAt(1)).setText(PASSWORD + "!");
        assertEquals("密碼不相符", ((TextView) fields.getChildAt(2)).getText().toString());
        // With the length met but the repeat ending in "!", the positive button stays off; only
        // two equal entries turn it on.
        assertFalse(AppDriver.dialog().getActionButton(DialogAction.POSITIVE).isEnabled());
        ((EditText) fields.getChildAt(1)).setText(PASSWORD);
        AppDriver.press(DialogAction.POSITIVE);
        settings.finish();

        Screens.drawer(main, Screens.RECORDS);
        // This entry differs only in the case of its last letter, so a wrong password is reported
        // in the same dialog.
        AppDriver.type("open sesamE");
        assertEquals("密碼錯誤", Screens.dialog("請輸入私隱密碼").getContentView().getText().toString());
        AppDriver.type("abc");
        // A too-short entry is refused by the length rule instead. After both refusals, no
        // activity has been started.
        assertEquals("密碼最少 4 個字元", Screens.dialog("請輸入私隱密碼").getContentView().getText().toString());
        assertNull(nextActivity());

        // removing it takes the password too
        settings = app.settings();
        // With a password set, the same row opens a removal dialog that asks for it.
        AppDriver.tap(settings, "privacy_password");
        AppDriver.type("open sesamE");
        // The removal dialog reports a wrong entry with the mismatch text, not the wrong-password
        // text of the drawer.
        assertEquals("密碼不相符", Screens.dialog("輸入私隱密碼以移除").getContentView().getText().toString());
        AppDriver.type(PASSWORD);
        assertEquals("已移除密碼", ShadowToast.getTextOfLatestToast());
        settings.finish();
        Screens.drawer(main, Screens.RECORDS);
        // With the password removed, the records open without any dialog.
        assertEquals(ViewTopicRecordsActivity.class.getName(), nextActivity());
    }

    @Test
    public void strangerModeFromTheTitleHidesTheMember() {
        app.signIn("golden@example.com", "golden123");
        final MainActivity main = app.main();
        // The action bar's custom view is the title that takes the long press.
        final View title = main.getSupportActionBar().getCustomView();
        title.performLongClick();
        AppDriver.idle();
        // The toast and the header are read only after idle(), once the long press has taken
        // effect.
        assertEquals("開啟", ShadowToast.getTextOfLatestToast());
        assertEquals("已隱藏", username(main));
        // A second long press turns the mode off again.
        title.performLongClick();
        AppDriver.idle();
        assertEquals("關閉", ShadowToast.getTextOfLatestToast());
        // the member's name again
        assertNotEquals("已隱藏", username(main));
    }

    /** Sets the password in the settings, asked again at once (expiry 0), as the areas are guarded from then on. */
    private static void setPassword(final SettingsActivity settings) {
        AppDriver.tap(settings, "privacy_password_expire");
        AppDriver.type("0");
        AppDriver.tap(settings, "privacy_password");
        // Child 0 is the entry and child 1 its repeat; both get the same value, so the positive
        // button is enabled.
        final LinearLayout fields = (LinearLayout) Screens.dialog("設定私隱密碼").getCustomView();
        ((EditText) fields.getChildAt(0)).setText(PASSWORD);
        ((EditText) fields.getChildAt(1)).setText(PASSWORD);
        AppDriver.press(DialogAction.POSITIVE);
    }

    /** The member's name at the head of the drawer. */
    private static String username(final MainActivity main) {
        // The username view is looked up inside the drawer's profile header.
        return ((TextView) main.findViewById(R.id.profile_drawer).findViewById(R.id.profile_username)).getText()
                .toString();
    }

    /**
     * Returns the class name of the next activity started on the application, or null if there is
     * none. getNextStartedActivity() consumes the intent it returns, so each call sees the start
     * after the one seen before. idle() lets a pending start happen first.
     */
    private static String nextActivity() {
        AppDriver.idle();
        final android.content.Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
