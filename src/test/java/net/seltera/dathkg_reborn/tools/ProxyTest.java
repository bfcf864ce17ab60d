/*
 * Checks the proxy feature from start to end against a proxy and a forum served to the tests.
 * linked() signs the test account in and switches the proxy on; the tests then switch it off and
 * on, renew the token, set a host, pick a listed server or type bad input. Results are read from
 * three places: the app's shared preferences (token(), on()), the proxy itself (proxyTakes(), and
 * forwarded() from /ping), and the account's profile page (website()). relaunch() makes the main
 * screen fetch its topic list again, so forwarded() can be compared before and after.
 */
package net.seltera.dathkg_reborn.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.google.gson.JsonParser;

import net.seltera.dathkg_reborn.AppDriver;
import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ServerSelectActivity;
import net.seltera.dathkg_reborn.activities.SettingsActivity;
import net.seltera.dathkg_reborn.data.HKGPXServer;

import org.jsoup.Jsoup;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The HKGPX proxy from the settings: linking golden's account (the proxy checks a token in his profile's website
 * field), switching it off and on, a new token, another host, a public server picked by its ping; and the topic
 * lists and pages that then come through it (the proxy counts the API requests that it forwarded, in /ping).
 */
@RunWith(RobolectricTestRunner.class)
public class ProxyTest {

    /**
     * The proxy's base address. The tests also use it with :80 as a custom host, and with :81 as a
     * host that does not answer.
     */
    private static final String PROXY = "http://hkgpx-server.example";

    @Rule
    public final AppDriver app = new AppDriver();

    /** API requests that the proxy has forwarded so far. */
    private static int forwarded() throws Exception {
        // Decodes the /ping body as UTF-8 JSON and returns its api_score counter.
        return new JsonParser().parse(new String(AppDriver.get(PROXY + "/ping"), "UTF-8")).getAsJsonObject()
                .get("api_score").getAsInt();
    }

    /** Whether the proxy serves golden's topic lists for the token. */
    private static boolean proxyTakes(final String host, final String token) throws Exception {
        // Asks for a topic list with the account's user id, 1001, and the token. A null body from
        // AppDriver.get counts as the proxy refusing it.
        return AppDriver.get(host + "/topic-list/BW/1/1001/" + token) != null;
    }

    /** The website field of golden's profile page. */
    private static String website() throws Exception {
        // Fetches the profile page of user 1001 and returns the text of the website element.
        return Jsoup.parse(new String(AppDriver.get("http://forum1.hkgolden.com/ProfilePage.aspx?userid=1001"), "UTF-8"))
                .getElementById("ctl00_ContentPlaceHolder1_lb_website").text();
    }

    private static String token() {
        // null while no token is stored, which the test of a failing host expects.
        return MainActivity.getSP(RuntimeEnvironment.getApplication()).getString("hkgpx_private_token", null);
    }

    private static boolean on() {
        // Defaults to false, so an unset preference counts as off.
        return MainActivity.getSP(RuntimeEnvironment.getApplication()).getBoolean("hkgpx_on", false);
    }

    /** Signs golden in and switches the proxy on in the settings, which links his account. */
    private SettingsActivity linked() {
        app.signIn("golden@example.com", "golden123");
        final SettingsActivity settings = app.settings();
        // Clears earlier toasts so the wait below matches only the toast from this switching on.
        ShadowToast.reset();
        AppDriver.tap(settings, "hkgpx_toggle");
        AppDriver.press(DialogAction.POSITIVE);
        // The enabled toast is taken as the sign that the linking has finished.
        AppDriver.waitUntil(() -> "HKGPX 已啟用".equals(ShadowToast.getTextOfLatestToast()));
        return settings;
    }

    /** Leaves the main screen and starts the app again from the launcher; its topic list comes in anew. */
    private void relaunch() {
        // Finishing main and starting from the launcher intent makes the app fetch its topic list
        // again.
        app.main().finish();
        final Context context = RuntimeEnvironment.getApplication();
        app.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        final MainActivity main = app.main();
        // Waits for at least one row, so whatever the list fetched has already reached the proxy.
        AppDriver.waitUntil(() -> MainActivity.getTopicListAdapter(main).getCount() > 0);
    }

    @Test
    public void linkingTheProxyBringsTopicListsAndPagesThroughIt() throws Exception {
        // Read before linking, to compare once the linking is done.
        final String website = website();
        linked();
        assertTrue(on());
        // The stored token is 32 characters long.
        assertEquals(32, token().length());
        assertTrue(proxyTakes(PROXY, token()));
        // no "account exists" notice: the field's restoring is what the task checked last
        assertFalse(ShadowToast.showedToast("HKGPX 帳戶已存在"));
        // the website field that the linking borrowed is golden's own again
        assertEquals(website, website());
        // The counter rises over the relaunch (the topic list) and again when topic 2002 opens
        // (its page), so both kinds of request go through the proxy.
        final int before = forwarded();
        relaunch();
        final int listed = forwarded();
        assertTrue(listed > before);
        Taps.topic(app, 2002);
        assertTrue(forwarded() > listed);
    }

    @Test
    public void theProxyIsSwitchedOffAndOnAgainWithItsToken() throws Exception {
        final SettingsActivity settings = linked();
        final String token = token();
        AppDriver.tap(settings, "hkgpx_toggle");
        // Switching off asks first; the dialog is recognised by its title.
        assertEquals("停用 HKGPX", AppDriver.dialog().getTitleView().getText().toString());
        AppDriver.press(DialogAction.POSITIVE);
        assertFalse(on());
        assertEquals("已停用 HKGPX", ShadowToast.getTextOfLatestToast());
        final int before = forwarded();
        relaunch();
        // With the proxy off, a relaunch forwards nothing and the counter stays the same.
        assertEquals(before, forwarded());
        AppDriver.tap(app.settings(), "hkgpx_toggle");
        AppDriver.press(DialogAction.POSITIVE);
        assertTrue(on());
        // Switching back on reuses the stored token rather than linking again, so the token is
        // unchanged.
        assertEquals("HKGPX 已啟用 (使用已儲存的 Token)", ShadowToast.getTextOfLatestToast());
        assertEquals(token, token());
    }

    @Test
    public void aNewTokenReplacesTheOldOneAtTheProxy() throws Exception {
        final SettingsActivity settings = linked();
        final String old = token();
        ShadowToast.reset();
        // The reset asks first and then links again, ending with the same enabled toast.
        AppDriver.tap(settings, "hkgpx_reset_private_token");
        AppDriver.press(DialogAction.POSITIVE);
        AppDriver.waitUntil(() -> "HKGPX 已啟用".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(old, token());
        assertTrue(proxyTakes(PROXY, token()));
        // The proxy takes the new token and no longer takes the old one.
        assertFalse(proxyTakes(PROXY, old));
    }

    @Test
    public void anotherHostOrAPublicServerPickedByItsPingTakesTheAccount() throws Exception {
        final SettingsActivity settings = linked();
        final String token = token();
        ShadowToast.reset();
        AppDriver.tap(settings, "hkgpx_custom_host");
        // The typed host is linked and then stored exactly as typed, port included.
        AppDriver.type(PROXY + ":80");
        AppDriver.waitUntil(() -> "HKGPX 已啟用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(PROXY + ":80", MainActivity.getSP(settings).getString("hkgpx_custom_host", null));
        assertTrue(proxyTakes(PROXY + ":80", token));
        AppDriver.tap(settings, "hkgpx_select_default_hosts");
        final ServerSelectActivity servers = app.follow();
        final ListView list = (ListView) servers.findViewById(R.id.listView);
        // Waits until row 0 is a server whose ping has been measured; a pingTime of -1 means not
        // measured yet.
        AppDriver.waitUntil(() -> list.getItemAtPosition(0) instanceof HKGPXServer
                && ((HKGPXServer) list.getItemAtPosition(0)).pingTime != -1);
        assertEquals(1, list.getCount());
        final TextView details = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvServerDetails);
        // The row shows the ping in ms followed by other text. The message argument prints that
        // text if the match fails.
        assertTrue(details.getText().toString(), details.getText().toString().matches("Ping \\d+ ms，.*"));
        ShadowToast.reset();
        // Picking a server finishes the list screen at once; the linking then runs and ends with
        // the enabled toast.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(servers.isFinishing());
        AppDriver.waitUntil(() -> "HKGPX 已啟用".equals(ShadowToast.getTextOfLatestToast()));
        // The picked server replaces the custom host. The token is kept and works there.
        assertEquals(PROXY, MainActivity.getSP(settings).getString("hkgpx_custom_host", null));
        assertEquals(token, token());
        assertTrue(proxyTakes(PROXY, token));
    }

    @Test
    public void aHostThatDoesNotAnswerOrATokenOfAnotherLengthChangesNothing() throws Exception {
        app.signIn("golden@example.com", "golden123");
        final SettingsActivity settings = app.settings();
        AppDriver.tap(settings, "hkgpx_custom_host");
        // Port 81 does not answer: an unknown-error toast, the proxy stays off and no token is
        // stored.
        AppDriver.type(PROXY + ":81");
        AppDriver.waitUntil(() -> "未知錯誤".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(on());
        assertNull(token());
        AppDriver.tap(settings, "hkgpx_edit_private_token");
        AppDriver.type("0123456789");
        // A ten-character token is refused.
        assertEquals("Token 無效", ShadowToast.getTextOfLatestToast());
        AppDriver.type("0123456789abcdef0123456789abcdef");
        // A 32-character token is accepted and stored as typed, even though the proxy is off.
        assertEquals("已更新 Private Token", ShadowToast.getTextOfLatestToast());
        assertEquals("0123456789abcdef0123456789abcdef", token());
    }
}
