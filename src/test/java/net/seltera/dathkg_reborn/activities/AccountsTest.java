/*
 * Signs a member in through AppDriver, then drives the drawer's member header and its dialogs with
 * LoginTest's helpers. It compares what the drawer shows with the forum's profile page and with
 * the saved accounts. Each test starts from an empty account list, because the AppDriver rule
 * clears the cookies, saved credentials and sidebar member after every test. waitFor is used
 * instead of a plain assertion wherever the value comes from a background load.
 */
package net.seltera.dathkg_reborn.activities;

import static net.seltera.dathkg_reborn.activities.LoginTest.openHeader;
import static net.seltera.dathkg_reborn.activities.LoginTest.pick;
import static net.seltera.dathkg_reborn.activities.LoginTest.text;
import static net.seltera.dathkg_reborn.activities.LoginTest.type;
import static net.seltera.dathkg_reborn.activities.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.seltera.dathkg_reborn.AppDriver;
import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.data.HKGLoginCredential;
import net.seltera.dathkg_reborn.utils.Database;

import org.jsoup.Jsoup;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The drawer's member header: its values from the member's profile page, and the accounts behind it (add, switch,
 * log out).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	/**
	 * After each test, the rule destroys this test's activities and resets the login statics.
	 */
	@Rule
	public final AppDriver app = new AppDriver();

	@Test
	public void headerShowsTheProfilePageOfTheMember() throws IOException {
		final MainActivity main = app.main();
		app.signIn("golden@example.com", "golden123");
		// beer, plastic and block counts, as the stand-in's profile page shows them
		final List<String> counts = new ArrayList<>();
		// Reads the same profile page that the app loads. Each "X" followed by digits is one
		// count, taken in page order, so the list matches the header only if the page lists beer,
		// plastic and block in that order.
		final Matcher x = Pattern.compile("X (\\d+)").matcher(
				Jsoup.connect("http://forum1.hkgolden.com/ProfilePage.aspx?userid=1001").get()
						.select("div[style*=cursor:pointer]").text());
		while (x.find()) {
			counts.add(x.group(1));
		}
		// Retried until the header's three counts equal the page's, since the counts arrive from a
		// background load and count up before settling.
		waitFor(() -> counts.equals(List.of(text(main, R.id.beer), text(main, R.id.plastic), text(main, R.id.block))));
		assertEquals("金仔", text(main, R.id.profile_username));
		assertEquals(main.getResources().getColor(R.color.male_color),
				((TextView) main.findViewById(R.id.profile_username)).getCurrentTextColor());
		final ImageView avatar = (ImageView) main.findViewById(R.id.profile_avatar);
		// The avatar loads on another thread; until it does, the view can hold a different
		// drawable.
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
		// the stand-in's avatars are 1x1 GIFs; the app's default avatar is its own drawable
		assertTrue(shadowOf(((BitmapDrawable) avatar.getDrawable()).getBitmap()).getDescription()
				.contains("width 1 and height 1"));
	}

	@Test
	public void addedAccountAndSwitchBackMoveTheHeader() {
		final MainActivity main = app.main();
		app.signIn("golden@example.com", "golden123");
		waitFor(() -> "金仔".equals(text(main, R.id.profile_username)));

		openHeader(main, 2); // 帳戶管理
		AppDriver.press(DialogAction.NEUTRAL); // 新增
		// The neutral button makes the app start LoginActivity, and follow launches it.
		final LoginActivity add = app.follow();
		// The add form opens empty, not filled with the current account's email.
		assertEquals("", ((TextView) add.findViewById(R.id.email)).getText().toString());
		type(add, "lily@example.com", "lily456");
		// Taken right after typing, while the dialog on top belongs to the running login; the wait
		// below uses its closing as the end of the login.
		final Dialog wait = ShadowDialog.getLatestDialog();
		waitFor(() -> !wait.isShowing() && "Lily".equals(text(main, R.id.profile_username)));
		assertEquals(1002, SidebarProfileAdapter.getMember().getUid());

		openHeader(main, 1); // 切換帳戶
		final ListView accounts = AppDriver.dialog().getListView();
		// The guest entry comes first, then the saved accounts, with the account added last listed
		// before the first one.
		assertEquals("訪客 Lily 金仔", names(accounts));
		// Row 2 is the first member, so the switch goes back to uid 1001.
		pick(2);
		// Waits for both forceDoc to be false and the latest dialog to be closed before checking
		// the header.
		waitFor(() -> !LoginActivity.forceDoc && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("金仔", text(main, R.id.profile_username));
		assertEquals(1001, SidebarProfileAdapter.getMember().getUid());
	}

	@Test
	public void switchToAnAccountWhosePasswordIsRefusedKeepsTheCurrentOne() {
		final MainActivity main = app.main();
		app.signIn("golden@example.com", "golden123");
		waitFor(SidebarProfileAdapter::isMemberProfile);
		// A saved account whose password the forum refuses, put straight into the saved list
		// without a login.
		final HKGLoginCredential stale = new HKGLoginCredential();
		stale.email = "lily@example.com";
		stale.password = "lily000"; // changed since it was saved
		Database.getLoginCredentials(main).getSavedData().add(stale);

		openHeader(main, 1); // 切換帳戶
		pick(2); // lily@example.com
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The refused switch shows the forum's error in a toast prefixed by the login label. The
		// current email and the header stay unchanged.
		assertEquals(main.getString(R.string.login) + ": 電郵或密碼錯誤", ShadowToast.getTextOfLatestToast());
		assertEquals("golden@example.com", HKGLoginCredential.getCurrentEmail(main));
		assertEquals("金仔", text(main, R.id.profile_username));
	}

	@Test
	public void accountManagerRemovesAnAccountAndLogoutForgetsTheCurrentOne() {
		final MainActivity main = app.main();
		app.signIn("golden@example.com", "golden123");
		final HKGLoginCredential other = new HKGLoginCredential();
		other.email = "lily@example.com";
		other.password = "lily456";
		Database.getLoginCredentials(main).getSavedData().add(other);
		waitFor(SidebarProfileAdapter::isMemberProfile);
		openHeader(main, 2); // 帳戶管理
		// The manager lists the current account by its member name and the other one by its email.
		assertEquals("金仔 lily@example.com", names(AppDriver.dialog().getListView()));
		// Picks row 1 and deletes it. The list then holds only the current account, and the member
		// stays logged in.
		pick(1);
		AppDriver.press(DialogAction.NEGATIVE); // 刪除
		assertEquals("金仔", names(AppDriver.dialog().getListView()));
		assertTrue(SidebarProfileAdapter.isMemberProfile());

		// the counts count up for a second (a number still counting would be drawn over the "-")
		final long counted = System.currentTimeMillis() + 1500;
		// Waits 1.5 seconds of wall time; each waitFor pass also moves the looper clock on by 50
		// ms.
		waitFor(() -> System.currentTimeMillis() > counted);
		shadowOf(main).clickMenuItem(R.id.action_logout);
		// A condition that is always true makes waitFor run one pass, so the work posted by the
		// logout is done.
		waitFor(() -> true);
		assertFalse(SidebarProfileAdapter.isMemberProfile());
		assertEquals(main.getString(R.string.view_profile_default_username), text(main, R.id.profile_username));
		assertEquals("-", text(main, R.id.beer));
		openHeader(main, 1); // 切換帳戶
		assertEquals("訪客", names(AppDriver.dialog().getListView()));
	}

	/**
	 * Joins the adapter's items with single spaces, each item shown by its toString.
	 */
	private static String names(final ListView list) {
		final StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.append(i == 0 ? "" : " ").append(list.getAdapter().getItem(i));
		}
		return names.toString();
	}
}
