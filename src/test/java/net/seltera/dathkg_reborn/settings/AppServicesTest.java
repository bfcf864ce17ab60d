/*
 * Drives the whole app through the AppDriver rule to check the services beside the forum: crash
 * reporting, the purchase check, the about dialog and analytics. Each test acts as a user would
 * through dialogs, taps and the drawer. It then reads the outcome from Robolectric's shadows: a
 * toast, the clipboard, an intent-sender request, or the hits that the RecordingTracker shadow
 * keeps.
 */
package net.seltera.dathkg_reborn.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.seltera.dathkg_reborn.AppDriver;
import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.GoogleSearchActivity;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.SettingsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's own services around the forum: the crash report, the ad-removal purchase check, the about dialog and
 * the analytics events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingTracker.class)
public class AppServicesTest {

    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void crashBringsTheReportDialogAndTheReportReachesTheReporter() throws Exception {
        app.main();
        // The nanoTime suffix makes the marker unique, so the contains() checks on the reporter's
        // text cannot match a report from another test.
        final String marker = "crash-" + System.nanoTime();
        // Thrown on its own thread, the exception reaches the default uncaught-exception handler
        // instead of failing the test thread; join() waits for that thread to end before the
        // screen is checked.
        final Thread worker = new Thread(() -> {
            throw new IllegalStateException(marker);
        });
        worker.start();
        worker.join();

        // the crash handler starts the main screen again with the trace, which shows it
        app.follow();
        // The dialog's body carries the stack trace, so the exception's message appears in it.
        assertTrue(Screens.dialog("程式發生錯誤").getContentView().getText().toString().contains(marker));
        AppDriver.press(DialogAction.POSITIVE);
        Screens.dialog("你的名稱或聯絡方法 (可留空)");
        AppDriver.type("tester " + marker);
        // The toast is the only sign shown that sending has finished, so the reporter's text is
        // read only after it appears.
        AppDriver.waitUntil(() -> "已傳送錯誤報告，多謝".equals(ShadowToast.getTextOfLatestToast()));

        // The reporter's collected text, decoded as UTF-8, is also passed as each assertion's
        // message, so a failure shows it whole.
        final String reports = new String(AppDriver.get("http://apps.maker.example/crash-reporter/"),
                StandardCharsets.UTF_8);
        assertTrue(reports, reports.contains("IllegalStateException: " + marker));
        assertTrue(reports, reports.contains("tester " + marker));
    }

    @Test
    public void adRemovalCheckFindsNoPurchaseAndTheAdsStay() {
        app.signIn("golden@example.com", "golden123");
        final SettingsActivity settings = app.settings();
        AppDriver.tap(settings, "pref_ad_removal");
        // the store's own purchase screen is asked for: nothing was bought
        AppDriver.waitUntil(() -> shadowOf(settings).getLastIntentSenderRequest() != null);
        // Pins the request code of the purchase request, which shows the request came from this
        // screen.
        assertEquals(171, shadowOf(settings).getLastIntentSenderRequest().requestCode);

        settings.finish();
        // Relaunching builds the main screen again, so the ad view reflects the check that found
        // no purchase.
        assertEquals(View.VISIBLE, Screens.relaunch(app).findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void aboutDialogCopiesTheAuthorsLink() {
        Screens.drawer(app.main(), Screens.ABOUT);
        // Only the opening of the text is compared; what follows it is not checked.
        assertTrue(Screens.dialog("關於datHKG 重生版").getContentView().getText().toString().startsWith("datHKG 重生版 v1.0"));
        AppDriver.press(DialogAction.NEGATIVE);
        final ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // getPrimaryClip() has a clip only if the negative button copied something; the link must
        // be item 0.
        assertEquals("https://developer.example/about", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void searchSendsItsEventToTheAppsTracker() {
        final MainActivity main = app.main();
        // HITS is static and outlives a test, so it is emptied after the main screen opens; the
        // last entry is then this search's hit.
        RecordingTracker.HITS.clear();
        Screens.searchGoogle(main, "analytics " + System.nanoTime());
        assertEquals(GoogleSearchActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // RecordingTracker stores each sent map with the tracker's "&tid" copied in; "&ea" holds
        // the event's action.
        final Map<String, String> hit = RecordingTracker.HITS.get(RecordingTracker.HITS.size() - 1);
        assertEquals("Google search", hit.get("&ea"));
        // the tracker of res/xml/global_tracker.xml
        assertEquals("UA-XXXXXXXX-X", hit.get("&tid"));
    }
}
