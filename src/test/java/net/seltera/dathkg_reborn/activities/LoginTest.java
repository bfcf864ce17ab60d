/*
 * Drives the login screen through AppDriver: LoginActivity opened by the first-visit prompt or by
 * the drawer header, the checks on its form fields, and the re-login after another client logged
 * in with the same account. Its static helpers are shared with AccountsTest in the same package:
 * typing into the form, reading a field's error or a text view, opening the header's dialog,
 * picking a dialog row, and waiting while the looper clock runs.
 */
package net.seltera.dathkg_reborn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.seltera.dathkg_reborn.AppDriver;
import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.utils.Database;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Logging in from the main screen (the first-visit prompt and the drawer's member header), the login form's errors,
 * and the re-login after the forum ended the session.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * The mobile site's login page, which loginElsewhere uses to start a second session.
	 */
	static final String LOGIN = "http://m2.hkgolden.com/login.aspx";

	@Rule
	public final AppDriver app = new AppDriver();

	@Test
	public void firstVisitPromptLogsInAndTheHeaderShowsTheMember() {
		final MainActivity main = app.main();
		// Without returningUser, the first start of the main screen asks for the login screen,
		// which follow launches.
		final LoginActivity login = app.follow();
		type(login, "golden@example.com", "golden123");
		waitFor(login::isFinishing);
		waitFor(() -> "金仔".equals(text(main, R.id.profile_username)));
		assertTrue(SidebarProfileAdapter.isMemberProfile());
	}

	@Test
	public void loginFormShowsItsErrorsOnTheFields() {
		final MainActivity main = app.main();
		// The guest button closes the prompt, so the header's login item can open a second
		// LoginActivity.
		AppDriver.click(app.follow().findViewById(R.id.guest_sign_in_button)); // past the first-visit prompt
		openHeader(main, 0); // 登入
		final LoginActivity login = app.follow();
		// An empty email, a malformed email and a short password each fail in the form itself, so
		// no wait is needed; each error sits on the field it concerns.
		type(login, "", "golden123");
		assertEquals(login.getString(R.string.error_field_required), error(login, R.id.email));
		type(login, "golden", "golden123");
		assertEquals(login.getString(R.string.error_invalid_email), error(login, R.id.email));
		type(login, "golden@example.com", "gold");
		assertEquals(login.getString(R.string.error_invalid_password), error(login, R.id.password));
		// Fixing the email clears its earlier error.
		assertNull(error(login, R.id.email));

		// A well-formed but wrong password reaches the forum. The forum's error text lands on the
		// password field, and the activity stays open.
		type(login, "golden@example.com", "golden999");
		waitFor(() -> error(login, R.id.password) != null);
		assertEquals("電郵或密碼錯誤", error(login, R.id.password));
		assertNull(error(login, R.id.email));
		assertFalse(login.isFinishing());
		assertFalse(SidebarProfileAdapter.isMemberProfile());
	}

	@Test
	public void sessionEndedElsewhereLogsInAgain() throws IOException {
		AppDriver.returningUser();
		final MainActivity main = app.main();
		app.signIn("golden@example.com", "golden123");
		waitFor(() -> "金仔".equals(text(main, R.id.profile_username)));

		// A login from another client ends the app's session on the forum.
		loginElsewhere("golden@example.com", "golden123");
		// the web pages (not the API) show the forum's login panel
		MainActivity.getSP(main).edit().putBoolean("prefer_hkgolden_api", false).apply();
		main.refresh();
		final LoginActivity reLogin = app.follow();
		// The screen started after the refresh carries re_login=true and finishes by itself with
		// the saved credentials, followed by a success toast.
		assertTrue(reLogin.getIntent().getBooleanExtra("re_login", false));
		waitFor(reLogin::isFinishing);
		assertEquals(main.getString(R.string.success_relogin), ShadowToast.getTextOfLatestToast());
		waitFor(() -> SidebarProfileAdapter.isMemberProfile() && "金仔".equals(text(main, R.id.profile_username)));
	}

	@Test
	public void reLoginRunsTheSuccessCallbacksOrTheFailOnesAndTheFullForm() throws IOException {
		AppDriver.returningUser();
		final MainActivity main = app.main();
		app.signIn("golden@example.com", "golden123");
		final List<String> ran = new ArrayList<>();
		// as a screen that found the forum's login form instead of its page does
		LoginActivity.registerSuccessCallback(() -> ran.add("success"));
		LoginActivity.registerReloginFailCallback(() -> ran.add("fail"));
		loginElsewhere("golden@example.com", "golden123");
		// reLogin starts the re-login screen; while the saved password still works, only the
		// success callback runs.
		LoginActivity.reLogin();
		final LoginActivity reLogin = app.follow();
		waitFor(reLogin::isFinishing);
		assertEquals(List.of("success"), ran);

		// the saved password no longer works: the full form opens with the forum's error
		ran.clear();
		// Registered again before the second run, which must add only "fail".
		LoginActivity.registerReloginFailCallback(() -> ran.add("fail"));
		// Changes the saved password in memory, so the forum refuses the re-login.
		Database.getLoginCredentials(main).getSavedData().get(0).password = "golden999";
		LoginActivity.reLogin();
		final LoginActivity failed = app.follow();
		waitFor(failed::isFinishing);
		assertEquals(List.of("fail"), ran);
		// After the failed re-login finishes, a second LoginActivity follows, with the password
		// field visible and the forum's error on it.
		final LoginActivity form = app.follow();
		assertEquals(View.VISIBLE, form.findViewById(R.id.password).getVisibility());
		assertEquals("電郵或密碼錯誤", error(form, R.id.password));
	}

	/** Logs the member in from another client, as a browser does. */
	static void loginElsewhere(final String email, final String password) throws IOException {
		// The POST repeats every named input of the form from a fresh GET, hidden view state
		// included, then adds the email and password.
		final Connection post = Jsoup.connect(LOGIN).method(Connection.Method.POST).ignoreContentType(true);
		for (final Element input : Jsoup.connect(LOGIN).get().select("#aspnetForm input[name]")) {
			post.data(input.attr("name"), input.val());
		}
		final Document answer = post.data("ctl00$ContentPlaceHolder1$txt_email", email)
				.data("ctl00$ContentPlaceHolder1$txt_pass", password).execute().parse();
		// Only the answer to an accepted login contains pageRedirect; anything else fails the test
		// here.
		assertTrue(answer.text().contains("pageRedirect"));
	}

	static void type(final LoginActivity login, final String email, final String password) {
		// Typing waits until getParams returns non-null for this activity, so the click finds the
		// form ready.
		waitFor(() -> LoginActivity.getParams(login) != null);
		((TextView) login.findViewById(R.id.email)).setText(email);
		((TextView) login.findViewById(R.id.password)).setText(password);
		AppDriver.click(login.findViewById(R.id.email_sign_in_button));
	}

	static String error(final LoginActivity login, final int field) {
		final CharSequence error = ((TextView) login.findViewById(field)).getError();
		// null when the field has no error, so assertNull checks that an error was cleared.
		return error == null ? null : error.toString();
	}

	static String text(final MainActivity main, final int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** Opens the menu drawer, taps its member header and picks an item of the dialog it shows. */
	static void openHeader(final MainActivity main, final int item) {
		((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
		final ListView list = (ListView) main.findViewById(R.id.side_menu_list);
		// Position 0 of the side menu list is the member header; tapping it shows the list dialog
		// whose row pick then taps.
		list.performItemClick(list.getChildAt(0), 0, 0);
		pick(item);
	}

	static void pick(final int item) {
		final ListView items = AppDriver.dialog().getListView();
		items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
		// An always-true condition makes waitFor run one pass, letting the looper finish the tap's
		// work with 50 ms of clock.
		waitFor(() -> true);
	}

	/** Like AppDriver.waitUntil, but the main looper's clock runs too (drawer slides, Picasso's deferred loads). */
	static void waitFor(final BooleanSupplier condition) {
		// Each pass moves the main looper's clock on by 50 ms before checking, besides AppDriver's
		// real 20 ms sleep and within its 20-second limit.
		AppDriver.waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return condition.getAsBoolean();
		});
	}
}
