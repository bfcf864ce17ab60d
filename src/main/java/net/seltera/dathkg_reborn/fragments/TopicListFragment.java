/*
 * Shows a scrollable list of topics inside an activity that must implement
 * ActivityContainingTopics, and holds the static helpers that open a topic in ViewTopicActivity at
 * a chosen page. onCreateView reads the page size and preload margin from the arguments, binds the
 * list, installs click and scroll listeners, and hands the list to the container. As the user
 * scrolls, ScrollListener works out the current page and the next page to fetch, records requested
 * pages in pendingPages, and calls back into the container. The container brackets each load with
 * prepareSeparatedOn and calculateSeparatedOn so that separatedOn holds one topic count per loaded
 * page, and calls onFail when a load fails.
 */
package net.seltera.dathkg_reborn.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.Builder;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.interfaces.ActivityContainingTopics;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;
import net.seltera.dathkg_reborn.utils.MiscUtils;

import unnamed.StartActivityRunnable;
import unnamed.TopicActionListCallback;
import unnamed.ShowDialogRunnable;
import unnamed.TopicItemClickListener;
import unnamed.TopicItemLongClickListener;

public class TopicListFragment extends Fragment {
	/**
	 * Lets the nested ScrollListener reach the container; this is null until onCreateView has run.
	 */
	public static ActivityContainingTopics getActivityContainer(final TopicListFragment topicsFragment) {
		return topicsFragment.activityContainer;
	}

	public static void openTopicAtPage(final Activity context, final HKGTopic topic, final int page,
			final boolean replyCountUnreliable) {
		startViewTopicAtPage(context, topic, page, replyCountUnreliable);
	}

	/**
	 * Construct through here, because onCreateView reads both values from the arguments and would
	 * fail on a fragment without them.
	 */
	public static TopicListFragment newInstance(final int topicsPerPage, final int preloadBefore) {
		final TopicListFragment fragment = new TopicListFragment();
		final Bundle args = new Bundle();
		args.putInt("page_topics", topicsPerPage);
		args.putInt("preload_before", preloadBefore);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The stored preference must be the name of a TopicAction constant, because valueOf throws
	 * IllegalArgumentException for any other string.
	 */
	public static void defaultTopicClick(final Activity activity, final HKGTopic topic, boolean replyCountUnreliable) {
		SharedPreferences sp = MainActivity.getSP(activity);
		performTopicAction(activity, topic,
				TopicAction.valueOf(sp.getString("topic_click_action",
						TopicAction.FIRST_PAGE_OR_LVPN.name())),
				replyCountUnreliable);
	}

	public static boolean defaultTopicLongClick(final Activity activity, final HKGTopic topic,
			boolean replyCountUnreliable) {
		// An id of -1 marks a topic that cannot be opened, so nothing happens and false is
		// returned.
		if (topic.getId() == -1) {
			return false;
		}
		SharedPreferences sp = MainActivity.getSP(activity);
		performTopicAction(activity, topic,
				TopicAction.valueOf(sp.getString("topic_long_click_action",
						TopicAction.SELECT_PAGE.name())),
				replyCountUnreliable);
		return true;
	}

	/**
	 * Every branch except the unreachable default starts ViewTopicActivity or shows a dialog; the
	 * page passed on is a zero-based index.
	 */
	public static void performTopicAction(final Activity viewContainer, final HKGTopic topic,
			final TopicAction action, final boolean replyCountUnreliable) {
		switch (action) {
		case FIRST_PAGE:
			startViewTopicAtPage(viewContainer, topic, 0, replyCountUnreliable);
			break;
		case LAST_PAGE:
			// Page index is the page count for the reply count minus one. For example, three pages
			// give index 2.
			startViewTopicAtPage(viewContainer, topic, DatTopicUtils.getPagesCount(topic.getReplyCount()) - 1,
					replyCountUnreliable);
			break;
		case FIRST_PAGE_OR_LVPN:
			startReadPosts(viewContainer, topic, replyCountUnreliable, null, false);
			break;
		case LAST_PAGE_OR_LVPN:
			startReadPosts(viewContainer, topic, replyCountUnreliable, null, true);
			break;
		case SELECT_PAGE:
			selectPageAndStartReadPosts(viewContainer, topic, replyCountUnreliable);
			break;
		default:
			break;
		}
	}

	public static void startReadPosts(Activity viewContainer, final HKGTopic topic, boolean replyCountUnreliable,
			Integer toJumpTo, boolean latest) {
		// Topics with id -1 are ignored.
		if (topic.getId() == -1) {
			return;
		}
		Intent intent = new Intent(viewContainer, ViewTopicActivity.class).putExtra("topic", topic)
				.putExtra("reply_count_unreliable", replyCountUnreliable);
		if (viewContainer instanceof ProfileActivity) {
			intent.putExtra("highlight_member_id", ((ProfileActivity) viewContainer).getMember().getUid());
		}
		// A reply number to jump to is turned into a zero-based page and a position within that
		// page. When no reply number is given, latest asks for the last page with position -2
		// instead.
		if (toJumpTo != null) {
			intent.putExtra("page", DatTopicUtils.getPagesCount(toJumpTo) - 1)
					.putExtra("position", DatTopicUtils.getPosition(toJumpTo));
		} else if (latest) {
			intent.putExtra("page", DatTopicUtils.getPagesCount(topic.getReplyCount()) - 1).putExtra("position", -2);
		}

		// If the signed-in member has blocked the topic's author, the launch is wrapped in a
		// prompt and runs only through the StartActivityRunnable. Otherwise it starts at once.
		if (topic.getAuthor() != null && SidebarProfileAdapter.isMemberProfile()
				&& SidebarProfileAdapter.getMember().getBlockedMemberIDs().contains(topic.getAuthor().getUid())) {
			MiscUtils.actionPrompt(viewContainer, viewContainer.getString(2131165749),
					viewContainer.getString(2131165750), 2130837668,
					new StartActivityRunnable(viewContainer, intent));
		} else {
			viewContainer.startActivity(intent);
		}
	}

	/**
	 * Prompt and start selecting page
	 * 
	 * @return whether the topic was valid
	 */
	public static boolean selectPageAndStartReadPosts(Activity viewContainer, final HKGTopic topic,
			boolean replyCountUnreliable) {
		// Returns false only for the id -1 case; every other path returns true.
		if (topic.getId() == -1) {
			return false;
		}
		final int pages = DatTopicUtils.getPagesCount(topic.getReplyCount());
		// A single-page topic skips the dialog and opens with no page extra.
		if (pages == 1) {
			Intent intent = new Intent(viewContainer, ViewTopicActivity.class).putExtra("topic", topic)
					.putExtra("reply_count_unreliable", replyCountUnreliable);
			if (viewContainer instanceof ProfileActivity) {
				intent.putExtra("highlight_member_id", ((ProfileActivity) viewContainer).getMember().getUid());
			}
			viewContainer.startActivity(intent);
			return true;
		}

		// One label per page, numbered from 1, so choices[0] is formatted with 1.
		final String[] choices = new String[pages];
		for (int j = 0; j < pages; ++j) {
			choices[j] = MessageFormat.format(viewContainer.getString(2131165599), j + 1);
		}

		// The selected item is handled by TopicActionListCallback, which receives the same topic
		// and flag.
		Builder builder = new MaterialDialog.Builder(viewContainer).title(2131165607).items(choices)
				.itemsCallback(new TopicActionListCallback(viewContainer, topic, replyCountUnreliable));

		// Blocked authors get the same prompt as in startReadPosts, here guarding the dialog
		// instead of the activity launch.
		if (topic.getAuthor() != null && SidebarProfileAdapter.isMemberProfile()
				&& SidebarProfileAdapter.getMember().getBlockedMemberIDs().contains(topic.getAuthor().getUid())) {
			MiscUtils.actionPrompt(viewContainer, viewContainer.getString(2131165749),
					viewContainer.getString(2131165750), 2130837668,
					new ShowDialogRunnable(builder));
		} else {
			builder.show();
		}
		return true;
	}

	/**
	 * Same intent as startReadPosts, but it always sets an explicit zero-based page and never
	 * checks for blocked authors.
	 */
	private static void startViewTopicAtPage(final Activity viewContainer, final HKGTopic topic, final int page,
			boolean replyCountUnreliable) {
		final Intent intent = new Intent(viewContainer, ViewTopicActivity.class).putExtra("topic", topic)
				.putExtra("reply_count_unreliable", replyCountUnreliable);
		if (viewContainer instanceof ProfileActivity) {
			intent.putExtra("highlight_member_id", ((ProfileActivity) viewContainer).getMember().getUid());
		}
		viewContainer.startActivity(intent.putExtra("page", page));
	}

	/**
	 * Topics per page, used only when separatedOn is empty.
	 */
	int topicsPerPage;

	@Bind(R.id.th_listview)
	ListView thListView;

	/**
	 * Pages already requested from the container. Holding them here stops repeated scroll events
	 * from requesting the same page twice.
	 */
	final List<Integer> pendingPages = new ArrayList<>();

	/**
	 * Topic counts for each loaded page, in load order, built by calculateSeparatedOn.
	 */
	final List<Integer> separatedOn = new ArrayList<>();

	/**
	 * Margin in list items. Once the scroll position is within this many items of the end of the
	 * loaded pages, the next page is requested.
	 */
	int preloadBefore;

	/**
	 * currentPage is recomputed on every scroll event. viewingPage is the page last reported to
	 * the container, used to fire onScrolledToPage only when the page changes.
	 */
	public int viewingPage = 0, currentPage = 0;

	/**
	 * Adapter item count recorded by prepareSeparatedOn, subtracted in calculateSeparatedOn.
	 */
	private int separatedBaseCount = 0;

	private ActivityContainingTopics activityContainer;

	private ScrollListener scrollListener;

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		this.topicsPerPage = getArguments().getInt("page_topics");
		this.preloadBefore = getArguments().getInt("preload_before");
		final View view = inflater.inflate(R.layout.fragment_topic_list, container, false);
		ButterKnife.bind(this, view);

		// The hosting activity must implement ActivityContainingTopics, or this cast throws
		// ClassCastException.
		this.activityContainer = (ActivityContainingTopics) getActivity();
		// Uses the container's main adapter and falls back to its gifts adapter when the main one
		// is null.
		this.thListView.setAdapter(this.activityContainer.getAdapter(this) != null
				? this.activityContainer.getAdapter(this) : this.activityContainer.getGiftsAdapter(this));

		this.thListView.setOnScrollListener(getScrollListener());
		this.thListView.setOnItemClickListener(new TopicItemClickListener(this));
		this.thListView.setOnItemLongClickListener(new TopicItemLongClickListener(this));

		final Context ctx = (Context) this.activityContainer;
		if (MainActivity.getSP(ctx).getBoolean("topic_list_disable_fast_scroller", false)) {
			this.thListView.setFastScrollEnabled(false);
		}

		if (!DatColorTheme.isWhiteTheme(ctx)) {
			this.thListView.setDivider(null);
			this.thListView.setDividerHeight(0);
		}

		// Called last so the container receives a list whose adapter and listeners are already in
		// place.
		this.activityContainer.onListViewInited(this, this.thListView);

		return view;
	}

	/**
	 * Lazily creates one listener and reuses it on later calls.
	 */
	public ScrollListener getScrollListener() {
		if (this.scrollListener == null) {
			this.scrollListener = new ScrollListener(this);
		}
		return this.scrollListener;
	}

	public ListView getThListView() {
		return this.thListView;
	}

	public List<Integer> getPendingPages() {
		return this.pendingPages;
	}

	public ActivityContainingTopics getParent() {
		return this.activityContainer;
	}

	/**
	 * Call before a page loads. It records the current item count so that calculateSeparatedOn,
	 * called after the load, can add only the newly added items as that page's size.
	 */
	public void prepareSeparatedOn() {
		if (this.activityContainer == null) {
			return;
		}

		if (this.activityContainer.getAdapter(this) != null) {
			this.separatedBaseCount = this.activityContainer.getAdapter(this).getCount();

		} else if (this.activityContainer.getGiftsAdapter(this) != null) {
			this.separatedBaseCount = this.activityContainer.getGiftsAdapter(this).getCount();

		}
	}

	public List<Integer> getSeparatedOn() {
		return this.separatedOn;
	}

	/**
	 * Appends the item count added since the last prepareSeparatedOn. For example, with a base of
	 * 30 and an adapter now holding 60, it appends 30.
	 */
	public void calculateSeparatedOn() {
		if (this.activityContainer == null) {
			return;
		}

		if (this.activityContainer.getAdapter(this) != null) {
			this.separatedOn
					.add(this.activityContainer.getAdapter(this).getCount() - this.separatedBaseCount);

		} else if (this.activityContainer.getGiftsAdapter(this) != null) {
			this.separatedOn
					.add(this.activityContainer.getGiftsAdapter(this).getCount() - this.separatedBaseCount);

		}
	}

	/**
	 * Drops the most recently requested page, so the scroll listener can request that page again
	 * on a later scroll.
	 */
	public void onFail() {
		Log.w("PP-b4", this.pendingPages.toString());

		int size = this.pendingPages.size();
		if (size >= 1) {
			this.pendingPages.remove(size - 1);
		}
	}

	public static class ScrollListener implements AbsListView.OnScrollListener {
		final TopicListFragment topicFragment;

		public ScrollListener(final TopicListFragment topicFragment) {
			this.topicFragment = topicFragment;
		}

		@Override
		public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
				final int totalItemCount) {
			try {
				int preloadPage = 0;
				// Index just past the last visible item, used as the scroll position in both
				// branches.
				final int visiblePostTarget = firstVisibleItem + visibleItemCount;

				if (!this.topicFragment.separatedOn.isEmpty()) {
					// Walk the per-load topic counts to find the page the visible position falls in
					int pageToSearch = 0;
					int i = visiblePostTarget;
					while (i >= 0) {
						// When every loaded page has been subtracted and i is still non-negative,
						// the position is past the loaded data, so the page becomes the next
						// unloaded one. A zero count stops the walk.
						if (this.topicFragment.separatedOn.size() <= pageToSearch) {
							pageToSearch++;
							break;
						}
						final Integer topicsOnPage = this.topicFragment.separatedOn.get(pageToSearch);
						if (topicsOnPage == 0) {
							break;
						}
						i -= topicsOnPage;
						pageToSearch++;
					}
					// Example with separatedOn of [30, 30] and target 58: i goes 58, 28, -2,
					// giving page 2.
					this.topicFragment.currentPage = pageToSearch;

					pageToSearch = 0;
					i = visiblePostTarget;
					// This walk is the same, except that it continues until i drops below
					// -preloadBefore. With preloadBefore 5 and the example above, i stops at -2,
					// runs past both entries, and gives preloadPage 3.
					while (i >= -this.topicFragment.preloadBefore) {
						if (this.topicFragment.separatedOn.size() <= pageToSearch) {
							pageToSearch++;
							break;
						}
						final Integer topicsOnPage = this.topicFragment.separatedOn.get(pageToSearch);
						if (topicsOnPage == 0) {
							break;
						}
						i -= topicsOnPage;
						pageToSearch++;
					}
					preloadPage = pageToSearch;
				} else {
					// With topicsPerPage 30, preloadBefore 5 and target 28: currentPage is 28/30+1
					// = 1, and since 28 > 30-5, preloadPage is 2.
					this.topicFragment.currentPage = visiblePostTarget / this.topicFragment.topicsPerPage + 1;
					preloadPage = this.topicFragment.currentPage
							+ (visiblePostTarget % this.topicFragment.topicsPerPage > this.topicFragment.topicsPerPage
									- this.topicFragment.preloadBefore ? 1 : 0);
				}

				// Page 1 is never requested from here, and each page is requested at most once
				// until onFail removes it.
				if (preloadPage > 1 && !this.topicFragment.pendingPages.contains(preloadPage)) {
					this.topicFragment.pendingPages.add(preloadPage);

					TopicListFragment.getActivityContainer(this.topicFragment).onTopicListNewPage(this.topicFragment,
							preloadPage);
				}
				if (this.topicFragment.currentPage != this.topicFragment.viewingPage) {
					TopicListFragment.getActivityContainer(this.topicFragment).onScrolledToPage(this.topicFragment,
							this.topicFragment.currentPage);

					this.topicFragment.viewingPage = this.topicFragment.currentPage;
				}

				// The list counts as at the top when it has no children, or when the first item is
				// visible with its top edge at 0.
				if (this.topicFragment.thListView.getChildCount() == 0
						|| this.topicFragment.thListView.getChildAt(0).getTop() == 0 && firstVisibleItem == 0) {
					TopicListFragment.getActivityContainer(this.topicFragment).onTopOfTopicList(this.topicFragment,
							true);
				} else {
					TopicListFragment.getActivityContainer(this.topicFragment).onTopOfTopicList(this.topicFragment,
							false);
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onScrollStateChanged(final AbsListView view, final int scrollState) {
		}
	}

	/**
	 * Each action carries a string resource id for its label, resolved by getName.
	 */
	public enum TopicAction {
		SELECT_PAGE(2131165607), FIRST_PAGE_OR_LVPN(
				2131165408), LAST_PAGE_OR_LVPN(2131165483), FIRST_PAGE(
				2131165407), LAST_PAGE(2131165482);

		private final int labelRes;

		private TopicAction(@StringRes final int labelRes) {
			this.labelRes = labelRes;
		}

		public String getName(final Context context) {
			return context.getString(this.labelRes);
		}
	}
}
