/*
 * Starts the launcher screen through the AppDriver rule or again through the package's launch
 * intent. It then checks the result through three things: the screens the Robolectric application
 * records as started, the latest dialog, and toasts. The menu drawer is driven by clicking rows of
 * its list; settle draws frames so that drawer animations finish before a drawer's open state is
 * checked. Most tests call returningUser before the first main(); the first-visit test does not.
 * The package-visible helpers menuList, tap, launcher and settle are static and keep no state of
 * their own.
 */
package net.seltera.dathkg_reborn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.time.Duration;

import net.seltera.dathkg_reborn.AppDriver;
import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.LMActivity;
import net.seltera.dathkg_reborn.activities.LoginActivity;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.PMListActivity;
import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.activities.SettingsActivity;
import net.seltera.dathkg_reborn.activities.ViewTopicRecordsActivity;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.utils.Database;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The launcher screen: first-visit prompt, the FAB's panel and the exit dialog, the menu drawer's entries and
 * the update check.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public final AppDriver app = new AppDriver();

    /**
     * This is the Robolectric application: its shadow queues the activities the app starts, and
     * its package manager supplies the launch intent and package info.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void firstVisitAsksToLogInAndOpensTheForumDrawerOnce() {
        // No returningUser call comes before this, so this start counts as a first visit.
        final MainActivity main = app.main();
        assertTrue(ShadowToast.showedToast(context.getString(R.string.toast_message_please_login_first)));
        final Intent next = shadowOf(context).getNextStartedActivity();
        // The result depends on whether saved login credentials exist. With none, the login screen
        // is started; with some, a dialog is shown and no screen is started.
        if (Database.getLoginCredentials(context).getSavedData().isEmpty()) {
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        } else {
            // saved accounts (of an earlier test of this JVM) are offered instead
            assertNull(next);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        assertTrue(MainActivity.getForumSelectDrawerFragment(main).isDrawerOpen());

        // The second launch through the launcher intent starts no other screen and leaves the
        // forum drawer closed, so the first-visit behaviour happens only once.
        final MainActivity again = app.launch(launcher());
        assertNull(shadowOf(context).getNextStartedActivity());
        assertFalse(MainActivity.getForumSelectDrawerFragment(again).isDrawerOpen());
    }

    @Test
    public void backClosesTheNewTopicPanelThenAsksBeforeLeaving() {
        AppDriver.returningUser();
        final MainActivity main = app.main();
        // The FAB opens the new-topic panel, and the first back press closes only that panel.
        AppDriver.click(main.findViewById(R.id.fab));
        assertTrue(main.isReplyFragmentVisible());
        main.onBackPressed();
        assertFalse(main.isReplyFragmentVisible());

        // With the panel closed, a back press brings up the exit dialog. NEGATIVE keeps the screen
        // open and NEUTRAL finishes it.
        main.onBackPressed();
        MaterialDialog exit = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.main_exit_title), exit.getTitleView().getText().toString());
        AppDriver.click(exit.getActionButton(DialogAction.NEGATIVE));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        exit = (MaterialDialog) ShadowDialog.getLatestDialog();
        AppDriver.click(exit.getActionButton(DialogAction.NEUTRAL));
        assertTrue(main.isFinishing());

        // "leave, don't ask again": the next back leaves at once
        final MainActivity again = app.launch(launcher());
        again.onBackPressed();
        assertTrue(again.isFinishing());
        // The latest dialog is still the one from before, which shows that the back press opened
        // no new dialog.
        assertEquals(exit, ShadowDialog.getLatestDialog());
    }

    @Test
    public void thePreloadAnnouncesANewerReleaseOrEndsAnExitStart() {
        // an older install (versionCode 0) than the stand-in's release.json (1, "1.0")
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 0;
        AppDriver.returningUser();
        app.main();
        // The release dialog is checked only after waiting for it to appear.
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The expected title is the app's display name followed by " v" and the release's version
        // name, for example "<name> v1.0".
        assertEquals(context.getString(R.string.app_display_name) + " v1.0",
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());

        // other screens start the main screen with "exit" when the app has none: it ends once the caches are loaded
        final MainActivity exit = app.launch(launcher().putExtra("exit", true));
        // The screen with the exit extra is expected to finish on its own, so the test waits for
        // isFinishing.
        AppDriver.waitUntil(exit::isFinishing);
    }

    @Test
    public void menuDrawerEntriesStartTheirScreens() {
        AppDriver.returningUser();
        final MainActivity main = app.main();
        // the toolbar's menu button opens the drawer, a tap on an entry closes it
        shadowOf(main).clickMenuItem(android.R.id.home);
        // Without settle, no frames run and the drawer's open state would not reflect the end of
        // the animation.
        settle(main);
        assertTrue(MainActivity.getMenuDrawerFragment(main).isDrawerOpen());
        // Rows 1, 2, 4 and 5 start the PM list, the topic records, LMActivity and the settings;
        // row 6 opens the about dialog. Row 0 (the header) and row 3 are used only after sign-in.
        tap(menuList(main), 1);
        settle(main);
        assertFalse(MainActivity.getMenuDrawerFragment(main).isDrawerOpen());
        assertStarted(PMListActivity.class);
        tap(menuList(main), 2);
        assertStarted(ViewTopicRecordsActivity.class);
        tap(menuList(main), 4);
        assertStarted(LMActivity.class);
        tap(menuList(main), 5);
        assertStarted(SettingsActivity.class);
        tap(menuList(main), 6);
        final MaterialDialog about = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(about.getContentView().getText().toString().contains("v1.0"));

        // the member in the header, and the member's own screens: the post records (profile page 1) and, from the
        // header, the profile
        app.signIn("golden@example.com", "golden123");
        // Row 0 of the menu list is the header, and its name field changes only after the sign-in,
        // which is why the test waits for it.
        final TextView name = (TextView) menuList(main).getChildAt(0).findViewById(R.id.profile_username);
        AppDriver.waitUntil(() -> "金仔".equals(name.getText().toString()));
        tap(menuList(main), 3);
        // If the extra is missing, getIntExtra falls back to 0, so reading 1 shows that the
        // records row asked for profile page 1.
        assertEquals(1, assertStarted(ProfileActivity.class).getIntExtra("target_page", 0));
        tap(menuList(main), 0);
        // Tapping the header opens a dialog, and its first row starts the profile of member 1001.
        tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getListView(), 0);
        assertEquals(1001, ((HKGMember) assertStarted(ProfileActivity.class).getSerializableExtra("member")).getUid());
    }

    static ListView menuList(final MainActivity main) {
        // The drawer fragment's view has to exist already; the list is looked up inside it on each
        // call.
        return (ListView) MainActivity.getMenuDrawerFragment(main).getView().findViewById(R.id.side_menu_list);
    }

    /** The activity that the app asked for last. */
    private Intent assertStarted(final Class<? extends Activity> cls) {
        // Takes every queued start and keeps the last one, so older starts cannot carry over into
        // the next check. If nothing was started, last stays null and the test fails.
        Intent last = null;
        for (Intent i; (i = shadowOf(context).getNextStartedActivity()) != null; ) {
            last = i;
        }
        assertEquals(cls.getName(), last.getComponent().getClassName());
        return last;
    }

    /** A tap on the row of a drawer's list. */
    static void tap(final ListView list, final int row) {
        // The click passes a view freshly built by the adapter for that row together with the
        // adapter's item id; afterwards idle() runs what the click posted.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
        AppDriver.idle();
    }

    static Intent launcher() {
        final Application context = RuntimeEnvironment.getApplication();
        // This is the intent the launcher sends, so each call starts a new main screen the way a
        // tap on the app icon would.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** Draws a second of frames, so that animations (drawers, spinner) reach their end: Robolectric draws none. */
    static void settle(final Activity activity) {
        // The bitmap has the size of the decor view, and each frame is drawn onto it off screen.
        final View decor = activity.getWindow().getDecorView();
        final Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // There are 50 passes of 20 ms each, which adds up to one second on the main looper's
        // clock.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The drawing time is set on the decor's shadow through ReflectionHelpers to the
            // current uptime, so each draw sees the clock that the idle call has just moved
            // forward.
            ReflectionHelpers.callInstanceMethod(Shadow.extract(decor), "setDrawingTime",
                    ClassParameter.from(long.class, SystemClock.uptimeMillis()));
            decor.draw(canvas);
        }
    }
}
