/*
 * Shows one forum member's profile as a five-page swiper: profile fields, post record, red-hot
 * topics, and two yearly gift lists. The member comes from the launching intent, and each page
 * fetches its data through proxy requests whose handlers call back into this activity. Adapters
 * are created lazily and looked up by fragment identity, so every callback first works out which
 * page it concerns. When the shown member is the logged-in one, the profile fields can be edited
 * and password or username changes run. A reply panel is shared by topic replies and "about me"
 * editing; while it is visible, back presses and subtitles follow it.
 */
package net.seltera.dathkg_reborn.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.RequestHandle;
import com.viewpagerindicator.TitlePageIndicator;

import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.adapters.GiftsAdapter;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.adapters.TopicListAdapter;
import net.seltera.dathkg_reborn.callbacks.GiftCallback;
import net.seltera.dathkg_reborn.datHKG;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.DatColorType;
import net.seltera.dathkg_reborn.data.HKGGift.GiftMonth;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.data.HKGProxyRequest;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.fragments.ProfileFragment;
import net.seltera.dathkg_reborn.fragments.ReplyFragment;
import net.seltera.dathkg_reborn.fragments.SettingsFragment;
import net.seltera.dathkg_reborn.fragments.TopicListFragment;
import net.seltera.dathkg_reborn.interfaces.ActivityContainingTopics;
import net.seltera.dathkg_reborn.interfaces.GiftDisplayable;
import net.seltera.dathkg_reborn.interfaces.Refreshable;
import net.seltera.dathkg_reborn.interfaces.ReplyingActivity;
import net.seltera.dathkg_reborn.utils.DatStringUtils;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;
import net.seltera.dathkg_reborn.utils.DatURL;
import net.seltera.dathkg_reborn.utils.DatURLBuilder;
import net.seltera.dathkg_reborn.utils.MiscUtils;
import net.seltera.dathkg_reborn.utils.MiscUtils.PrivacyUtils;
import net.seltera.dathkg_reborn.widgets.ZoomOutPageTransformer;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

import unnamed.BlockUserResponseHandler;
import unnamed.ProfileReplyToggleRunnable;
import unnamed.ProfilePasswordConfirmCallback;
import unnamed.PasswordTextWatcher;
import unnamed.ChangePasswordResponseHandler;
import unnamed.ProfileCredentialCallback;
import unnamed.ByteLengthTextWatcher;
import unnamed.NicknameUpdateHandler;
import unnamed.BlockConfirmCallback;
import unnamed.RefreshStartTask;
import unnamed.RefreshStopTask;
import unnamed.ProfileRefreshListener;
import unnamed.GiftPageHandler;
import unnamed.TopicListPageHandler;
import unnamed.PostRecordPageHandler;
import unnamed.BannedWordCheckTask;
import unnamed.ProfilePageChangeListener;
import unnamed.ProfilePageTitleClickListener;
import unnamed.ProfileEditorWaiter;
import unnamed.SexSelectionCallback;
import unnamed.ProfileFieldInputCallback;
import unnamed.ProfileInitRunnable;
import unnamed.ProfileUpdateRunnable;

/**
 * Fragment fields are compared by reference throughout, so they must hold the exact instances the
 * pager shows. Page indices 0 to 4 map to profile, posts, red-hot, gifts and previous gifts, as
 * isFragmentHidden spells out.
 */
public class ProfileActivity extends ToolbarActivity implements ActivityContainingTopics, Refreshable, ReplyingActivity {
    private ViewPager.OnPageChangeListener pageChangeListener;
    private String subtitle;
    @Bind(R.id.profile_swipe_refresh)
    public SwipeRefreshLayout laySwipe;
    @Bind(R.id.profile_progress_bar_indeterminate) ProgressBar progressBar;
    @Bind(R.id.pager_indicator)
    TitlePageIndicator titleIndicator;

    private TopicListAdapter topicAdapter;
    private TopicListAdapter redHotAdapter;

    @Bind(R.id.profile_pager)
    public ViewPager mPager;
    private ScreenSlidePagerAdapter pagerAdapter;

    TopicListFragment topicListFragment;
    TopicListFragment redHotFragment;
    TopicListFragment giftsFragment;
    TopicListFragment previousGiftsFragment;

    ProfileFragment profileFragment;

    /**
     * The profile fragment and the post-record fragment share topicAdapter, so both always see the
     * same list. The red-hot fragment gets its own adapter. Any other fragment gets null. Each
     * adapter is built on first request and reused after that.
     */
    @Override
    public TopicListAdapter getAdapter(Fragment fragment) {
        TopicListAdapter adapter = null;
        if ((fragment == profileFragment) || (fragment == topicListFragment)) {
            if (topicAdapter == null) {
                topicAdapter = new TopicListAdapter(this);
            }
            adapter = topicAdapter;
        }
        else if (fragment == redHotFragment) {
            if (redHotAdapter == null) {
                redHotAdapter = new TopicListAdapter(this);
            }
            adapter = redHotAdapter;
        }
        return adapter;
    }

    private GiftsAdapter giftsAdapter;
    private GiftsAdapter previousGiftsAdapter;

    /**
     * The gifts fragment gets an adapter built with true and the previous-gifts fragment one built
     * with false. Any other fragment gets null. As with topics, each adapter is created lazily,
     * once.
     */
    @Override
    public GiftsAdapter getGiftsAdapter(Fragment fragment) {
        GiftsAdapter adapter = null;
        if (fragment == giftsFragment) {
            if (giftsAdapter == null) {
                giftsAdapter = new GiftsAdapter(this, R.layout.main_profile_gift_item, true);
            }
            adapter = giftsAdapter;
        }
        else if (fragment == previousGiftsFragment) {
            if (previousGiftsAdapter == null) {
                previousGiftsAdapter = new GiftsAdapter(this, R.layout.main_profile_gift_item, false);
            }
            adapter = previousGiftsAdapter;
        }
        return adapter;
    }

    /**
     * Year-keyed gift lists for the two gift pages. loadGiftsPage stores null under a year as a
     * marker that the year has already been requested.
     */
    private HashMap<Integer, List<GiftDisplayable>> giftsByYearMain;
    private HashMap<Integer, List<GiftDisplayable>> giftsByYearOther;

    // Page 1 is the current year, each further page goes one year back
    public static int getGiftYear(int page) {
        // Date.getYear counts years from 1900, so 1900 is added back. Page 1 gives the current
        // year and page 3 gives the year two before it.
        return new Date().getYear() - (page - 1) + 1900;
    }

    /**
     * Adds up giftAmount for the GiftMonth entries of that year and skips other
     * GiftDisplayable kinds. It returns 0 when the map is null, when the year is absent, or when
     * the year still holds the null "requested" marker. For example, two month entries of 3 and 5
     * give 8.
     */
    public static int getGiftCount(int year, Map<Integer, List<GiftDisplayable>> giftsByYear) {
        int count = 0;
        List<GiftDisplayable> gifts = null;
        if ((giftsByYear != null) && (gifts = giftsByYear.get(year)) != null) {
            for (GiftDisplayable gift : gifts) {
                if (gift instanceof GiftMonth) {
                    count += ((GiftMonth) gift).giftAmount;
                }
            }
        }
        return count;
    }

    /**
     * Decides between block and unblock from the logged-in member's blocked-ID list, then POSTs a
     * JSON body of the form {"block_id":uid} to the matching URL. The handler gets the state from
     * before the request, so it can tell which action was taken. An encoding failure is only
     * printed, and then no request is sent.
     */
    public static void executeToggleBlock(Context context, HKGMember member, boolean notifyResult, Runnable onFinished) {
        boolean blocked = SidebarProfileAdapter.getMember().getBlockedMemberIDs().contains(member.getUid());
        String URL = !blocked ? new DatURLBuilder(DatURL.BLOCK_USER).getURL()
                : new DatURLBuilder(DatURL.UNBLOCK_USER).getURL();
        Header[] headers = {new BasicHeader("Content-Type", "application/json; charset=utf-8")};
        try {
            MainActivity.getAsyncHTTPClient(context)
                    .post(context, URL, headers,
                            new StringEntity(String.format("{\"block_id\":%s}", member.getUid()), "UTF-8"),
                            "application/json",
                            new BlockUserResponseHandler(notifyResult, context, member, onFinished, blocked));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set only when a member has been resolved in onCreate. It is never null after that.
     */
    private boolean reloginAttempted;
    private boolean retrying;
    private ReplyFragment replyFragment;
    @Bind(R.id.reply_container) public FrameLayout replyFragmentContainer;
    private HKGMember member;

    /**
     * Chooses the filter type sent by loadProfilePage: true sends "owner" and false sends "all".
     * It is only changed from the posts page menu.
     */
    private boolean ownerFilterOn = false;
    /**
     * Handle of the most recent page request. Every load overwrites it, so cancelling it only
     * stops the latest one.
     */
    private RequestHandle pendingRequest;
    private ProgressDialog progressDialog;

    public static ProgressDialog getProgressDialog(ProfileActivity activity) {
        return activity.progressDialog;
    }

    public static void setProgressDialog(ProfileActivity activity, ProgressDialog dialog) {
        activity.progressDialog = dialog;
    }

    public static boolean isReloginAttempted(ProfileActivity activity) {
        return activity.reloginAttempted;
    }

    public static void setReloginAttempted(ProfileActivity activity, boolean attempted) {
        activity.reloginAttempted = attempted;
    }

    public static boolean isRetrying(ProfileActivity activity) {
        return activity.retrying;
    }

    public static void setRetrying(ProfileActivity activity, boolean retrying) {
        activity.retrying = retrying;
    }

    public static void accessSetSubtitle(ProfileActivity activity, String subtitle) {
        activity.subtitle = subtitle;
    }

    public static ScreenSlidePagerAdapter accessPagerAdapter(ProfileActivity activity) {
        return activity.pagerAdapter;
    }

    public static ViewPager.OnPageChangeListener getPageListener(ProfileActivity activity) {
        return activity.pageChangeListener;
    }

    public static TopicListAdapter getTopicListAdapter(ProfileActivity activity) {
        return activity.topicAdapter;
    }

    public static TopicListAdapter getRedHotAdapter(ProfileActivity activity) {
        return activity.redHotAdapter;
    }

    public static TopicListFragment getRedHotListView(ProfileActivity activity) {
        return activity.redHotFragment;
    }

    public static TopicListFragment getGiftsReceivedListView(ProfileActivity activity) {
        return activity.giftsFragment;
    }

    public static TopicListFragment getGiftsSentListView(ProfileActivity activity) {
        return activity.previousGiftsFragment;
    }

    public static HashMap<Integer, List<GiftDisplayable>> getGiftsReceivedByYear(ProfileActivity activity) {
        return activity.giftsByYearMain;
    }

    public static HashMap<Integer, List<GiftDisplayable>> getGiftsSentByYear(ProfileActivity activity) {
        return activity.giftsByYearOther;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_profile);
        // A serialized member extra takes priority. Without one, the uid is read from the "userid"
        // query parameter of the intent data.
        member = (HKGMember) getIntent().getSerializableExtra("member");
        if (member == null) {
            int userID = 199152;
            try {
                // A missing data URI, a missing parameter or a non-numeric value all land in the
                // catch. The default userID is then kept and an error toast is shown.
                userID = Integer.valueOf(getIntent().getData().getQueryParameter("userid"));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, getText(R.string.profile_uid_parse_error), Toast.LENGTH_LONG).show();
            }
            member = new HKGMember(userID, getResources().getString(R.string.main_profile_nickname_unseen));
        }
        // When this is the logged-in member, the shared instance replaces the local one, so edits
        // and the blocked-ID list are the same object the sidebar uses.
        if (member.equals(SidebarProfileAdapter.getMember()))
            member = SidebarProfileAdapter.getMember();
        laySwipe.setColorSchemeColors(DatColorTheme.getColor(this, DatColorType.POST_COLOR_SELECTED));
        // Pull-to-refresh stays off until onTopOfTopicList turns it on for the post list.
        laySwipe.setEnabled(false);
        laySwipe.setOnRefreshListener(new ProfileRefreshListener(this));
        pagerAdapter = new ScreenSlidePagerAdapter(this, getSupportFragmentManager());
        // The offscreen limit is set to the page count, so all five fragments stay alive and keep
        // their lists while the user swipes.
        mPager.setOffscreenPageLimit(pagerAdapter.getCount());
        mPager.setPageTransformer(true, new ZoomOutPageTransformer());
        mPager.setAdapter(pagerAdapter);
        pageChangeListener = new ProfilePageChangeListener(this);
        titleIndicator.setViewPager(mPager);
        titleIndicator.setOnPageChangeListener(pageChangeListener);
        titleIndicator.setFooterColor(DatColorTheme.getColor(this, DatColorType.TITLE_INDICATOR_LINE_COLOR));
        titleIndicator.setBackgroundColor(DatColorTheme.getColor(this, DatColorType.TITLE_INDICATOR_BACKGROUND_COLOR));
        titleIndicator.setLinePosition(TitlePageIndicator.LinePosition.Top);
        titleIndicator.setOnCenterItemClickListener(new ProfilePageTitleClickListener(this));

        // On API 21 and later the progress bar gets a negative top margin of 7dp.
        if (Build.VERSION.SDK_INT >= 21)
            MiscUtils.setMargins(progressBar, 0, MiscUtils.dpToPx(this, -7), 0, 0);

        // The "target_page" extra picks the starting page and defaults to the profile page, 0.
        switchTo(getIntent().getIntExtra("target_page", 0));
    }

    /**
     * The listener is called directly as well, so the page-selection logic also runs when the
     * index doesn't change, as on the first page at startup.
     */
    public void switchTo(int pageIndex) {
        titleIndicator.setCurrentItem(pageIndex);
        pageChangeListener.onPageSelected(pageIndex);
    }

    /**
     * The title falls back to a generic profile string when outdoor mode is on or the profile
     * title is set to hidden. Otherwise it is the member's username.
     */
    public void updateActionBar() {
        final ActionBar ab = getSupportActionBar();
        ab.setTitle(MainActivity.getSP(this).getBoolean("outdoor_fast_on", false) ||
                SettingsFragment.HiddenArea.PROFILE_TITLE.isHidden(this) ?
                getString(R.string.tab_profile_title) :
                member.getUsername());
        // The subtitle field is pushed to the bar when it appears where none was shown, when it is
        // cleared while one is shown, or when it differs from the one shown.
        if ((ab.getSubtitle() == null) && (subtitle != null))
            ab.setSubtitle(subtitle);
        else if ((ab.getSubtitle() != null) && (subtitle == null))
            ab.setSubtitle(null);
        else if ((ab.getSubtitle() != null) && (!ab.getSubtitle().equals(subtitle)))
            ab.setSubtitle(subtitle);
        ab.setDisplayHomeAsUpEnabled(true);
        invalidateOptionsMenu(); // Refresh menu for different sub pages

    }

    /**
     * Handles a tap on a field row. The field name is the row's resource entry name without
     * "profile_". The label is the first child's text with colons and ellipses removed and
     * trailing whitespace or NBSP trimmed. The value is the second child.
     */
    public void onFieldClick(View v) {
        final RelativeLayout clicked = (RelativeLayout) v;
        String fieldName = getResources().getResourceEntryName(clicked.getId()).replace("profile_", "");
        String fieldEntryName = ((TextView) clicked.getChildAt(0)).getText().toString().replace(":", "").replace
                ("…", "").trim().replaceAll("[\\s\\u00A0]+$", "");
        final TextView fieldEntryValue = ((TextView) clicked.getChildAt(1));
        // On the user's own profile, "abtme" is edited in the reply panel, and ProfileEditorWaiter
        // runs on the thread pool alongside it.
        if (member.equals(SidebarProfileAdapter.getMember()) && fieldName.equals("abtme")) {
            showReplyFragment();
            new ProfileEditorWaiter(this, fieldEntryValue).executeOnExecutor(AsyncTask
                    .THREAD_POOL_EXECUTOR);
        }
        else if (!member.equals(SidebarProfileAdapter.getMember())) {
            // On someone else's profile a tap only copies the value, with NBSPs stripped, and no
            // dialog opens.
            DatStringUtils.copyMe(this, fieldEntryName, null, fieldEntryValue.getText().toString()
                    .replace("\u00A0",
                            "")
                    .trim(), null);
            return;
        }
        else if (member.equals(SidebarProfileAdapter.getMember())) {
            final MaterialDialog.Builder fieldEntryDialogBuilder = new MaterialDialog.Builder(this);
            fieldEntryDialogBuilder
                    .title(MessageFormat.format(getString(R.string.profile_editor_edit_dialog_title), fieldEntryName));
            fieldEntryDialogBuilder.positiveText(R.string.dialog_done);
            fieldEntryDialogBuilder.showListener(DatColorTheme.getShowListener());
            fieldEntryDialogBuilder.iconRes(R.drawable.information_black);
            // "re_interested" becomes a two-item multi-choice dialog. Item 0 (male) is preselected
            // when the value contains 男 and item 1 (female) when it contains 女, so a value holding
            // both preselects [0, 1].
            if (fieldName.equalsIgnoreCase("re_interested")) {
                List<Integer> indices = new ArrayList<>();
                if (fieldEntryValue.getText().toString().contains("男"))
                    indices.add(0);
                if (fieldEntryValue.getText().toString().contains("女"))
                    indices.add(1);
                fieldEntryDialogBuilder
                        .items(getString(R.string.profile_sex_male), getString(R.string.profile_sex_female));
                fieldEntryDialogBuilder
                        .itemsCallbackMultiChoice(indices.toArray(new Integer[indices.size()]),
                                new SexSelectionCallback(this, clicked, fieldEntryValue));
            }
            else
                fieldEntryDialogBuilder
                        .input(fieldEntryName, fieldEntryValue.getText().toString().replace
                                        ("\u00A0", "").trim(),
                                new ProfileFieldInputCallback(this, clicked
                                        ));
            fieldEntryDialogBuilder.show();
        }
    }

    public ProfileFragment getmProfileFragment() {
        // Reads the fragment from the pager adapter at index 0 rather than from the
        // profileFragment field.
        return ((ProfileFragment) pagerAdapter.getItem(0));
    }

    public TopicListFragment getmTopicListFragment() {
        return topicListFragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        int currentPage = mPager.getCurrentItem();
        // Page 0 shows the self menu only when logged in as this member. Page 1 shows the posts
        // filter menu. Other pages add no items.
        if (currentPage == 0) {
            if (SidebarProfileAdapter.isMemberProfile() && SidebarProfileAdapter.getMember().equals(member))
                getMenuInflater().inflate(R.menu.menu_main_profile_self, menu);
            else
                getMenuInflater().inflate(R.menu.menu_main_profile_member, menu);
        }
        if (currentPage == 1) {
            getMenuInflater().inflate(R.menu.menu_main_profile_posts, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the activity. Every other item is interpreted according to the
        // current page.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        else {
            int currentPage = mPager.getCurrentItem();
            if (currentPage == 0) {
                switch (item.getItemId()) {
                    case R.id.action_show_private_info:
                        showPrivateInfo();
                        break;
                    case R.id.action_change_password:
                        Toast.makeText(this, getString(R.string.please_wait_indefinite), Toast.LENGTH_LONG).show();
                        // Password and username changes are routed through runDangerousAction, and
                        // the toast tells the user to wait while the runnable is prepared.
                        PrivacyUtils.runDangerousAction(this, new ProfileInitRunnable(this), null);
                        break;
                    case R.id.action_change_username:
                        Toast.makeText(this, getString(R.string.please_wait_indefinite), Toast.LENGTH_LONG).show();
                        PrivacyUtils.runDangerousAction(this, new ProfileUpdateRunnable(this), null);
                        break;
                    case R.id.action_block_member:
                        toggleBlock();
                        break;
                    case R.id.action_gift_member:
                        showGiftDialog();
                        break;
                    case R.id.action_share_profile:
                        shareProfile();
                        break;
                }
            }
            else if (currentPage == 1) { // 1 if posts
                // Each filter item only acts when it would change ownerFilterOn. The request in
                // flight is cancelled so its page can't land after the switch, and refresh then
                // reloads page 1 with the new filter.
                if ((item.getItemId() == R.id.action_posts_filter_owner) && (!ownerFilterOn)) {
                    ownerFilterOn = true;
                    if (pendingRequest != null)
                        pendingRequest.cancel(true);
                    refresh();
                }
                else if ((item.getItemId() == R.id.action_posts_filter_all) && (ownerFilterOn)) {
                    ownerFilterOn = false;
                    if (pendingRequest != null)
                        pendingRequest.cancel(true);
                    refresh();
                }
            }
        }
        // Every item counts as handled, including ones that matched nothing.
        return true;
    }

    /**
     * The fragment is created and committed only once. Later calls only show the container again,
     * so draft text kept in the existing fragment survives being hidden.
     */
    public void showReplyFragment() {
        if (replyFragment == null) {
            replyFragmentContainer.setVisibility(View.VISIBLE);
            replyFragment = ReplyFragment.newInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim
                    .slide_in_right, R.anim.slide_out_left);
            ft.replace(R.id.reply_container, replyFragment).commit();
        }
        else
            replyFragmentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Requires a login. If the profile-info privacy area is protected, the reply toggle runs
     * through runProtectedAction; otherwise it runs right away.
     */
    private void showPrivateInfo() {
        if (!SidebarProfileAdapter.isMemberProfile())
            Toast.makeText(this, getString(R.string.toast_message_please_login_first), Toast.LENGTH_SHORT).show();
        else {
            final Runnable showReplyFragment = new ProfileReplyToggleRunnable(this);
            if (SettingsFragment.PrivacyArea.PROFILE_INFO.isProtected(this)) {
                PrivacyUtils.runProtectedAction(this, showReplyFragment, null);
            }
            else {
                showReplyFragment.run();
            }
        }
    }

    /**
     * One watcher listens to both the password and confirmation fields and also gets the
     * byte-length view.
     */
    private void showPasswordDialog() {
        View customView = getLayoutInflater().inflate(R.layout.main_profile_dialog_customview_password, null);
        EditText password = (EditText) ButterKnife.findById(customView, R.id.password_password);
        EditText confirmation = (EditText) ButterKnife.findById(customView, R.id.password_confirmation);
        TextView byteLength = (TextView) ButterKnife.findById(customView, R.id.password_byte_length);
        final MaterialDialog show = new MaterialDialog.Builder(this).title(R.string.change_password_title)
                .customView(customView, false).positiveText(R.string.dialog_done)
                .callback(new ProfilePasswordConfirmCallback(this,
                        password)).show();
        TextWatcher textWatcher = new PasswordTextWatcher(this
                , show,
                byteLength, password,
                confirmation);
        password.addTextChangedListener(textWatcher);
        confirmation.addTextChangedListener(textWatcher);
        // The watcher is run once by hand so it checks the initial empty content before any typing
        // happens.
        textWatcher.afterTextChanged(password.getText());
    }

    public static void showPasswordDialog(ProfileActivity activity) {
        activity.showPasswordDialog();
    }

    /**
     * Logs an analytics event and keeps the progress dialog in a field. It then starts with a GET
     * of the change-password URL, and the handler receives the clear password and that URL to
     * continue.
     */
    private void changePassword(String passwordClear) {
        final datHKG application = (datHKG) getApplication();
        Tracker mTracker = application.getTracker(datHKG.TrackerName.GLOBAL_TRACKER); // Get tracker.
        mTracker.send(new HitBuilders.EventBuilder().setAction("Change password").build());
        String profileURL = new DatURLBuilder(DatURL.CHANGE_PASSWORD).getURL();
        this.progressDialog = ProgressDialog.show(this, getString(R.string.dialog_prepare_to_change_password),
                getString(R.string
                        .dialog_please_wait));
        MainActivity.getAsyncHTTPClient(this).get(profileURL, new ChangePasswordResponseHandler(this,
                passwordClear,
                profileURL));
    }

    public static void changePassword(ProfileActivity activity, String passwordClear) {
        activity.changePassword(passwordClear);
    }

    private void showUsernameDialog() {
        View customView = getLayoutInflater().inflate(R.layout.main_profile_dialog_customview_username, null);
        EditText username = (EditText) ButterKnife.findById(customView, R.id.username_edittext);
        // The field is prefilled with the current username, and suggestions are turned off.
        username.setText(SidebarProfileAdapter.getMember().getUsername());
        username.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        TextView byteLength = (TextView) ButterKnife.findById(customView, R.id.username_byte_length);
        final MaterialDialog show = new MaterialDialog.Builder(this).title(R.string.profile_change_username_title)
                .customView(customView, false).positiveText(R.string.dialog_done)
                .callback(new ProfileCredentialCallback(this,
                        username)).show();
        TextWatcher textWatcher = new ByteLengthTextWatcher(ProfileActivity.this, show,
                byteLength);
        username.addTextChangedListener(textWatcher);
        // As with the password dialog, the watcher runs once up front to evaluate the prefilled
        // name.
        textWatcher.afterTextChanged(username.getText());
    }

    public static void showUsernameDialog(ProfileActivity activity) {
        activity.showUsernameDialog();
    }

    private void changeUsername(String usernameClear) {
        final datHKG application = (datHKG) getApplication();
        Tracker mTracker = application.getTracker(datHKG.TrackerName.GLOBAL_TRACKER); // Get tracker.
        mTracker.send(new HitBuilders.EventBuilder().setAction("Change username").build());
        // The requested name is kept in pendingUsername before the request starts.
        pendingUsername = usernameClear;
        String profileURL = new DatURLBuilder(DatURL.CHANGE_USERNAME).getURL();
        this.progressDialog = ProgressDialog.show(this, getString(R.string.dialog_prepare_to_change_username),
                getString(R.string
                        .dialog_please_wait));
        MainActivity.getAsyncHTTPClient(this).get(profileURL, new NicknameUpdateHandler(this,
                usernameClear,
                profileURL));
    }

    public static void changeNickname(ProfileActivity activity, String usernameClear) {
        activity.changeUsername(usernameClear);
    }

    private String pendingUsername;

    public static String getPendingNickname(ProfileActivity activity) {
        return activity.pendingUsername;
    }

    public static void setPendingNickname(ProfileActivity activity, String username) {
        activity.pendingUsername = username;
    }

    /**
     * Requires a login. Blocking oneself while not yet on the list asks for confirmation first.
     * Every other case, including unblocking oneself, toggles right away with a result
     * notification and no finish callback.
     */
    private void toggleBlock() {
        if (!SidebarProfileAdapter.isMemberProfile())
            Toast.makeText(this, getString(R.string.toast_message_please_login_first), Toast.LENGTH_SHORT).show();
        else if (SidebarProfileAdapter.getMember().equals(member) && !SidebarProfileAdapter.getMember()
                .getBlockedMemberIDs().contains(member.getUid())) {
            new MaterialDialog.Builder(this)
                    .title(R.string.blacklist_action_self_title)
                    .content(R.string.blacklist_action_self_content)
                    .positiveText(R.string.dialog_blacklist)
                    .positiveColor(DatColorTheme.getColor(this, DatColorType.NEGATIVE_COLOR))
                    .negativeText(R.string.dialog_cancel)
                    .callback(new BlockConfirmCallback(this))
                    .show();
        }
        else {
            executeToggleBlock(this, member, true, null);
        }
    }

    /**
     * Positive and negative buttons pick the "main" and "other" gift options, and GiftCallback
     * receives the member to act on.
     */
    private void showGiftDialog() {
        MaterialDialog.Builder buttonDialogBuilder = new MaterialDialog.Builder(this);
        buttonDialogBuilder.title(R.string.main_profile_gift_button);
        buttonDialogBuilder.content(R.string.gifter_dialog);
        buttonDialogBuilder.positiveText(R.string.gifter_dialog_main);
        buttonDialogBuilder.negativeText(R.string.gifter_dialog_other);
        buttonDialogBuilder.negativeColor(DatColorTheme.getColor(this, DatColorType.NEGATIVE_COLOR));
        buttonDialogBuilder.callback(new GiftCallback(this, member));
        buttonDialogBuilder.show();
    }

    private void shareProfile() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The shared text fills the template with username as {0}, uid as {1} and the profile URL
        // as {2}.
        String URL = new DatURLBuilder(DatURL.PROFILE_CLEAN).setUserID(member.getUid()).getURL();
        sendIntent.putExtra(Intent.EXTRA_TEXT, MessageFormat.format(getString(R.string
                        .profile_intent_share_template),
                member.getUsername(),
                member.getUid(),
                URL));
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    public HKGMember getMember() {
        return member;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onTopOfTopicList(Fragment fragment, boolean topOfList) {
        // Pull-to-refresh is only enabled for the post-record list, only on page 1, and only while
        // that list is scrolled to the top.
        if (fragment == topicListFragment)
            laySwipe.setEnabled(topOfList && (mPager.getCurrentItem() == 1));
    }

    @Override
    public void onTopicListNewPage(Fragment fragment, int pageNumber) {
        // Sends the page request to the loader for whichever fragment asked. Both gift fragments
        // share loadGiftsPage. DatTopicUtils.onNewPage runs for every fragment, including the
        // profile page, which triggers no load.
        if (fragment == topicListFragment) {
            loadProfilePage(pageNumber);
        }
        else if (fragment == redHotFragment) {
            loadRedHotPage(pageNumber);
        }
        else if ((fragment == giftsFragment) || (fragment == previousGiftsFragment)) {
            loadGiftsPage(pageNumber);
        }
        DatTopicUtils.onNewPage(this, pageNumber);
    }

    /**
     * With enableRefresh, the swipe indicator shows and the per-list inline spinners are off.
     * Without it, only the inline spinners show. The getAdapter calls also create any adapter that
     * doesn't exist yet, and any exception is only printed.
     */
    public void startProgress(boolean enableRefresh) {
        try {
            getProgressBar().setVisibility(View.VISIBLE);
            if (enableRefresh) {
                laySwipe.post(new RefreshStartTask(this));
                getGiftsAdapter(giftsFragment).showIndeterminateProgress(false);
                getGiftsAdapter(previousGiftsFragment).showIndeterminateProgress(false);
                getAdapter(redHotFragment).showIndeterminateProgress(false);
                getAdapter(topicListFragment).showIndeterminateProgress(false);
            }
            else {
                getGiftsAdapter(giftsFragment).showIndeterminateProgress(true);
                getGiftsAdapter(previousGiftsFragment).showIndeterminateProgress(true);
                getAdapter(redHotFragment).showIndeterminateProgress(true);
                getAdapter(topicListFragment).showIndeterminateProgress(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopProgress() {
        try {
            // Posted to the swipe layout, so the stop runs on the UI thread after work already
            // queued there.
            laySwipe.post(new RefreshStopTask(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a year only when the main map has no key for it. The null marker stored before the
     * request keeps later calls from requesting that year again. Both gift pages use the same year
     * check, so one request serves a year for either fragment.
     */
    private void loadGiftsPage(int pageNumber) {
        int year = getGiftYear(pageNumber);
        if ((giftsByYearMain == null || !giftsByYearMain.containsKey(year))) {
            if (giftsByYearMain == null)
                giftsByYearMain = new HashMap<>();
            if (giftsByYearOther == null)
                giftsByYearOther = new HashMap<>();
            if (!giftsByYearMain.containsKey(year))
                giftsByYearMain.put(year, null);
            String URL = new DatURLBuilder(DatURL.GIFT).setUserID(member.getUid()).setYear(year).getURL();
            pendingRequest = new HKGProxyRequest(URL, false, null).handle(this, true,
                    new GiftPageHandler(this, pageNumber, year));
        }
    }

    private void loadRedHotPage(int pageNumber) {
        // A page-1 request is skipped while page 1 is already marked pending, so repeated page-1
        // calls send one request. Pages other than 1 are always requested, and they also mark page
        // 1 pending if it wasn't.
        if ((pageNumber != 1) || (!redHotFragment.getPendingPages().contains(1))) {
            if (!redHotFragment.getPendingPages().contains(1))
                redHotFragment.getPendingPages().add(1);
            String URL = new DatURLBuilder(DatURL.RED_HOT).setUserID(member.getUid()).setPage(pageNumber).getURL();
            pendingRequest = new HKGProxyRequest(URL, false, null).setCookies("").handle(this, true,
                    new TopicListPageHandler(this, pageNumber));
        }
    }

    /**
     * Nothing is deduplicated here: each call sends a request for the page with the current filter
     * type and replaces pendingRequest.
     */
    private void loadProfilePage(int pageNumber) {
        String URL = new DatURLBuilder(DatURL.PROFILE).setUserID(member.getUid()).setPage(pageNumber)
                .setFilterType(ownerFilterOn ? "owner" : "all").getURL();
        pendingRequest = new HKGProxyRequest(URL, false, null).setCookies("").handle(this, true,
                new PostRecordPageHandler(this, pageNumber));
    }

    /**
     * The title is refreshed first. The subtitle is only rebuilt for a visible, non-profile
     * fragment, and the bar is then refreshed again to show it.
     */
    @Override
    public void onScrolledToPage(Fragment fragment, int pageNumber) {
        updateActionBar();
        if ((fragment != profileFragment) && (!isFragmentHidden(fragment))) {
            // An open reply panel takes over the subtitle: an edit indicator on the user's own
            // profile, a reply indicator otherwise.
            if (isReplyFragmentVisible())
                if (member.equals(SidebarProfileAdapter.getMember()))
                    subtitle = this.getString(R.string.profile_edit_indicator);
                else
                    subtitle = this.getString(R.string.reply_indicator);
            else if ((fragment == previousGiftsFragment) || (fragment == giftsFragment)) {
                // Page 1 shows only the current year's count from the matching year map.
                if (pageNumber == 1) {
                    int year = new Date().getYear() + 1900;
                    if (fragment == previousGiftsFragment)
                        subtitle = MessageFormat.format(getResources().getString(R
                                        .string.profile_syndrome_gift_count),
                                String.valueOf(year),
                                getGiftCount
                                        (year,
                                                giftsByYearOther));
                    else
                        subtitle = MessageFormat.format(getResources().getString(R
                                        .string.profile_syndrome_gift_count),
                                String.valueOf(year),
                                getGiftCount
                                        (year,
                                                giftsByYearMain));
                }
                else {
                    // Same years as getGiftYear(pageNumber) and getGiftYear(pageNumber - 1). Page
                    // 3 shows the count two years back, then the one for one year back, joined by
                    // " / ".
                    int year = new Date().getYear() + 1900 - pageNumber + 1;
                    int nextYear = new Date().getYear() + 1900 - pageNumber + 2;
                    if (fragment == previousGiftsFragment)
                        subtitle = MessageFormat.format("{0} / {1}",
                                MessageFormat.format(getResources().getString(R
                                                .string.profile_syndrome_gift_count),
                                        String.valueOf
                                                (year),
                                        getGiftCount(year,
                                                giftsByYearOther)),
                                MessageFormat.format(getResources().getString(R
                                                .string.profile_syndrome_gift_count),
                                        String.valueOf
                                                (nextYear),
                                        getGiftCount(nextYear,
                                                giftsByYearOther)));
                    else
                        subtitle = MessageFormat.format("{0} / {1}",
                                MessageFormat.format(getResources().getString(R
                                                .string.profile_syndrome_gift_count),
                                        String.valueOf
                                                (year),
                                        getGiftCount(year,
                                                giftsByYearMain)),
                                MessageFormat.format(getResources().getString(R
                                                .string.profile_syndrome_gift_count),
                                        String.valueOf
                                                (nextYear),
                                        getGiftCount(nextYear,
                                                giftsByYearMain)));
                }
            }
            else {
                // Other lists let DatTopicUtils handle the bar and keep the page it shows. When it
                // reports false, the subtitle is cleared.
                if (DatTopicUtils.onScrolledToPage(this, getSupportActionBar(), pageNumber))
                    subtitle = getSupportActionBar().getSubtitle().toString();
                else
                    subtitle = null;
            }
            updateActionBar();
        }
    }

    /**
     * A fragment counts as visible only when it is the one assigned to the pager's current index.
     * Any fragment that isn't one of the five, or is on another page, counts as hidden.
     */
    public boolean isFragmentHidden(Fragment fragment) {
        return !(((fragment == profileFragment) && (mPager.getCurrentItem() == 0)) ||
                ((fragment == topicListFragment) && (mPager.getCurrentItem() == 1)) ||
                ((fragment == redHotFragment) && (mPager.getCurrentItem() == 2)) ||
                ((fragment == giftsFragment) && (mPager.getCurrentItem() == 3)) ||
                ((fragment == previousGiftsFragment) && (mPager.getCurrentItem() == 4)));
    }

    @Override
    public void onListViewInited(Fragment fragment, ListView lv) {
        // Dividers are removed from every list, and only the gift lists get the white selector.
        lv.setDivider(null);
        lv.setDividerHeight(0);
        if ((fragment == giftsFragment) || (fragment == previousGiftsFragment))
            lv.setSelector(R.color.list_selector_white);
    }

    /**
     * Expects topicAdapter to exist already, which happens through getAdapter. Pending-page
     * tracking and the list are cleared so page 1 is fetched again from scratch.
     */
    @Override
    public void refresh() {
        topicListFragment.getPendingPages().clear();
        topicAdapter.clear();
        onTopicListNewPage(topicListFragment, 1);
    }

    /**
     * Runs the scroll logic for the fragment's current page, or just refreshes the bar when it is
     * null, and does nothing while the fragment is hidden.
     */
    private void updateForFragment(TopicListFragment fragment) {
        if (!isFragmentHidden(fragment)) {
            if (fragment != null)
                onScrolledToPage(fragment, fragment.currentPage);
            else
                updateActionBar();
        }
    }

    public static void accessSetCurrentPage(ProfileActivity activity, TopicListFragment fragment) {
        activity.updateForFragment(fragment);
    }

    @Override
    public void onTopicClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter that fired the click decides which list the position indexes. Red-hot topics
        // pass true to the default handler.
        if (parent.getAdapter() == topicAdapter) {
            TopicListFragment.defaultTopicClick(this, topicAdapter.getTopics().get(position), false);
        }
        if (parent.getAdapter() == redHotAdapter) {
            TopicListFragment.defaultTopicClick(this, redHotAdapter.getTopics().get(position), true);
        }
    }

    @Override
    public boolean onTopicLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns the default handler's result for the matching list, and false for any other
        // adapter.
        if (parent.getAdapter() == topicAdapter) {
            return TopicListFragment.defaultTopicLongClick(this, topicAdapter.getTopics().get(position), false);
        }
        if (parent.getAdapter() == redHotAdapter) {
            return TopicListFragment.defaultTopicLongClick(this, redHotAdapter.getTopics().get(position), true);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // While the reply panel is visible, back first lets the fragment close its icons panel.
        // Only when it reports nothing to close is the panel hidden and page selection rerun to
        // restore the subtitle and menu.
        if (replyFragment != null && isReplyFragmentVisible()) {
            if (!replyFragment.hideIconsContainer()) {
                replyFragmentContainer.setVisibility(View.GONE);
                pageChangeListener.onPageSelected(mPager.getCurrentItem());
            }
        }
        else {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Relaunches this same intent so onCreate runs again, then finishes the current instance.
     */
    public void restart() {
        startActivity(getIntent());
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When no MainActivity instance exists, one is started with the "exit" extra set to true.
        if (MainActivity.getInstance() == null) {
            Intent mainActivity = new Intent(this, MainActivity.class);
            mainActivity.putExtra("exit", true);
            startActivity(mainActivity);
        }
    }

    /**
     * Expects replyFragment to be non-null. Clearing the field afterwards makes the next
     * showReplyFragment build a fresh fragment.
     */
    public void destroyReplyFragment() {
        replyFragmentContainer.setVisibility(View.GONE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        ft.remove(replyFragment).commit();
        replyFragment = null;
    }

    @Override
    public void onReply(final String newPostTitle, String replyContent) {
        // A title is required only when replying from someone else's profile. Own-profile edits
        // may have none, and the fragment is sent to its title input.
        if (!member.equals(SidebarProfileAdapter.getMember()) && (newPostTitle == null || newPostTitle.isEmpty())) {
            Toast.makeText(this, R.string.reply_no_title, Toast.LENGTH_SHORT).show();
            replyFragment.onChangeNewTopicTitle();
            return;
        }
        if (replyContent.isEmpty()) {
            Toast.makeText(this, R.string.reply_no_content, Toast.LENGTH_SHORT).show();
            return;
        }
        final Runnable finishPost = new BannedWordCheckTask(this, newPostTitle, replyContent);
        // Content holding both image tags is only sent right away when there are none. With
        // "force_wait_datquote_datimg" on (the default), the user just gets a toast and nothing is
        // sent. With it off, a prompt lets them send anyway.
        if (replyContent.contains("[datImg]") && replyContent.contains("[/datImg]")) {
            if (MainActivity.getSP(this).getBoolean("force_wait_datquote_datimg", true))
                Toast.makeText(this, R.string.reply_no_wait_datimg,
                        Toast.LENGTH_SHORT).show();
            else
                MiscUtils.actionPrompt(this, getString(R.string.reply_no_wait_datimg),
                        getString(R.string.reply_force_no_wait_datimg),
                        R.drawable.information, finishPost);
        }
        else
            finishPost.run();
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
    public ReplyFragment getReplyFragment() {
        return replyFragment;
    }

    @Override
    public boolean isReplyFragmentVisible() {
        // Visibility of the container, not whether the fragment exists, decides whether the reply
        // panel counts as open.
        return replyFragmentContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Container layout saved while the icons panel is shown. It is restored on hide, so a hide
     * must follow a show or null is applied.
     */
    private ViewGroup.LayoutParams savedLayoutParams;

    @Override
    public void onIconsToggle(boolean toIconsVisible) {
        // Showing icons stretches the reply container to fill the parent below
        // pager_indicator_hacked. Hiding them puts back the saved layout.
        if (toIconsVisible) {
            savedLayoutParams = replyFragmentContainer.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout
                    .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.pager_indicator_hacked);
            replyFragmentContainer.setLayoutParams(layoutParams);
        }
        else
            replyFragmentContainer.setLayoutParams(savedLayoutParams);
    }

    /*
     * Supplies ProfileActivity's five-tab pager. Tab titles come from string resources in the same
     * order as the tabs. Each position's fragment is created once, kept in fragmentCache and also
     * stored in the matching activity field, so the activity can reach it directly. Later getItem
     * calls for a position return the cached fragment instead of creating a new one.
     */
    public static class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        final ProfileActivity activity;

        public final String[] pages;
        /**
         * Maps positions to created fragments; entries are never removed.
         */
        private final Map<Integer, Fragment> fragmentCache = new HashMap<>();

        public ScreenSlidePagerAdapter(final ProfileActivity profileActivity, final FragmentManager fm) {
            super(fm);
            activity = profileActivity;
            pages = new String[] { activity.getString(R.string.profile),
                    activity.getString(R.string.topic_list), activity.getString(R.string.gift_redhot),
                    activity.getString(R.string.profile_gifts), activity.getString(R.string.profile_gifts_previous) };
        }

        @Override
        public Fragment getItem(final int position) {
            Fragment frag = null;
            if (fragmentCache.containsKey(position)) {
                frag = fragmentCache.get(position);
            } else {
                if (position == 0) {
                    activity.profileFragment = ProfileFragment.newInstance();
                    frag = activity.profileFragment;
                } else if (position == 1) {
                    // The four list tabs use TopicListFragment with the same arguments, 20 and 5; only
                    // this tab starts with page 1 queued in its pending pages.
                    activity.topicListFragment = TopicListFragment.newInstance(20, 5);
                    activity.topicListFragment.getPendingPages().add(1);
                    frag = activity.topicListFragment;
                } else if (position == 2) {
                    activity.redHotFragment = TopicListFragment.newInstance(20, 5);
                    frag = activity.redHotFragment;
                } else if (position == 3) {
                    activity.giftsFragment = TopicListFragment.newInstance(20, 5);
                    frag = activity.giftsFragment;
                } else if (position == 4) {
                    activity.previousGiftsFragment = TopicListFragment.newInstance(20, 5);
                    frag = activity.previousGiftsFragment;
                }
                // A position outside 0 to 4 would cache and return null; getCount limits the pager to
                // those five positions.
                fragmentCache.put(position, frag);
            }
            return frag;
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return pages[position];
        }

    }
}
