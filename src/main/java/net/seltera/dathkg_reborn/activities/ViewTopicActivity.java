/*
 * Reads one topic, or a private message conversation (an HKGPMTopic), as a pager with one
 * ViewTopicPageFragment per page of 25 replies. The pages load themselves through ReadTopicTask and
 * call back here for the topic, the progress bar, the action bar, post redraws and the post
 * selection mode. The reply panel (ReplyFragment) sends through DatQuoteCheckRunnable and the rest
 * of that chain; quotes are fetched into it by insertQuote. The activity also keeps the image
 * loading state that DatImageGetter reads through ImageGetterStorage.
 */
package net.seltera.dathkg_reborn.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.RequestHandle;
import com.melnykov.fab.FloatingActionButton;
import com.snappydb.SnappydbException;
import com.viewpagerindicator.TitlePageIndicator;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.callbacks.RateTopicCallback;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.DatColorType;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.data.HKGPMTopic;
import net.seltera.dathkg_reborn.data.HKGPost;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.fragments.ReplyFragment;
import net.seltera.dathkg_reborn.fragments.ViewTopicPageFragment;
import net.seltera.dathkg_reborn.handlers.GifThread;
import net.seltera.dathkg_reborn.interfaces.ImageGetterStorage;
import net.seltera.dathkg_reborn.interfaces.QuoteClickCallback;
import net.seltera.dathkg_reborn.interfaces.ReplyingActivity;
import net.seltera.dathkg_reborn.tasks.ReadTopicTask;
import net.seltera.dathkg_reborn.utils.DatStringUtils;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;
import net.seltera.dathkg_reborn.utils.DatURL;
import net.seltera.dathkg_reborn.utils.DatURLBuilder;
import net.seltera.dathkg_reborn.utils.Database;
import net.seltera.dathkg_reborn.utils.MiscUtils;
import net.seltera.dathkg_reborn.widgets.AnimatingTextView;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import unnamed.DatQuoteCheckRunnable;
import unnamed.FinishIfNoAuthorRunnable;
import unnamed.HtmlReplaceResponseHandler;
import unnamed.JsonReplaceResponseHandler;
import unnamed.PageSelectClickListener;
import unnamed.ProgressCancelHandler;
import unnamed.RefreshPageClickListener;
import unnamed.RefreshPostsTask;
import unnamed.ReplaceTextResponseHandler;
import unnamed.ReplyEditorActionListener;
import unnamed.ScrollToPostCallback;
import unnamed.ViewTopicPageChangeListener;
import unnamed.ViewTopicRateClickListener;
import unnamed.YouTubeDataResponseHandler;

/**
 * Intent extras: "topic" (an HKGTopic or HKGPMTopic), "reply_count_unreliable",
 * "highlight_member_id", "page" and "position" (a zero-based page and a position in it), and
 * "author_mode" when it is reopened to show the topic author's posts only. Only one instance is
 * reachable through getInstance, the one created last.
 */
public class ViewTopicActivity extends ToolbarActivity implements ReplyingActivity, ImageGetterStorage, QuoteClickCallback {
    private static ViewTopicActivity instance;

    @Bind(R.id.progressBar) ProgressBar progressBar;
    @Bind(R.id.titles) public TitlePageIndicator titleIndicator;
    @Bind(R.id.pager) public ViewPager mPager;
    @Bind(R.id.replyFragmentContainer) FrameLayout replyFragmentContainer;
    @Bind(R.id.adView) AdView adView;
    @Bind(R.id.fab) public FloatingActionButton fab;

    /**
     * The page to open on and the position in it that its fragment scrolls to (only when above 0).
     */
    int startPage, startPosition;
    /**
     * Page loads that still skip reconciling the blocked members (ReadTopicTask counts it down).
     */
    public int handlingBlock;
    /**
     * Read tasks started so far; TopicLoaderRunnable runs the first three one after another.
     */
    public int tasksExecuted;
    public boolean replyCountUnreliable, topicRepliesLoadedFromCache, urlsToImages, shouldLoadAllImages, isSmoothScrolling;

    private HKGTopic topic;
    private ScreenSlidePagerAdapter mPagerAdapter;
    private ActionBarViewHolder abvh;
    private ActionMode actionMode;
    private int highlightMemberID;
    private final List<HKGMember> showOnly = new ArrayList<>();
    private final Map<String, GifThread> gifThreads = Collections.synchronizedMap(new HashMap<String, GifThread>());
    private final Set<String> clickedLoadImageURLs = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> autoLoadTooBigURLs = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> smallLoadImageURLs = Collections.synchronizedSet(new HashSet<String>());
    private ReplyFragment replyFragment;
    private ViewGroup.LayoutParams savedLayoutParams;
    /**
     * The GET that marks a bookmarked topic read; ProgressCancelHandler cancels it once bytes
     * arrive.
     */
    private RequestHandle updateRequest;
    /**
     * The rate dialog once shown; a tap on the good counter rates good only while it is null.
     */
    private MaterialDialog rating;
    private boolean adRemoved;
    private Timer timer;
    private EditText searchText;
    /**
     * The post the in-topic search stopped at; the next search starts after (or before) it.
     */
    private int searchPostNumber;

    public static ViewTopicActivity getInstance() {
        return instance;
    }

    public static ReplyFragment getReplyFragmentOf(ViewTopicActivity activity) {
        return activity.replyFragment;
    }

    public static HKGTopic getTopic(ViewTopicActivity activity) {
        return activity.topic;
    }

    public static HKGTopic getTopic2(ViewTopicActivity activity) {
        return activity.topic;
    }

    public static HKGTopic accessTopic(ViewTopicActivity activity) {
        return activity.topic;
    }

    public static MaterialDialog accessRating(ViewTopicActivity activity) {
        return activity.rating;
    }

    public static Map<String, GifThread> accessGifThreads(ViewTopicActivity activity) {
        return activity.gifThreads;
    }

    public static Set<String> getClickedLoadImageUrlSet(ViewTopicActivity activity) {
        return activity.clickedLoadImageURLs;
    }

    public static ScreenSlidePagerAdapter getPagerAdapter(ViewTopicActivity activity) {
        return activity.mPagerAdapter;
    }

    public static RequestHandle getUpdateRequest(ViewTopicActivity activity) {
        return activity.updateRequest;
    }

    /**
     * Fetches the text that replaces the marker "[datQuote]postId[/datQuote]" in the reply editor:
     * quotepm.aspx as plain text in a PM conversation, otherwise QuoteMessage.aspx (JSON) when the
     * API is preferred, else the web reply form with the quote filled in. Each handler retries
     * with one attempt fewer on failure, until none is left.
     */
    public static void insertQuote(ViewTopicActivity activity, int postId, int retriesLeft) {
        if (retriesLeft <= 0) return;
        final String original = String.format("[datQuote]%s[/datQuote]", postId);
        final DatURLBuilder builder = new DatURLBuilder(activity.topic instanceof HKGPMTopic ? DatURL.PM_QUOTE : DatURL.QUOTE_POST)
                .setOtherID(String.valueOf(postId)).setTopicID(activity.topic.getId());
        if (activity.topic instanceof HKGPMTopic) {
            MainActivity.getAsyncHTTPClient(activity).get(builder.getURL(),
                    new ReplaceTextResponseHandler(activity, original, postId, retriesLeft));
        } else if (MainActivity.getSP(activity).getBoolean("prefer_hkgolden_api", true)) {
            MainActivity.getAsyncHTTPClient(activity).get(builder.fakeUserIDAsHKGoldenApiKey(activity).getApiURL(),
                    new JsonReplaceResponseHandler(activity, original, postId, retriesLeft));
        } else {
            MainActivity.getAsyncHTTPClient(activity).get(builder.getURL(),
                    new HtmlReplaceResponseHandler(activity, original, postId, retriesLeft));
        }
    }

    /**
     * Scrolls to the next loaded post (the previous one when backwards) whose text holds the
     * search box's text, ignoring case.
     */
    public static void searchPosts(ViewTopicActivity activity, boolean backwards) {
        final String query = activity.searchText.getText().toString().trim().toLowerCase();
        final ViewTopicPageFragment frag = activity.getVTPFrag(activity.mPager.getCurrentItem());
        if (query.isEmpty() || frag == null) return;
        final List<Integer> postNumbers = new ArrayList<>(activity.topic.getReplies().keySet());
        Collections.sort(postNumbers);
        if (backwards) Collections.reverse(postNumbers);
        for (final int n : postNumbers) {
            final HKGPost post = activity.topic.getReplies().get(n);
            if ((backwards ? n < activity.searchPostNumber : n > activity.searchPostNumber)
                    && post.getBaseDocument() != null && post.getSearchContent().contains(query)) {
                activity.searchPostNumber = n;
                frag.scrollToPost(n, null);
                return;
            }
        }
        Toast.makeText(activity, R.string.view_topic_search_not_found, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_view_topic);
        topic = (HKGTopic) getIntent().getSerializableExtra("topic");
        // Set before the replies are first read, so an author-only topic keeps its own reply map
        topic.showOnlyAuthor = getIntent().getBooleanExtra("author_mode", false);
        topicRepliesLoadedFromCache = topic.getReplies().get(0).getBaseDocument() != null;
        replyCountUnreliable = getIntent().getBooleanExtra("reply_count_unreliable", false);
        highlightMemberID = getIntent().getIntExtra("highlight_member_id", 0);
        if (getIntent().hasExtra("page")) {
            startPage = getIntent().getIntExtra("page", 0);
            startPosition = getIntent().getIntExtra("position", -1);
        } else if (topic.lastViewingPostNumber > 0) {
            // Opens where the topic was last read
            startPage = DatTopicUtils.getPagesCount(topic.lastViewingPostNumber) - 1;
            startPosition = DatTopicUtils.getPosition(topic.lastViewingPostNumber);
            Toast.makeText(this, MessageFormat.format(getString(R.string.view_topic_read_position),
                    DatStringUtils.getPostNumberRepr(this, topic.lastViewingPostNumber)), Toast.LENGTH_SHORT).show();
        }

        mPagerAdapter = new ScreenSlidePagerAdapter(this, getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        titleIndicator.setViewPager(mPager);
        titleIndicator.setOnPageChangeListener(new ViewTopicPageChangeListener(this));
        titleIndicator.setOnCenterItemClickListener(new PageSelectClickListener(this));
        titleIndicator.setFooterColor(DatColorTheme.getColor(this, DatColorType.TITLE_INDICATOR_LINE_COLOR));
        titleIndicator.setBackgroundColor(DatColorTheme.getColor(this, DatColorType.TITLE_INDICATOR_BACKGROUND_COLOR));
        titleIndicator.setLinePosition(TitlePageIndicator.LinePosition.Top);
        fab.setOnClickListener(new RefreshPageClickListener(this));

        // Ads stay unless the purchase check of SettingsActivity has recorded the ad removal
        try {
            adRemoved = Database.getInstance(this).exists(SettingsActivity.SKU_AD_REMOVAL);
        } catch (final SnappydbException e) {
            e.printStackTrace();
        }
        if (adRemoved) hideAds(false);
        else showAds(true);

        updateActionBar();
        switchTo(startPage);
        if (topic.isReallyNotFound()) ReadTopicTask.showNotFound(this, new FinishIfNoAuthorRunnable(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When no MainActivity instance exists, one is started with the "exit" extra set to true.
        if (MainActivity.getInstance() == null) {
            startActivity(new Intent(this, MainActivity.class).putExtra("exit", true));
        }
        // The visible page refreshes itself every "timer_interval" seconds; 0 turns it off
        final long interval = MainActivity.getSP(this).getInt("timer_interval", 30) * 1000L;
        if (interval > 0) {
            timer = new Timer();
            timer.schedule(new RefreshPostsTask(this), interval, interval);
        }
        synchronized (gifThreads) {
            for (GifThread gifThread : gifThreads.values()) gifThread.resumeGif();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        synchronized (gifThreads) {
            for (GifThread gifThread : gifThreads.values()) gifThread.pauseGif();
        }
        savePostNumber();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) instance = null;
        synchronized (gifThreads) {
            for (GifThread gifThread : gifThreads.values()) gifThread.interrupt();
        }
        hideAds(true);
        topic.onExit();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // An open reply panel closes its icons first, then itself, before back leaves the topic
        if (replyFragment != null && isReplyFragmentVisible()) {
            if (!replyFragment.hideIconsContainer()) replyFragmentContainer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_topic, menu);
        searchText = (EditText) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchText.setSingleLine();
        searchText.setOnEditorActionListener(new ReplyEditorActionListener(this));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_reply:
                showReplyFragment();
                break;
            case R.id.action_refresh:
                new RefreshPageClickListener(this).onClick(fab);
                break;
            case R.id.action_search_previous:
                searchPosts(this, true);
                break;
            case R.id.action_search_next:
                searchPosts(this, false);
                break;
            case R.id.action_rate:
                // The positive button sends the bad rating and the negative one the good rating
                rating = new MaterialDialog.Builder(this).title(R.string.view_topic_rate)
                        .positiveText(R.string.rate_topic_bad).negativeText(R.string.rate_topic_good)
                        .callback(new RateTopicCallback(this, topic)).show();
                break;
            case R.id.action_share:
                startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                        MessageFormat.format(getString(R.string.share_message), topic.getTitle(),
                                topic.getAuthor().getUsername(), getURL())));
                break;
            case R.id.action_photo_mode:
                startActivity(new Intent(this, PhotoGridActivity.class).putExtra("was_loading_all_images", shouldLoadAllImages));
                break;
            case R.id.action_show_only_topic_author:
                // Reopens the topic with the author-only pages, or back with all posts
                startActivity(new Intent(this, ViewTopicActivity.class).putExtra("topic", topic.cloneWithoutPosts())
                        .putExtra("author_mode", !isAuthorMode()));
                finish();
                break;
            case R.id.action_show_all_posts:
                showOnly.clear();
                for (ViewTopicPageFragment frag : getVTPFrags()) {
                    if (frag.getmAdapter() != null) frag.getmAdapter().notifyDataSetChanged();
                }
                break;
        }
        return true;
    }

    /**
     * Shows the topic's title, author-only mark, ratings and unread replies in the custom action
     * bar, which is built on the first call.
     */
    public void updateActionBar() {
        final ActionBar ab = getSupportActionBar();
        if (abvh == null) {
            abvh = new ActionBarViewHolder(this, getLayoutInflater().inflate(R.layout.view_topic_action_bar, null));
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayShowCustomEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setCustomView(abvh.layout);
            abvh.goodContainer.setOnClickListener(new ViewTopicRateClickListener(this));
        }
        abvh.title.setText(topic.getTitle() != null || topic.getAuthor() == null ? topic.getTitle() : topic.getAuthor().getUsername());
        abvh.authorMode.setVisibility(isAuthorMode() ? View.VISIBLE : View.GONE);
        abvh.good.setText(topic.ratedGood == -1 ? null : topic.ratedGood, 1.0);
        abvh.bad.setText(topic.ratedBad == -1 ? null : topic.ratedBad, 1.0);
        final int unread = topic.getReplyCount() - topic.getReadReplyCount();
        abvh.replies.setText(unread > 0 ? unread : null, 1.0);
    }

    /**
     * Marks a bookmarked (LM) topic read on the server by requesting its mobile page; the
     * download is cancelled as soon as it starts.
     */
    public void updateLM() {
        if (!(topic instanceof HKGPMTopic) && Database.getLmedTopicIDs(this).contains(topic.getId())) {
            updateRequest = MainActivity.getAsyncHTTPClient(this).get(
                    new DatURLBuilder(DatURL.LM_FORCE_UPDATE_UNREAD).setTopicID(topic.getId()).getURL(),
                    new ProgressCancelHandler(this));
        }
    }

    /**
     * Remembers the first post shown on the current page as the read position, saved with the
     * topic for the next opening.
     */
    public void savePostNumber() {
        final ViewTopicPageFragment frag = getVTPFrag(mPager.getCurrentItem());
        if (frag == null || frag.getmRecyclerView() == null || topic instanceof HKGPMTopic) return;
        topic.lastViewingPostNumber = DatTopicUtils.getPostNumber(frag.getPage(),
                ((LinearLayoutManager) frag.getmRecyclerView().getLayoutManager()).findFirstVisibleItemPosition(), true);
        Database.getSavedTopics(this).update(topic);
        Database.getSavedTopics(this).save();
    }

    /**
     * Redraws the post in the map slot postNumber on the page that shows it; slot 0, the opening
     * post, is on every page.
     */
    public void notifyPostView(int postNumber) {
        for (ViewTopicPageFragment frag : getVTPFrags()) {
            if (frag.getmAdapter() != null
                    && (postNumber == 0 || frag.getPage() == DatTopicUtils.getPagesCount(postNumber) - 1)) {
                frag.getmAdapter().notifyItemChanged(DatTopicUtils.getPosition(postNumber));
            }
        }
    }

    public ViewTopicPageFragment getVTPFrag(int page) {
        return (ViewTopicPageFragment) mPagerAdapter.getFragmentMap().get(page);
    }

    public Collection<ViewTopicPageFragment> getVTPFrags() {
        final List<ViewTopicPageFragment> frags = new ArrayList<>();
        for (Fragment frag : mPagerAdapter.getFragmentMap().values()) frags.add((ViewTopicPageFragment) frag);
        return frags;
    }

    /**
     * The selected posts of all pages, page by page.
     */
    public List<HKGPost> getAllSelectedPosts() {
        final List<HKGPost> posts = new ArrayList<>();
        for (ViewTopicPageFragment frag : getVTPFrags()) {
            if (frag.getmAdapter() == null) continue;
            for (int position : frag.getmAdapter().getSelectedItems()) {
                final HKGPost post = topic.getReplies().get(DatTopicUtils.getPostNumber(frag.getPage(), position, true));
                if (post != null) posts.add(post);
            }
        }
        return posts;
    }

    /**
     * Starts the post selection mode with the current page adapter's callback.
     */
    public void startActionMode() {
        actionMode = startActionMode(getVTPFrag(mPager.getCurrentItem()).getmAdapter().getSelectActionModeCallback());
    }

    public ActionMode getCurrentActionMode() {
        return actionMode;
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
        actionMode = null;
    }

    /**
     * AppCompat runs the selection mode as its own action mode and reports only its end here.
     */
    @Override
    public void onSupportActionModeFinished(android.support.v7.view.ActionMode mode) {
        super.onSupportActionModeFinished(mode);
        actionMode = null;
    }

    public void switchTo(int page) {
        titleIndicator.setCurrentItem(page);
    }

    public void showToolbar() {
        getSupportActionBar().show();
    }

    /**
     * Shows the banner unless the ad removal was bought; reload also requests a new ad.
     */
    public void showAds(boolean reload) {
        if (adRemoved) return;
        adView.setVisibility(View.VISIBLE);
        if (reload) adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Hides the banner; destroy also releases the ad view for good.
     */
    public void hideAds(boolean destroy) {
        adView.setVisibility(View.GONE);
        if (destroy) adView.destroy();
    }

    /**
     * Lists the replies to a post; picking one scrolls the current page to it.
     */
    public void onRepliedByClick(HKGPost post, List<Integer> repliedBy) {
        final String[] items = new String[repliedBy.size()];
        for (int i = 0; i < items.length; i++) {
            final HKGPost reply = topic.getReplies().get(repliedBy.get(i));
            items[i] = DatStringUtils.getPostNumberRepr(this, repliedBy.get(i))
                    .concat(reply == null || reply.getAuthor() == null ? "" : " " + reply.getAuthor().getUsername());
        }
        new MaterialDialog.Builder(this)
                .title(MessageFormat.format("{0}: {1}", getString(R.string.thread_replied_by),
                        DatStringUtils.getPostNumberRepr(this, post.getPostNumber())))
                .items(items).itemsCallback(new ScrollToPostCallback(this, getVTPFrag(mPager.getCurrentItem()), repliedBy)).show();
    }

    /**
     * A tap on a quote scrolls to the post it quotes.
     */
    @Override
    public void onQuoteClick(HKGPost quotedPost, int quotedPostReplyIndex) {
        final ViewTopicPageFragment frag = getVTPFrag(mPager.getCurrentItem());
        if (frag != null && quotedPostReplyIndex < quotedPost.getReplyTo().size()) {
            frag.scrollToPost(quotedPost.getReplyTo().get(quotedPostReplyIndex), null);
        }
    }

    /**
     * The fragment is created only once; later calls show the container again, so its text stays.
     */
    public void showReplyFragment() {
        replyFragmentContainer.setVisibility(View.VISIBLE);
        if (replyFragment == null) {
            replyFragment = ReplyFragment.newInstance();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_left);
            ft.replace(R.id.replyFragmentContainer, replyFragment).commit();
        }
    }

    public void destroyReplyFragment() {
        replyFragmentContainer.setVisibility(View.GONE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        ft.remove(replyFragment).commit();
        replyFragment = null;
    }

    @Override
    public ReplyFragment getReplyFragment() {
        return replyFragment;
    }

    @Override
    public boolean isReplyFragmentVisible() {
        return replyFragmentContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onIconsToggle(boolean toIconsVisible) {
        // The icons panel stretches the reply container up to the toolbar; hiding it puts back
        // the saved layout.
        if (toIconsVisible) {
            savedLayoutParams = replyFragmentContainer.getLayoutParams();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout
                    .LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
            replyFragmentContainer.setLayoutParams(layoutParams);
        } else {
            replyFragmentContainer.setLayoutParams(savedLayoutParams);
        }
    }

    /**
     * Sends a reply, or a PM in a conversation (subject is then its title), through
     * DatQuoteCheckRunnable, ReplyBannedWordsCheckRunnable, ReplyPreviewRunnable and SendPostRunnable.
     * Unresolved [datImg] uploads block it like unresolved quotes.
     */
    @Override
    public void onReply(String subject, String message) {
        if (message.isEmpty()) {
            Toast.makeText(this, R.string.reply_no_content, Toast.LENGTH_SHORT).show();
            return;
        }
        final Runnable post = new DatQuoteCheckRunnable(this, subject, message);
        if (message.contains("[datImg]") && message.contains("[/datImg]")) {
            if (MainActivity.getSP(this).getBoolean("force_wait_datquote_datimg", true)) {
                Toast.makeText(this, R.string.reply_no_wait_datimg, Toast.LENGTH_SHORT).show();
            } else {
                MiscUtils.actionPrompt(this, getString(R.string.reply_no_wait_datimg),
                        getString(R.string.reply_force_no_wait_datimg), R.drawable.information, post);
            }
        } else {
            post.run();
        }
    }

    public HKGTopic getTopic() {
        return topic;
    }

    /**
     * The web address of the current page (of the conversation for a PM), also sent as Referer.
     */
    @Override
    public String getURL() {
        return topic instanceof HKGPMTopic
                ? new DatURLBuilder(DatURL.PM).setUserID(topic.getAuthor().getUid()).getURL()
                : new DatURLBuilder(DatURL.VIEW_TOPIC_POS).setTopicID(topic.getId()).setPage(mPager.getCurrentItem() + 1)
                        .setPostPosition(0).setAuthorOnly(isAuthorMode()).getURL();
    }

    @Override
    public Set<String> getAutoLoadTooBigURLs() {
        return autoLoadTooBigURLs;
    }

    @Override
    public Set<String> getClickedLoadImageURLs() {
        return clickedLoadImageURLs;
    }

    @Override
    public Map<String, GifThread> getGifThreads() {
        return gifThreads;
    }

    @Override
    public Set<String> getSmallLoadImageURLs() {
        return smallLoadImageURLs;
    }

    @Override
    public boolean shouldLoadAllImages() {
        return shouldLoadAllImages;
    }

    public boolean isAuthorMode() {
        return topic.showOnlyAuthor;
    }

    public ActionBarViewHolder getABVH() {
        return abvh;
    }

    public FloatingActionButton getFab() {
        return fab;
    }

    public int getHighlightMemberID() {
        return highlightMemberID;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Members whose posts alone are shown; empty shows everyone.
     */
    public Collection<HKGMember> getShowOnly() {
        return showOnly;
    }

    public ViewPager getmPager() {
        return mPager;
    }

    public ScreenSlidePagerAdapter getmPagerAdapter() {
        return mPagerAdapter;
    }

    /*
     * Holds the views of the topic viewer's custom action bar and sets the colours of its counters.
     * The constructor binds the layout's views first and then picks colours. A user's custom action
     * bar colours take priority, a white theme otherwise gets the dark resource variants, and any
     * other theme keeps the layout's own colours.
     */
    public static class ActionBarViewHolder {
        public final View layout;
        @Bind(R.id.author_mode) public TextView authorMode;
        @Bind(R.id.title) public TextView title;
        @Bind(R.id.good) public AnimatingTextView good;
        @Bind(R.id.bad) public AnimatingTextView bad;
        @Bind(R.id.replies) public AnimatingTextView replies;
        @Bind(R.id.good_container) public RelativeLayout goodContainer;
        @Bind(R.id.bad_container) public RelativeLayout badContainer;
        /**
          * The constructor reads theme settings and resources through this activity.
          */
        final ViewTopicActivity activity;

        public ActionBarViewHolder(ViewTopicActivity activity, View layout) {
            this.activity = activity;
            this.layout = layout;
            // Binding has to happen before the colour calls, because good, bad and replies stay null until
            // ButterKnife fills them.
            ButterKnife.bind(this, layout);
            if (DatColorTheme.hasCustomActionBarTextColor(activity)) {
                good.setTextColor(DatColorTheme.getColor(activity, DatColorType.GOOD_COLOR));
                bad.setTextColor(DatColorTheme.getColor(activity, DatColorType.BAD_COLOR));
                replies.setTextColor(DatColorTheme.getColor(activity, DatColorType.REPLY_COUNT_COLOR));
            } else if (DatColorTheme.isWhiteTheme(activity)) {
                good.setTextColor(activity.getResources().getColor(R.color.good_color_dark));
                bad.setTextColor(activity.getResources().getColor(R.color.bad_color_dark));
                replies.setTextColor(activity.getResources().getColor(R.color.reply_count_color_dark));
            }
        }
    }

    /*
     * Wrapper type for the block-user reply; its single field holds the parsed result.
     */
    public static class BlockUserJsonResponse {
        // named after the JSON key of the response wrapper
        public BlockUserResponse d;
    }

    /*
     * Block-user result: an error message, a list of string-keyed integer maps, and a type tag.
     */
    public static class BlockUserResponse {
        public String     errMsg;
        public List<Map<String, Integer>> list;
        public String __type;
    }

    /*
     * Supplies the activity's ViewPager with one ViewTopicPageFragment per topic page and names each
     * page for the title indicator. Fragments are created lazily and cached in fragmentMap by page
     * index, so asking for the same page again returns the same instance. The page count comes from
     * the topic's reply count, except for private message topics, which always count as one page.
     */
    public static class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        private final Map<Integer, Fragment> fragmentMap = new HashMap<>();
        final ViewTopicActivity activity;

        public ScreenSlidePagerAdapter(ViewTopicActivity activity, FragmentManager fm) {
            super(fm);
            this.activity = activity;
        }

        public Map<Integer, Fragment> getFragmentMap() {
            return fragmentMap;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (fragmentMap.containsKey(position)) {
                fragment = fragmentMap.get(position);
            } else {
                // Only the page the activity opened on receives startPosition, and only when that value is
                // positive; every other page gets -1. For example, startPage 2 with startPosition 15 gives
                // page 2 position 15 and page 0 position -1.
                if (position == activity.startPage && activity.startPosition > 0)
                    fragment = ViewTopicPageFragment.newInstance(position, activity.startPosition);
                else
                    fragment = ViewTopicPageFragment.newInstance(position, -1);
                fragmentMap.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            int count = 1;
            // private message topics always have a single page
            if (!(ViewTopicActivity.getTopic(activity) instanceof HKGPMTopic))
                try {
                    // If this throws, count stays at 1 and the pager still shows a single page.
                    count = DatTopicUtils.getPagesCount(ViewTopicActivity.getTopic(activity).getReplyCount());
                } catch (Exception e1) {
                }
            return count;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The current page uses the full format with the page total, so position 1 of 3 pages formats
            // 2 and 3; every other page shows only its 1-based number.
            return activity.mPager.getCurrentItem() == position
                    ? MessageFormat.format(activity.getString(R.string.pagination_format), position + 1, getCount())
                    : MessageFormat.format(activity.getString(R.string.pagination_format_minimal), position + 1);
        }
    }

    /*
     * Fetches a YouTube video's data in the background and exposes the title and counts as public
     * fields for a subclass to read. doInBackground builds the data URL from the first video id it is
     * given and performs a GET through MainActivity's sync client, with the topic URL as Referer. The
     * response goes to a YouTubeDataResponseHandler that is given this task, and subclasses supply
     * onPostExecute, which AsyncTask runs on the UI thread.
     */
    public abstract static class YouTubeVideoData extends AsyncTask<String, Void, Void> {
        public String title;
        public int    dislikeCount;
        public int    likeCount;
        public int    commentCount;
        final ViewTopicActivity activity2;

        public YouTubeVideoData(ViewTopicActivity activity) {
            activity2 = activity;
        }

        @Override
        protected Void doInBackground(String... youTubeVideoId) {
            String url = new DatURLBuilder(DatURL.YOUTUBE_DATA).setOtherID(youTubeVideoId[0]).setApiKey("YOUR_YOUTUBE_API_KEY").getURL();
            // Accept-Encoding identity asks the server for an uncompressed body.
            Header[] headers = new Header[] { new BasicHeader("Referer", this.activity2.getURL()), new BasicHeader("Accept-Encoding", "identity") };
            MainActivity.getSyncHTTPClient(activity2).get(activity2, url, headers, null, new YouTubeDataResponseHandler(this));
            return null;
        }

        @Override
        public abstract void onPostExecute(Void result);
    }
}
