/*
 * Shows one page of a topic's replies in a RecyclerView inside a SwipeRefreshLayout, fed from the
 * parent ViewTopicActivity's reply map. onCreateView reads the page and an optional target
 * position, registers the fragment with the pager adapter, wires the adapter and layout manager,
 * and copies posts already held with initPosts. It queues a ReadTopicTask when the page's first
 * post is absent or has no base document. Every load goes through setTaskToRun, which stores the
 * task and posts a TopicLoaderRunnable to the swipe layout. Scroll callbacks drive
 * pull-to-refresh, the end-of-topic toast, auto-refresh and the read-reply count; purgeSelf
 * cancels the task and drops views.
 */
package net.seltera.dathkg_reborn.fragments;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melnykov.fab.FloatingActionButton;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.adapters.ReplyAdapter;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.DatColorType;
import net.seltera.dathkg_reborn.data.HKGPMTopic;
import net.seltera.dathkg_reborn.data.HKGPost;
import net.seltera.dathkg_reborn.interfaces.RecyclerScrollerNotifiable;
import net.seltera.dathkg_reborn.interfaces.Refreshable;
import net.seltera.dathkg_reborn.tasks.ReadTopicTask;
import net.seltera.dathkg_reborn.utils.DatStringUtils;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;
import net.seltera.dathkg_reborn.widgets.FastScroller;

import unnamed.AdsScrollListener;
import unnamed.FragmentRefreshListener;
import unnamed.FragmentTouchListener;
import unnamed.PendingTaskTouchListener;
import unnamed.ScrollToReplyTask;
import unnamed.TopicLoaderRunnable;

public class ViewTopicPageFragment extends Fragment implements RecyclerScrollerNotifiable, Refreshable
{
	/**
	 * Page index from the "topic_page" argument, passed to DatTopicUtils to turn adapter positions
	 * into post numbers.
	 */
	private int							page									= 0;
	private ViewTopicActivity			topicActivity;
	private ReplyAdapter				adapter;
	private LinearLayoutManager			layoutManager;
	@Bind(R.id.recyclerView_replies) public RecyclerView		mRecyclerView;
	@Bind(R.id.lay_swipe) SwipeRefreshLayout	mLaySwipe;
	/**
	 * Set on each load request and at the end of initPosts; isUpdatingTooFast measures from it.
	 */
	private long						lastUpdateTime							= 0;
	private ReadTopicTask				readTask;
	private boolean						refreshing								= false;
	/**
	 * Adapter position to scroll to once posts are in; null means none, and scrollToTargetPost
	 * consumes it once.
	 */
	private Integer						targetPosition;
	/**
	 * Stored by scrollToPost on the fragment where the scroll was requested, even when another
	 * page's fragment does the scrolling.
	 */
	private Runnable					scrollCallback;
	/**
	 * Keeps the "last reached" toast to one showing; initPosts clears it whenever a new post is
	 * added.
	 */
	private boolean						bottomNotified							= false;
	private boolean						initializingPosts						= false;
	/**
	 * 250 ms, used both as the throttle for refreshing visible positions and as the double-click
	 * window.
	 */
	public static final long			INVISIBLE_WAIT							= 250;
	/**
	 * -1 means no click recorded yet, so the first click can never count as a double click.
	 */
	private int							lastClickedPosition						= -1;
	private long						lastClickTime;
	private long						lastVisibleUpdateTime;
	private int							firstVisiblePosition;
	private int							lastVisiblePosition;

	public static ViewTopicActivity getTopicActivity(ViewTopicPageFragment fragment) {
		return fragment.topicActivity;
	}

	public static LinearLayoutManager getLayoutManagerOf(ViewTopicPageFragment fragment) {
		return fragment.layoutManager;
	}

	public static ReadTopicTask getReadTask(ViewTopicPageFragment fragment) {
		return fragment.readTask;
	}

	public static void setReadTask(ViewTopicPageFragment fragment, ReadTopicTask task) {
		fragment.readTask = task;
	}

	public static boolean isRefreshing(ViewTopicPageFragment fragment) {
		return fragment.refreshing;
	}

	public static void setRefreshing(ViewTopicPageFragment fragment, boolean refreshing) {
		fragment.refreshing = refreshing;
	}

	public static Runnable getScrollCallback(ViewTopicPageFragment fragment) {
		return fragment.scrollCallback;
	}

	public static void setScrollCallback(ViewTopicPageFragment fragment, Runnable callback) {
		fragment.scrollCallback = callback;
	}

	public static boolean isInitializingPosts(ViewTopicPageFragment fragment) {
		return fragment.initializingPosts;
	}
	@Bind(R.id.fast_scroller) FastScroller			fastScroller;

	public static ViewTopicPageFragment newInstance(int page, int targetPos)
	{
		ViewTopicPageFragment frag = new ViewTopicPageFragment();
		Bundle args = new Bundle();
		args.putInt("topic_page", page);
		args.putInt("target_pos", targetPos);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * Refreshes the cached visible range at most once per 250 ms: after an update at 1000 ms, a
	 * call at 1100 ms is skipped because 1000 + 250 > 1100. The timestamp advances even when the
	 * lookup throws, so a failure also waits out the interval.
	 */
	public void updateVisiblePosition()
	{
		if (layoutManager == null) return;
		long now = System.currentTimeMillis();
		if ((lastVisibleUpdateTime + INVISIBLE_WAIT) <= now)
		{
			try
			{
				firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
				lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			lastVisibleUpdateTime = now;
		}
	}

	/**
	 * Checks the inclusive range from the last snapshot; before any update both bounds are 0, so
	 * only position 0 counts as visible.
	 */
	public boolean isItemVisible(int position)
	{
		return position >= firstVisiblePosition && position <= lastVisiblePosition;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		page = getArguments().getInt("topic_page");
		// -1 from newInstance becomes null (no target); any other value is kept.
		targetPosition = (getArguments().getInt("target_pos") == -1 ? null : getArguments().getInt("target_pos"));

		View view = inflater.inflate(R.layout.fragment_viewtopicpage, container, false);
		// Must run before any bound field is touched below.
		ButterKnife.bind(this, view);

		topicActivity = (ViewTopicActivity) getActivity();
		// A detached fragment recreates the activity and returns no view.
		if (!isAdded())
		{
			topicActivity.recreate();
			return null;
		}
		// Registers this fragment under its page so the activity can find it, unless the
		// activity's fragment list already holds it.
		if (!topicActivity.getVTPFrags().contains(this)) topicActivity.getmPagerAdapter().getFragmentMap().put(page, this);
		mLaySwipe.setColorSchemeColors(DatColorTheme.getColor(topicActivity, DatColorType.POST_COLOR_SELECTED));
		mLaySwipe.setOnRefreshListener(new FragmentRefreshListener(this));

		adapter = new ReplyAdapter(this, page);
		mRecyclerView.setAdapter(adapter);
		// Keeps 26 item views cached off screen.
		mRecyclerView.setItemViewCacheSize(13 * 2);
		mRecyclerView.setOnTouchListener(new FragmentTouchListener(this));
		layoutManager = new LinearLayoutManager(topicActivity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		layoutManager.setSmoothScrollbarEnabled(true);
		mRecyclerView.setOnTouchListener(new PendingTaskTouchListener(this));
		mRecyclerView.setLayoutManager(layoutManager);
		// Needs the layout manager already attached so the fast scroller tracks the same
		// positions.
		fastScroller.setRecyclerView(mRecyclerView, layoutManager, this);

		initPosts();
		// Loads the page from the network when the post at its position 0 is missing or has no
		// parsed base document.
		int postNumber = DatTopicUtils.getPostNumber(page, 0, (page == 0 ? true : false));
		if (topicActivity.getTopic().getReplies().get(postNumber) == null
				|| topicActivity.getTopic().getReplies().get(postNumber).getBaseDocument() == null)
		{
			setTaskToRun(new ReadTopicTask(topicActivity.getTopic(), page, this));
			updateLastUpdateTime();
		}
		else
		{
			// Only the visible page acts on cached replies: other pages also reload page 0, a page
			// holding the last reply refreshes, and the flag is cleared so later fragments skip
			// this.
			if (topicActivity.topicRepliesLoadedFromCache && page == topicActivity.getmPager().getCurrentItem())
			{
				if (page != 0) new ReadTopicTask(topicActivity.getTopic(), 0, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				if (containsLastReply()) refresh();
				topicActivity.topicRepliesLoadedFromCache = false;
			}
		}

		// Enables pull-to-refresh only if laySwipeToggle finds the bottom reached.
		laySwipeToggle(true);
		topicActivity.getTopic().updateLastSeen();
		// Only the fragment on the pager's current item attaches the FAB.
		if (topicActivity.getmPager().getCurrentItem() == page) this.setUpFab(topicActivity.getFab());
		return view;
	}

	public void setUpFab(FloatingActionButton fab)
	{
		fab.attachToRecyclerView(mRecyclerView, new AdsScrollListener(this), fastScroller.getScrollListener(layoutManager));
	}

	/**
	 * Auto-refresh gate: it refreshes only for an unlocked topic on the visible, attached page
	 * that holds the last reply, outside the minimum interval and with no read task running. It
	 * returns true only when a refresh was started.
	 */
	public boolean updatePosts()
	{
		if (topicActivity != null && topicActivity.getTopic() != null && !topicActivity.getTopic().locked
				&& topicActivity.getmPager().getCurrentItem() == page
				&& isAdded() && !isUpdatingTooFast() && containsLastReply()
				&& (readTask == null || readTask.getStatus() != AsyncTask.Status.RUNNING))
		{
			refresh();
			return true;
		}
		return false;
	}

	public boolean isUpdatingTooFast()
	{
		// The preference is in seconds, default 10, so 10000 ms; with the last update at 5000 ms
		// and now 14000 ms, 9000 <= 10000 means too fast.
		long ms_interval = MainActivity.getSP(topicActivity).getInt("min_update_interval", 10) * 1000L;
		return System.currentTimeMillis() - lastUpdateTime <= ms_interval;
	}

	@Override
	public void refresh()
	{
		// Starts a new task unconditionally; callers such as updatePosts check for a running task
		// first.
		setTaskToRun(new ReadTopicTask(topicActivity.getTopic(), page, this));
		updateLastUpdateTime();
	}

	public void scrollToTargetPost()
	{
		if (targetPosition != null)
		{
			Integer pos = targetPosition;
			// Cleared before starting the task so a repeated call cannot scroll twice.
			targetPosition = null;
			new ScrollToReplyTask(this, pos).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Does nothing during action mode. The target page is getPagesCount(postNumber) - 1, and the
	 * pager switches if that differs from this page. When that page's fragment exists, it receives
	 * the converted position and scrolls; otherwise nothing else happens.
	 */
	public void scrollToPost(int postNumber, Runnable callback)
	{
		if (topicActivity.getCurrentActionMode() != null) return;
		int targetPage = DatTopicUtils.getPagesCount(postNumber) - 1;
		if (targetPage != this.page)
		{
			topicActivity.switchTo(targetPage);
		}
		ViewTopicPageFragment targetPageFrag = topicActivity.getVTPFrag(targetPage);
		if (targetPageFrag != null)
		{
			scrollCallback = callback;
			targetPageFrag.targetPosition = DatTopicUtils.getPosition(postNumber);
			targetPageFrag.scrollToTargetPost();
		}
	}

	/**
	 * Requires an active action mode. When the activity-wide selection becomes empty, the mode
	 * finishes; otherwise its title shows the selected count and its subtitle lists the post
	 * numbers.
	 */
	public void toggleSelection(int position)
	{
		adapter.toggleSelection(position);
		List<HKGPost> selectedPosts = topicActivity.getAllSelectedPosts();
		if (selectedPosts.isEmpty()) topicActivity.getCurrentActionMode().finish();
		else
		{
			ArrayList<Integer> selectedPostNumbers = new ArrayList<>();
			for (HKGPost ps : selectedPosts)
				selectedPostNumbers.add(ps.getPostNumber());
			topicActivity.getCurrentActionMode().setTitle(MessageFormat.format(getString(R.string.x_posts_selected), selectedPosts.size()));
			topicActivity.getCurrentActionMode().setSubtitle(DatStringUtils.selectedPosts(selectedPostNumbers, 0, true));
			adapter.notifyItemChanged(position);
		}
	}

	/**
	 * Starts action mode only when none is active, the fragment is attached and copy mode is off.
	 * An unselected card is painted selected before toggling, and returning true consumes the long
	 * click.
	 */
	public boolean onLongClickContainer(CardView cardView, int position)
	{
		if (topicActivity.getCurrentActionMode() == null && isAdded() && !adapter.isCopyMode())
		{
			Log.w("WTF", "LC");
			Log.w("parent-has-me", String.valueOf(topicActivity.getVTPFrags().contains(this)));
			topicActivity.startActionMode();
			if (!adapter.getSelectedItems().contains(position))
				cardView.setCardBackgroundColor(DatColorTheme.getColor(topicActivity, DatColorType.POST_COLOR_SELECTED));
			toggleSelection(position);
			return true;
		}
		return false;
	}

	/**
	 * Outside action mode, two clicks on the same position within 250 ms make a double click:
	 * clicks at 1000 and 1200 ms on position 3 qualify because 200 <= 250. Inside action mode, a
	 * click toggles selection.
	 */
	public void onClickContainer(CardView cardView, int position)
	{
		if (topicActivity.getCurrentActionMode() == null)
		{
			// for double clicking
			long now = System.currentTimeMillis();
			if (lastClickedPosition == position && now - lastClickTime <= INVISIBLE_WAIT) onDoubleClickContainer();
			lastClickedPosition = position;
			lastClickTime = now;
		}
		else if (isAdded())
		{
			if (!adapter.getSelectedItems().contains(position))
				cardView.setCardBackgroundColor(DatColorTheme.getColor(topicActivity, DatColorType.POST_COLOR_SELECTED));
			toggleSelection(position);
		}
	}

	public void onDoubleClickContainer()
	{
		// Enters copy mode only when it is off and "reply_double_click_copy_mode" allows it, which
		// is the default.
		if (!adapter.isCopyMode() && MainActivity.getSP(topicActivity).getBoolean("reply_double_click_copy_mode", true)) onCopyMode();
	}

	/**
	 * Touch flash on API levels below 21 only: DOWN and MOVE show the touched color, and any other
	 * action restores the normal post color; "reply_touch_no_flash" turns it off.
	 */
	public void onTouchContainer(CardView cardView, MotionEvent e)
	{
		if (topicActivity.getCurrentActionMode() == null && isAdded()
				&& !MainActivity.getSP(topicActivity).getBoolean("reply_touch_no_flash", false) && Build.VERSION.SDK_INT < 21)
		{
			if (e.getAction() != MotionEvent.ACTION_DOWN && e.getAction() != MotionEvent.ACTION_MOVE)
				cardView.setCardBackgroundColor(DatColorTheme.getColor(topicActivity, DatColorType.POST_COLOR));
			else
				cardView.setCardBackgroundColor(DatColorTheme.getColor(topicActivity, DatColorType.POST_COLOR_TOUCHED));
		}
	}

	/**
	 * Posting to the swipe layout runs the loader on the UI thread after current work; after
	 * purgeSelf the null layout makes this a no-op.
	 */
	public void runTask()
	{
		if (mLaySwipe == null) return;
		mLaySwipe.post(new TopicLoaderRunnable(this));
	}

	/**
	 * Returns early when detached. Position 0 is always reply 0 (the topic start), inserted into
	 * an empty list or swapped in for a placeholder without a base document. Positions 1 through
	 * POSTS_PER_PAGE then take any reply the topic holds that the adapter lacks, and collect the
	 * linked posts for one redraw each.
	 */
	public void initPosts()
	{
		if (!isAdded()) return;
		initializingPosts = true;
		HKGPost topicStart = topicActivity.getTopic().getReplies().get(0);
		if (adapter.getData().isEmpty())
		{
			adapter.getData().add(topicStart);
			adapter.notifyItemInserted(0);
		}
		else if (adapter.getData().get(0).getBaseDocument() == null)
		{
			adapter.getData().set(0, topicStart);
			adapter.notifyItemChanged(0);
		}

		List<Integer> notifiedPosts = new ArrayList<>();
		for (int i = 1; i <= HKGPost.POSTS_PER_PAGE; ++i)
		{
			int postNumber = DatTopicUtils.getPostNumber(page, i, true);
			if (topicActivity.getTopic().getReplies().containsKey(postNumber))
			{
				HKGPost post = topicActivity.getTopic().getReplies().get(postNumber);
				if (!adapter.getData().contains(post))
				{
					bottomNotified = false;
					adapter.getData().add(post);
					adapter.notifyItemInserted(i);
					List<Integer> repliedBy = post.getRepliedBy();
					if (repliedBy != null)
					{
						for (int replyStat : repliedBy)
							if (!notifiedPosts.contains(replyStat)) notifiedPosts.add(replyStat);
					}
					if (post.getReplyTo() != null)
					{
						for (int replyStat : post.getReplyTo())
							if (!notifiedPosts.contains(replyStat)) notifiedPosts.add(replyStat);
					}
				}
				// A nonzero post icon from the topic starter's own reply is copied onto reply 0's
				// author, and post 0 is queued for redraw.
				if (post.getAuthor().getPostIcon() != 0
						&& post.getAuthor().equals(topicActivity.getTopic().getReplies().get(0).getAuthor()))
				{
					topicActivity.getTopic().getReplies().get(0).getAuthor().setPostIcon(post.getAuthor().getPostIcon());
					if (!notifiedPosts.contains(0)) notifiedPosts.add(0);
				}
			}
		}
		// Each linked post is redrawn once after the loop, since the list holds no duplicates.
		for (int replyStat : notifiedPosts)
			topicActivity.notifyPostView(replyStat);
		initializingPosts = false;
		// A null toggle can only disable the swipe layout, never enable it.
		laySwipeToggle(null);
		updateLastUpdateTime();
		scrollToTargetPost();

		topicActivity.updateActionBar();
	}

	public void laySwipeToggle(Boolean toggle)
	{
		if (adapter == null || topicActivity.getTopic() == null) return;
		// The bottom counts as reached when the adapter holds just one item, or when the topic is
		// unlocked and this page holds the last reply. One item gives true even for a locked
		// topic; a locked topic with five items gives false.
		boolean bottomReached = (adapter.getData().size() != 1 && (topicActivity.getTopic().locked || !containsLastReply())) ? false : true;
		if (toggle == null)
		{
			if (!bottomReached) mLaySwipe.setEnabled(false);
		}
		else
		{
			if (!toggle) mLaySwipe.setEnabled(false);
			else
			{
				if (bottomReached) mLaySwipe.setEnabled(true);
				else mLaySwipe.setEnabled(false);
			}
		}
	}

	public void notifyBottom()
	{
		// Needs more than one item, a loaded topic start and the last reply on this page before
		// the toast shows.
		if (!bottomNotified && (adapter != null && adapter.getData() != null && adapter.getData().size() != 1
				&& adapter.getData().get(0).getBaseDocument() != null && containsLastReply()))
		{
			Toast.makeText(topicActivity, R.string.last_reached, Toast.LENGTH_SHORT).show();
			bottomNotified = true;
		}
	}

	/**
	 * PM topics always count as complete. Otherwise the reply map must hold key page *
	 * POSTS_PER_PAGE and this page must be the last one for the reply count. Any null along the
	 * way yields false.
	 */
	public boolean containsLastReply()
	{
		if (topicActivity.getTopic() instanceof HKGPMTopic) return true;
		try
		{
			return (topicActivity.getTopic().getReplies().containsKey(page * HKGPost.POSTS_PER_PAGE)
					&& (page + 1) == DatTopicUtils.getPagesCount(getParent().getTopic().getReplyCount()));
		}
		catch (NullPointerException npe)
		{
			return false;
		}
	}

	/**
	 * Call only after onCreateView has set layoutManager, because it is cleared without a null
	 * check. Detaching the adapter and emptying the view cache and pool releases every item view
	 * before the references are dropped.
	 */
	public void purgeSelf()
	{
		if (readTask != null && !readTask.isCancelled())
		{
			readTask.cancelRH();
			readTask = null;
		}
		if (mRecyclerView != null)
		{
			mRecyclerView.setAdapter(null);
			mRecyclerView.setItemViewCacheSize(0);
			mRecyclerView.removeAllViews();
			mRecyclerView.getRecycledViewPool().clear();
			mRecyclerView = null;
		}
		if (adapter != null)
		{
			adapter.purgeSelf();
			adapter = null;
		}
		mLaySwipe = null;
		topicActivity = null;
		layoutManager.removeAllViews();
		layoutManager = null;
	}

	public void updateLastUpdateTime()
	{
		this.lastUpdateTime = System.currentTimeMillis();
	}

	public ReadTopicTask getTaskToRun()
	{
		return readTask;
	}

	/**
	 * Replaces the stored task before scheduling it, so getTaskToRun and the running loader see
	 * the same task.
	 */
	public void setTaskToRun(ReadTopicTask taskToRun)
	{
		this.readTask = taskToRun;
		runTask();
	}

	public int getPage()
	{
		return page;
	}

	public ViewTopicActivity getParent()
	{
		return topicActivity;
	}

	public ReplyAdapter getmAdapter()
	{
		return adapter;
	}

	public SwipeRefreshLayout getmLaySwipe()
	{
		return mLaySwipe;
	}

	public RecyclerView getmRecyclerView()
	{
		return mRecyclerView;
	}

	public void onCopyMode()
	{
		adapter.setCopyMode(!adapter.isCopyMode());
		topicActivity.showToolbar();
	}

	/**
	 * Pull-to-refresh is possible only at the top of the list and only when the bottom is reached;
	 * leaving the top disables it.
	 */
	@Override
	public void onTop(RecyclerView rv, boolean b)
	{
		if (b) laySwipeToggle(true);
		else laySwipeToggle(false);
	}

	/**
	 * Near the bottom, it shows the end toast first and then tries an auto-refresh.
	 */
	@Override
	public void onNearBottom(RecyclerView rv, boolean b)
	{
		if (b)
		{
			notifyBottom();
			updatePosts();
		}
	}

	/**
	 * Runs only while unread replies remain and this page is at or past the last read page. It
	 * converts the last visible position to a post number and raises the read count, never
	 * lowering it. Any exception, such as a null activity after purgeSelf, is ignored.
	 */
	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState)
	{
		try
		{
			if (topicActivity.getTopic().getReplyCount() - topicActivity.getTopic().getReadReplyCount() != 0
					&& DatTopicUtils.getPagesCount(topicActivity.getTopic().getReadReplyCount()) - 1 <= page)
			{
				int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
				int lastVisible = DatTopicUtils.getPostNumber(page, lastVisibleItemPosition, true);
				if (lastVisible > topicActivity.getTopic().getReadReplyCount())
				{
					topicActivity.getTopic().setReadReplyCount(lastVisible);
					topicActivity.updateActionBar();
				}
			}
		}
		catch (Exception e)
		{
		}
	}
}
