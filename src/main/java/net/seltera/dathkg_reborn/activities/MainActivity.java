/*
 * The launcher screen: one forum's topic list (TopicListFragment, loaded page by page through
 * ReadTopicListTask) between two drawers, MenuDrawerFragment (sidebar profile and menu) and
 * ForumSelectDrawerFragment (forums, GrabGold and search), a new-topic panel (ReplyFragment) opened
 * by the FAB, and a search box that takes the place of the action bar title. Its static members
 * hold what the whole app shares: the running instance, the preferences, Gson, the loopj clients
 * with their single cookie store, and the sidebar profile adapter. The former inner classes in
 * unnamed/ reach its private state through the static methods that take the activity.
 */
package net.seltera.dathkg_reborn.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.melnykov.fab.FloatingActionButton;
import com.snappydb.SnappydbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.adapters.GiftsAdapter;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.adapters.TopicListAdapter;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.DatColorType;
import net.seltera.dathkg_reborn.data.HKGForum;
import net.seltera.dathkg_reborn.data.HKGLoginCredential;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.fragments.ForumSelectDrawerFragment;
import net.seltera.dathkg_reborn.fragments.MenuDrawerFragment;
import net.seltera.dathkg_reborn.fragments.ReplyFragment;
import net.seltera.dathkg_reborn.fragments.SettingsFragment;
import net.seltera.dathkg_reborn.fragments.TopicListFragment;
import net.seltera.dathkg_reborn.interfaces.ActivityContainingTopics;
import net.seltera.dathkg_reborn.interfaces.Refreshable;
import net.seltera.dathkg_reborn.interfaces.ReplyingActivity;
import net.seltera.dathkg_reborn.tasks.ReadTopicListTask;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;
import net.seltera.dathkg_reborn.utils.DatURL;
import net.seltera.dathkg_reborn.utils.DatURLBuilder;
import net.seltera.dathkg_reborn.utils.Database;
import net.seltera.dathkg_reborn.utils.MiscUtils;

import org.apache.http.Header;

import unnamed.AboutInfoCopier;
import unnamed.AccountChooserCallback;
import unnamed.AccountSelectCallback;
import unnamed.BannedWordsCheckRunnable;
import unnamed.CrashReportResponseHandler;
import unnamed.CrashTraceHandler;
import unnamed.DrawerToggleListener;
import unnamed.ExitDialogCallback;
import unnamed.ForumSelectTask;
import unnamed.GrabGoldLauncher;
import unnamed.LMLauncher;
import unnamed.LoginCheckTask;
import unnamed.LogoutRunnable;
import unnamed.LogoutTask;
import unnamed.NewVersionRunnable;
import unnamed.OutdoorFastLongClickListener;
import unnamed.PmListLauncher;
import unnamed.PreloadDataTask;
import unnamed.ProfileInfoRunnable;
import unnamed.ProfileLauncher;
import unnamed.ProtectedActionRunnable;
import unnamed.ProtectedProfileOpener;
import unnamed.RefreshListener;
import unnamed.ReplyVisibilityToggle;
import unnamed.SearchOptionCallback;
import unnamed.SearchSubmitListener;
import unnamed.SearchType;
import unnamed.SettingsLauncher;
import unnamed.SingleChoiceAccountCallback;
import unnamed.TextDialogCallback;
import unnamed.TopicRecordsLauncher;
import unnamed.UserActionCallback;
import unnamed.VideoLinkOpener;

/**
 * Main screen and holder of the app-wide shared objects; see the file comment.
 */
public class MainActivity extends ToolbarActivity implements ActivityContainingTopics, Refreshable, ReplyingActivity,
		MenuDrawerFragment.NavigationDrawerCallbacks, ForumSelectDrawerFragment.NavigationDrawerCallbacks,
		View.OnClickListener {

	public static final Gson gson = new Gson();

	/**
	 * The last created instance. It is kept after onDestroy, so other screens only start a new one
	 * (with the "exit" extra) when the process has none at all.
	 */
	private static MainActivity instance;
	private static SidebarProfileAdapter profileAdapter;
	private static PersistentCookieStore cookieStore;
	private static AsyncHttpClient asyncHttpClient, asyncHttpClientNoCookie;
	private static SyncHttpClient syncHttpClient, syncHttpClientNoCookie;
	/**
	 * AU stays out of the forum lists until a stored member is loaded or someone logs in.
	 */
	private static boolean nsfwUnleashed = false;

	@Bind(R.id.adView)
	AdView adView;
	@Bind(R.id.pageProgressBar)
	ProgressBar progressBar;
	@Bind(R.id.swipe_refresh_layout)
	SwipeRefreshLayout laySwipe;
	@Bind(R.id.replyFragmentContainer)
	FrameLayout replyFragmentContainer;
	@Bind(R.id.fab)
	FloatingActionButton fab;

	private MenuDrawerFragment mMenuDrawerFragment;
	private ForumSelectDrawerFragment mSwitchDrawerFragment;
	private TopicListFragment mTopicsHolderFragment;
	private TopicListAdapter topicListAdapter;
	private ReplyFragment replyFragment;
	private ActionBarViewHolder abvh;
	private AutoCompleteTextView searchInput;
	private boolean searching = false;
	private boolean onTop = true;
	/**
	 * Set by LoginCheckTask while the menu drawer is open; run once the drawer has closed.
	 */
	private Runnable pendingRunnable;
	/**
	 * Shown by AccountLoginWaitTask after an account was added; newAccountCallback dismisses it.
	 */
	private ProgressDialog loginProgressDialog;
	/**
	 * Layout of the reply panel saved while the icons are shown.
	 */
	private ViewGroup.LayoutParams savedLayoutParams;

	public static MainActivity getInstance() {
		return instance;
	}

	/**
	 * The default preferences, which SettingsFragment edits; a null context means the instance.
	 */
	public static SharedPreferences getSP(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context == null ? instance : context);
	}

	public static synchronized PersistentCookieStore getCookieStore(Context context) {
		if (cookieStore == null) {
			cookieStore = new PersistentCookieStore((context == null ? instance : context).getApplicationContext());
		}
		return cookieStore;
	}

	public static synchronized AsyncHttpClient getAsyncHTTPClient(Context context) {
		if (asyncHttpClient == null) {
			asyncHttpClient = withDefaults(new AsyncHttpClient(), getCookieStore(context));
		}
		return asyncHttpClient;
	}

	public static synchronized SyncHttpClient getSyncHTTPClient(Context context) {
		if (syncHttpClient == null) {
			syncHttpClient = withDefaults(new SyncHttpClient(), getCookieStore(context));
		}
		return syncHttpClient;
	}

	public static synchronized AsyncHttpClient getAsyncHTTPClientNoCookie() {
		if (asyncHttpClientNoCookie == null) {
			asyncHttpClientNoCookie = withDefaults(new AsyncHttpClient(), null);
		}
		return asyncHttpClientNoCookie;
	}

	public static synchronized SyncHttpClient getSyncHTTPClientNoCookie() {
		if (syncHttpClientNoCookie == null) {
			syncHttpClientNoCookie = withDefaults(new SyncHttpClient(), null);
		}
		return syncHttpClientNoCookie;
	}

	/**
	 * loopj defaults plus the app's User-Agent and, for the cookie clients, the shared store.
	 */
	private static <T extends AsyncHttpClient> T withDefaults(T client, PersistentCookieStore store) {
		client.setUserAgent(MiscUtils.getUserAgent());
		if (store != null) {
			client.setCookieStore(store);
		}
		return client;
	}

	public static synchronized SidebarProfileAdapter getProfileAdapter() {
		if (profileAdapter == null) {
			profileAdapter = new SidebarProfileAdapter();
		}
		return profileAdapter;
	}

	public static ForumSelectDrawerFragment getmSwitchDrawerFragment() {
		return instance.mSwitchDrawerFragment;
	}

	public static TopicListFragment getmTopicsHolderFragment() {
		return instance.mTopicsHolderFragment;
	}

	public static boolean shouldHideNsfw(Context context) {
		return !nsfwUnleashed;
	}

	public static void unleashNsfw(MainActivity activity) {
		nsfwUnleashed = true;
		activity.mSwitchDrawerFragment.getForumAdapter().refreshForums();
	}

	public static ForumSelectDrawerFragment getForumSelectDrawerFragment(MainActivity activity) {
		return activity.mSwitchDrawerFragment;
	}

	public static MenuDrawerFragment getMenuDrawerFragment(MainActivity activity) {
		return activity.mMenuDrawerFragment;
	}

	public static SidebarProfileAdapter getSidebarProfileAdapter(MainActivity activity) {
		return getProfileAdapter();
	}

	public static TopicListAdapter getTopicListAdapter(MainActivity activity) {
		return activity.topicListAdapter;
	}

	public static ProgressDialog getLoginProgressDialog(MainActivity activity) {
		return activity.loginProgressDialog;
	}

	public static void setLoginProgressDialog(MainActivity activity, ProgressDialog dialog) {
		activity.loginProgressDialog = dialog;
	}

	public static EditText getSearchInput(MainActivity activity) {
		return activity.searchInput;
	}

	public static void setPendingRunnable(MainActivity activity, Runnable runnable) {
		activity.pendingRunnable = runnable;
	}

	public static void closeReplyAndRefresh(MainActivity activity) {
		activity.replyFragmentContainer.setVisibility(View.GONE);
		activity.refresh();
	}

	/**
	 * The panel is created once; later calls only show it again, so its draft text survives.
	 */
	public static void openReply(MainActivity activity) {
		if (activity.replyFragment == null) {
			activity.replyFragment = ReplyFragment.newInstance();
			activity.getSupportFragmentManager().beginTransaction()
					.replace(R.id.replyFragmentContainer, activity.replyFragment).commit();
		}
		activity.replyFragmentContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * The sidebar header: the account actions, behind the profile-info privacy password.
	 */
	public static void openProfileInfo(MainActivity activity) {
		new ProtectedActionRunnable(activity, SettingsFragment.PrivacyArea.PROFILE_INFO,
				new ProfileInfoRunnable(activity)).run();
	}

	/**
	 * Saved accounts, the current one first; AccountChooserCallback removes the selected one
	 * (negative) or adds one (neutral).
	 */
	public static void showAccountManager(MainActivity activity) {
		new MaterialDialog.Builder(activity).title(R.string.main_account_manager).items(accountNames(activity))
				.itemsCallbackSingleChoice(-1, new SingleChoiceAccountCallback(activity))
				.positiveText(R.string.dialog_done).negativeText(R.string.delete).neutralText(R.string.action_add)
				.callback(new AccountChooserCallback(activity)).show();
	}

	/**
	 * Shown instead of the login screen when accounts are saved.
	 */
	public static void showAccountMenu(MainActivity activity) {
		showSwitchAccountDialog(activity);
	}

	/**
	 * Row 0 is the guest, row i the saved account i - 1, as AccountSelectCallback expects.
	 */
	public static void showSwitchAccountDialog(MainActivity activity) {
		final List<String> items = accountNames(activity);
		items.add(0, activity.getString(R.string.view_profile_default_username));
		new MaterialDialog.Builder(activity).title(R.string.main_switch_account).items(items)
				.itemsCallback(new AccountSelectCallback(activity)).show();
	}

	private static List<String> accountNames(Context context) {
		final List<String> names = new ArrayList<>();
		for (HKGLoginCredential credential : Database.getLoginCredentials(context).getSavedData()) {
			names.add(credential.member != null ? credential.member.getUsername() : credential.email);
		}
		return names;
	}

	/**
	 * Shows a crash trace; the positive button asks for a name and then sends the report.
	 */
	public static void showTextDialog(MainActivity activity, String text) {
		new MaterialDialog.Builder(activity).title(R.string.main_crash_title).content(text)
				.positiveText(R.string.main_crash_report).negativeText(R.string.dialog_cancel)
				.callback(new TextDialogCallback(activity, text)).show();
	}

	/**
	 * Posts the crash report: form fields stack_trace and name.
	 */
	public static void submitWithInput(MainActivity activity, String text, String input) {
		final RequestParams params = new RequestParams();
		params.put("stack_trace", text);
		params.put("name", input);
		getAsyncHTTPClient(activity).post(new DatURLBuilder(DatURL.CRASH_REPORTER).getURL(), params,
				new CrashReportResponseHandler(activity));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		super.onCreate(savedInstanceState);
		setContentView(getSP(this).getBoolean("topic_list_left_hand_switch_forum", false)
				? R.layout.activity_main_left_hand : R.layout.activity_main);

		// The title is a custom view: a tap toggles the forum drawer, a long press outdoor mode
		abvh = new ActionBarViewHolder(getLayoutInflater().inflate(R.layout.android_actionbar_default, toolbar, false));
		abvh.layout.setOnClickListener(new DrawerToggleListener(this));
		abvh.layout.setOnLongClickListener(new OutdoorFastLongClickListener(this));
		final ActionBar ab = getSupportActionBar();
		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayShowCustomEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setHomeButtonEnabled(true);
		ab.setCustomView(abvh.layout);
		searchInput = new AutoCompleteTextView(ab.getThemedContext());
		searchInput.setSingleLine();
		searchInput.setOnEditorActionListener(new SearchSubmitListener(this));

		final FragmentManager fm = getSupportFragmentManager();
		if (savedInstanceState == null) {
			mTopicsHolderFragment = TopicListFragment.newInstance(20, 5);
			mMenuDrawerFragment = new MenuDrawerFragment();
			mSwitchDrawerFragment = new ForumSelectDrawerFragment();
			fm.beginTransaction().add(R.id.container, mTopicsHolderFragment)
					.add(R.id.profile_drawer, mMenuDrawerFragment)
					.add(R.id.switch_drawer, mSwitchDrawerFragment).commit();
			fm.executePendingTransactions();
		} else {
			mTopicsHolderFragment = (TopicListFragment) fm.findFragmentById(R.id.container);
			mMenuDrawerFragment = (MenuDrawerFragment) fm.findFragmentById(R.id.profile_drawer);
			mSwitchDrawerFragment = (ForumSelectDrawerFragment) fm.findFragmentById(R.id.switch_drawer);
		}
		final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mMenuDrawerFragment.setUp(R.id.profile_drawer, drawerLayout);
		mSwitchDrawerFragment.setUp(R.id.switch_drawer, drawerLayout);

		laySwipe.setOnRefreshListener(new RefreshListener(this));
		laySwipe.setColorSchemeColors(DatColorTheme.getColor(this, DatColorType.POST_COLOR_SELECTED));
		fab.setOnClickListener(this);

		// Ads stay unless the purchase check of SettingsActivity has recorded the ad removal
		boolean adRemoved = false;
		try {
			adRemoved = Database.getInstance(this).exists(SettingsActivity.SKU_AD_REMOVAL);
		} catch (final SnappydbException e) {
			e.printStackTrace();
		}
		if (adRemoved) {
			adView.setVisibility(View.GONE);
		} else {
			adView.loadAd(new AdRequest.Builder().build());
		}

		updateTitle();
		MenuDrawerFragment.showLoginIfFirstVisit(mMenuDrawerFragment);
		// Posted, so the list fragment has its view when the first page is requested
		laySwipe.post(new CrashTraceHandler(this));
		new PreloadDataTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public ActionBarViewHolder getABVH() {
		return abvh;
	}

	/**
	 * Runs on PreloadDataTask's worker thread, hence the sync client. release.json holds the
	 * newest versionCode and versionName; a versionCode above the installed one shows
	 * NewVersionRunnable's dialog.
	 */
	public void checkUpdate() {
		getSyncHTTPClient(this).get(new DatURLBuilder(DatURL.APP_UPDATE_JSON).getURL(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					final JsonObject release = new JsonParser().parse(new String(responseBody)).getAsJsonObject();
					if (release.get("versionCode").getAsInt() > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
						runOnUiThread(new NewVersionRunnable(MainActivity.this, release.get("versionName").getAsString()));
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * Offers the search types that fit the query: the two id types only for a number. An empty
	 * query finds nothing, which the search's own message says.
	 */
	public void commitSearch(String query) {
		query = query.trim();
		if (query.isEmpty()) {
			Toast.makeText(this, R.string.menu_no_search_results, Toast.LENGTH_SHORT).show();
			return;
		}
		final List<SearchType> options = new ArrayList<>();
		int numericInput = -1;
		try {
			numericInput = Integer.parseInt(query);
			Collections.addAll(options, SearchType.TOPIC_ID, SearchType.MEMBER_PROFILE);
		} catch (final NumberFormatException e) {
			// not an id
		}
		Collections.addAll(options, SearchType.TOPIC_TITLE, SearchType.MEMBER_NAME, SearchType.GOOGLE);
		final List<String> labels = new ArrayList<>();
		for (SearchType option : options) {
			labels.add(getString(option.titleRes));
		}
		new MaterialDialog.Builder(this).title(R.string.activitiesActivity_Search).items(labels)
				.itemsCallback(new SearchOptionCallback(this, options, query, numericInput)).show();
	}

	public void destroyReplyFragment() {
		replyFragmentContainer.setVisibility(View.GONE);
		getSupportFragmentManager().beginTransaction().remove(replyFragment).commit();
		replyFragment = null;
	}

	public boolean isOnTop() {
		return onTop;
	}

	public boolean isSearching() {
		return searching;
	}

	/**
	 * SidebarProfileAdapter calls this once the member is stored with the current credential, which
	 * ends the wait that AccountLoginWaitTask shows after an account was added.
	 */
	public void newAccountCallback() {
		if (loginProgressDialog != null) {
			loginProgressDialog.dismiss();
			loginProgressDialog = null;
		}
	}

	/**
	 * Run before the first-visit login prompt: moves credentials of the old preference keys.
	 */
	public void onLoadData() {
		HKGLoginCredential.migrate(this);
	}

	public void onUserAction() {
		new MaterialDialog.Builder(this)
				.items(getString(SidebarProfileAdapter.isMemberProfile() ? R.string.profile : R.string.login),
						getString(R.string.main_switch_account), getString(R.string.main_account_manager))
				.itemsCallback(new UserActionCallback(this)).show();
	}

	/**
	 * Switches between the search box and the title; null keeps the current mode.
	 */
	public void updateActionBar(Boolean search) {
		if (search != null) {
			searching = search;
		}
		if (searching) {
			searchInput.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line,
					Database.getSearchHistory(this).getSavedData()));
			getSupportActionBar().setCustomView(searchInput);
			searchInput.requestFocus();
		} else {
			getSupportActionBar().setCustomView(abvh.layout);
			updateTitle();
		}
		supportInvalidateOptionsMenu();
	}

	public void updateTitle() {
		abvh.getTitle().setText(mSwitchDrawerFragment.getForum().getForumName());
		abvh.getSubtitle().setVisibility(View.VISIBLE);
	}

	/**
	 * After every successful login. last_login is first written here; SidebarProfileAdapter needs it
	 * to restore the session on the next start.
	 */
	public void userLoggedIn(boolean refresh) {
		getSP(this).edit().putLong("last_login", System.currentTimeMillis()).apply();
		unleashNsfw(this);
		supportInvalidateOptionsMenu();
		if (refresh) {
			refresh();
		}
	}

	/**
	 * Drops the session; removeCredential also forgets the current (first) saved account.
	 */
	public void userLogout(boolean refresh, boolean removeCredential) {
		getCookieStore(this).clear();
		getSP(this).edit().remove("last_login").apply();
		if (removeCredential && !Database.getLoginCredentials(this).getSavedData().isEmpty()) {
			Database.getLoginCredentials(this).getSavedData().remove(0);
			new LogoutTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		getProfileAdapter().setMember(null);
		nsfwUnleashed = false;
		mSwitchDrawerFragment.getForumAdapter().refreshForums();
		supportInvalidateOptionsMenu();
		if (refresh) {
			refresh();
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public TopicListAdapter getAdapter(Fragment fragment) {
		if (topicListAdapter == null) {
			topicListAdapter = new TopicListAdapter(this);
		}
		return topicListAdapter;
	}

	@Override
	public GiftsAdapter getGiftsAdapter(Fragment fragment) {
		return null;
	}

	@Override
	public SwipeRefreshLayout getLaySwipe() {
		return laySwipe;
	}

	@Override
	public ProgressBar getProgressBar() {
		return progressBar;
	}

	@Override
	public void onListViewInited(Fragment fragment, ListView listView) {
		fab.attachToListView(listView, null, ((TopicListFragment) fragment).getScrollListener());
	}

	@Override
	public void onScrolledToPage(Fragment fragment, int page) {
		DatTopicUtils.onScrolledToPage(abvh.getSubtitle(), page);
	}

	@Override
	public void onTopOfTopicList(Fragment fragment, boolean top) {
		onTop = top;
		laySwipe.setEnabled(top);
	}

	@Override
	public void onTopicClick(AdapterView<?> parent, View view, int position, long id) {
		final HKGTopic topic = topicListAdapter.getTopics().get(position);
		if (topic.getId() != -1) {
			TopicListFragment.defaultTopicClick(this, topic, false);
		}
	}

	@Override
	public boolean onTopicLongClick(AdapterView<?> parent, View view, int position, long id) {
		return TopicListFragment.defaultTopicLongClick(this, topicListAdapter.getTopics().get(position), false);
	}

	/**
	 * Page 1 reloads the list of the selected forum; later pages are appended.
	 */
	@Override
	public void onTopicListNewPage(Fragment fragment, int page) {
		DatTopicUtils.onNewPage(this, page);
		new ReadTopicListTask((TopicListFragment) fragment, mSwitchDrawerFragment.getForum(), getAdapter(fragment),
				page, page != 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void refresh() {
		onTopicListNewPage(mTopicsHolderFragment, 1);
	}

	@Override
	public ReplyFragment getReplyFragment() {
		return replyFragment;
	}

	@Override
	public boolean isReplyFragmentVisible() {
		return replyFragmentContainer.getVisibility() == View.VISIBLE;
	}

	/**
	 * Showing the icons stretches the panel over the list, below the toolbar; hiding them puts back
	 * the saved layout.
	 */
	@Override
	public void onIconsToggle(boolean toIconsVisible) {
		if (toIconsVisible) {
			savedLayoutParams = replyFragmentContainer.getLayoutParams();
			final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
			replyFragmentContainer.setLayoutParams(layoutParams);
		} else {
			replyFragmentContainer.setLayoutParams(savedLayoutParams);
		}
	}

	/**
	 * New topic: title and content are required; unresolved [datImg] uploads block the post, or
	 * need a confirmation when "force_wait_datquote_datimg" is off. The chain then runs
	 * BannedWordsCheckRunnable, PostPreviewRunnable, NewTopicRunnable and NewTopicTask.
	 */
	@Override
	public void onReply(String subject, String message) {
		if (subject == null || subject.isEmpty()) {
			Toast.makeText(this, R.string.reply_no_title, Toast.LENGTH_SHORT).show();
			replyFragment.onChangeNewTopicTitle();
			return;
		}
		if (message.isEmpty()) {
			Toast.makeText(this, R.string.reply_no_content, Toast.LENGTH_SHORT).show();
			return;
		}
		final Runnable post = new BannedWordsCheckRunnable(this, subject, message);
		if (message.contains("[datImg]") && message.contains("[/datImg]")) {
			if (getSP(this).getBoolean("force_wait_datquote_datimg", true)) {
				Toast.makeText(this, R.string.reply_no_wait_datimg, Toast.LENGTH_SHORT).show();
			} else {
				MiscUtils.actionPrompt(this, getString(R.string.reply_no_wait_datimg),
						getString(R.string.reply_force_no_wait_datimg), R.drawable.information, post);
			}
		} else {
			post.run();
		}
	}

	/**
	 * Forum drawer: row 0 opens GrabGold, row 1 the search box, other rows select that forum. Menu
	 * drawer: row 0 is the profile header, then SidebarProfileAdapter's menu items, each behind its
	 * privacy area.
	 */
	@Override
	public void onNavigationDrawerItemSelected(Fragment fragment, int position) {
		if (fragment instanceof ForumSelectDrawerFragment) {
			if (position == HKGForum.GRAB_GOLD.ordinal()) {
				new GrabGoldLauncher(this).run();
			} else if (position == HKGForum.SEARCH.ordinal()) {
				updateActionBar(true);
			} else {
				new ForumSelectTask(this, ((ForumSelectDrawerFragment) fragment).getForum())
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				// The starting forum is reported from the drawer's onCreate, before the list has
				// a view; onCreate's posted CrashTraceHandler loads that one
				if (mTopicsHolderFragment != null && mTopicsHolderFragment.getView() != null) {
					updateTitle();
					refresh();
				}
			}
			return;
		}
		switch (position) {
			case 0:
				openProfileInfo(this);
				break;
			case 1:
				new ProtectedActionRunnable(this, SettingsFragment.PrivacyArea.PM, new PmListLauncher(this)).run();
				break;
			case 2:
				new ProtectedActionRunnable(this, SettingsFragment.PrivacyArea.VTRA, new TopicRecordsLauncher(this)).run();
				break;
			case 3:
				if (SidebarProfileAdapter.isMemberProfile()) {
					new ProtectedActionRunnable(this, SettingsFragment.PrivacyArea.REPLY, new ProfileLauncher(this)).run();
				} else {
					Toast.makeText(this, R.string.toast_message_please_login_first, Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
				new ProtectedActionRunnable(this, SettingsFragment.PrivacyArea.LM, new LMLauncher(this)).run();
				break;
			case 5:
				new SettingsLauncher(this).run();
				break;
			case 6:
				new AboutInfoCopier(this).run();
				break;
		}
	}

	/**
	 * A long press on the header opens the member's own profile; on "about", the guide video.
	 */
	@Override
	public boolean onNavigationDrawerLongClicked(Fragment fragment, int position) {
		if (position == 0 && SidebarProfileAdapter.isMemberProfile()) {
			new ProtectedProfileOpener(this).run();
			return true;
		}
		if (position == 6) {
			new VideoLinkOpener(this).run();
			return true;
		}
		return false;
	}

	@Override
	public void showLogin(boolean showMessage) {
		if (showMessage) {
			Toast.makeText(this, R.string.toast_message_please_login_first, Toast.LENGTH_SHORT).show();
		}
		new LoginCheckTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * The drawer fragments put their own title up while a drawer shows.
	 */
	@Override
	public void onMenuDrawerClosed() {
		updateTitle();
		if (pendingRunnable != null) {
			final Runnable runnable = pendingRunnable;
			pendingRunnable = null;
			runnable.run();
		}
	}

	/**
	 * The keyboard of the search box or of the new-topic panel would cover the drawer.
	 */
	@Override
	public void onMenuDrawerDragging() {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(laySwipe.getWindowToken(), 0);
	}

	/**
	 * The FAB opens or closes the new-topic panel.
	 */
	@Override
	public void onClick(View v) {
		new ReplyVisibilityToggle(this).run();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		menu.findItem(R.id.action_logout).setVisible(SidebarProfileAdapter.isMemberProfile());
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_logout) {
			new LogoutRunnable(this).run();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Back closes, in this order, the icons or the reply panel, a drawer and the search box; then it
	 * asks before leaving, unless the user chose to leave without asking.
	 */
	@Override
	public void onBackPressed() {
		if (replyFragment != null && isReplyFragmentVisible()) {
			if (!replyFragment.hideIconsContainer()) {
				replyFragmentContainer.setVisibility(View.GONE);
			}
		} else if (mMenuDrawerFragment.isDrawerOpen() || mSwitchDrawerFragment.isDrawerOpen()) {
			mMenuDrawerFragment.getmDrawerLayout().closeDrawers();
		} else if (searching) {
			updateActionBar(false);
		} else if (getSP(this).getBoolean("topic_list_exit_no_dialog", false)) {
			finish();
		} else {
			new MaterialDialog.Builder(this).title(R.string.main_exit_title).positiveText(R.string.main_exit)
					.neutralText(R.string.main_exit_no_ask).negativeText(R.string.dialog_cancel)
					.callback(new ExitDialogCallback(this)).show();
		}
	}

	/**
	 * Holds the views of a custom action bar layout; it is bound once, in the constructor.
	 */
	public static class ActionBarViewHolder {

		/**
		 * The root view that was passed in, kept so the caller can attach it.
		 */
		public final View layout;
		@Bind(R.id.bar_title)
		TextView title;
		@Bind(R.id.bar_subtitle)
		TextView subtitle;

		public ActionBarViewHolder(View v) {
			layout = v;
			ButterKnife.bind(this, v);
		}

		public TextView getSubtitle() {
			return subtitle;
		}

		public TextView getTitle() {
			return title;
		}
	}
}
