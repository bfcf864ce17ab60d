/*
 * Builds a three-column grid of the images found in the replies of the topic open in
 * ViewTopicActivity, one topic page at a time. onTopicListNewPage scans a page's posts for images,
 * adds unseen ones to the adapter and records in rowsPerPage how many grid rows that page added.
 * The scroll listener reads rowsPerPage to work out which page is on screen and to request the
 * next one. When a page's replies are not loaded yet, the topic pager is switched to trigger a
 * load, and pendingPage blocks further loads until requireCallback or failedToLoad reports back. A
 * modal multi-choice mode lets selected images be downloaded or jumped to in the topic.
 */
package net.seltera.dathkg_reborn.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import butterknife.Bind;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.adapters.PhotosAdapter;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.DatColorType;
import net.seltera.dathkg_reborn.data.HKGPost;
import net.seltera.dathkg_reborn.fragments.ViewTopicPageFragment;
import net.seltera.dathkg_reborn.tasks.HitBagTask;
import net.seltera.dathkg_reborn.utils.DatStringUtils;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;
import net.seltera.dathkg_reborn.utils.MiscUtils;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import unnamed.PhotoGridHitBagListRunnable;
import unnamed.PhotoGridHitBagRunnable;

public class PhotoGridActivity extends ToolbarActivity implements View.OnTouchListener,
		AbsListView.MultiChoiceModeListener, AdapterView.OnItemClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null while no grid is open.
	 */
	private static PhotoGridActivity instance;

	@Bind(R.id.gvPhotos)
	GridView gridview;
	@Bind(R.id.laySwipe)
	SwipeRefreshLayout laySwipe;
	@Bind(R.id.noPhotoText)
	View noPhotoText;

	/**
	 * Topic page numbers already requested, checked by the scroll listener so each page is asked
	 * for once; failedToLoad removes the last entry.
	 */
	final List<Integer> requestedPages = new ArrayList<>();

	/**
	 * Grid rows added by each handled page, in the order pages were handled; an entry can be zero.
	 */
	final List<Integer> rowsPerPage = new ArrayList<>();

	public int viewingPage = 0;
	public int currentPage = 0;
	/**
	 * -1 means nothing is awaited; any other value is the page whose load is pending, and
	 * onTopicListNewPage refuses every call until it is reset.
	 */
	private int pendingPage = -1;

	private PhotosAdapter adapter;
	/**
	 * Read from the starting intent and handed back to ViewTopicActivity in onDestroy.
	 */
	private boolean loadAllImages = false;

	private ActionMode actionMode;
	private View pressedView;

	public static PhotoGridActivity getInstance() {
		return instance;
	}

	/**
	 * Rows needed for that many items in three columns, rounded up: 7 gives 7/3 = 2 plus 1 for the
	 * remainder, so 3; 6 gives 2; 0 gives 0.
	 */
	public static int getRow(final int position) {
		return position / 3 + (position % 3 == 0 ? 0 : 1);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every value shown comes from ViewTopicActivity, so the grid closes at once when none is
		// open.
		if (ViewTopicActivity.getInstance() == null) {
			finish();
		} else {
			instance = this;
			setContentView(R.layout.activity_photo_grid);

			adapter = new PhotosAdapter(this, R.layout.photo_grid_item);
			gridview.setAdapter(adapter);
			gridview.setOnScrollListener(new ScrollListener(this));
			gridview.setOnItemClickListener(this);
			gridview.setOnTouchListener(this);

			gridview.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
			gridview.setMultiChoiceModeListener(this);

			// The refresh gesture is off; the spinner is only driven from code while a page is
			// pending.
			laySwipe.setEnabled(false);
			laySwipe.setColorSchemeColors(DatColorTheme.getColor(this, DatColorType.POST_COLOR_SELECTED));

			loadAllImages = getIntent().getBooleanExtra("was_loading_all_images", false);

			// Page 1 is marked as requested first so the scroll listener never requests it again.
			requestedPages.add(1);
			onTopicListNewPage(1);
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open selection mode first and leaves only when none is open.
		if (actionMode != null) {
			actionMode.finish();
		} else {
			super.onBackPressed();
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.activity_photo_grid, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		} else if (item.getItemId() == R.id.action_load_photos) {
			// Passes the number of rowsPerPage entries plus one as the page number to load.
			onTopicListNewPage(rowsPerPage.size() + 1);
		} else if (item.getItemId() == R.id.action_share) {
			shareTopic();
		} else if (item.getItemId() == R.id.action_hitbag) {
			promptHitBag();
		}
		return super.onOptionsItemSelected(item);
	}

	private void promptHitBag() {
		// A running hitbag task for this topic is keyed by the topic id times ten; while one
		// exists, a wait notice replaces the prompt.
		if (HitBagTask.getHitBagTasks().containsKey(ViewTopicActivity.getInstance().getTopic().getId() * 10)) {
			Toast.makeText(this, getString(R.string.loading_wait), Toast.LENGTH_SHORT).show();
		} else {
			MiscUtils.actionPrompt(this, getString(R.string.hitbag), getString(R.string.hitbag_current_topic_prompt),
					R.drawable.icon_56, new PhotoGridHitBagRunnable(this));
		}
	}

	private void shareTopic() {
		final Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		final String shareUrl = ViewTopicActivity.getInstance().getURL().concat("&viewImg=true");
		final String shareText = MessageFormat.format(getString(R.string.share_message), MessageFormat.format("({0}) ", getString(R.string.mobile)).concat(ViewTopicActivity
				.getInstance().getTopic().getTitle()), ViewTopicActivity.getInstance().getTopic().getAuthor()
				.getUsername(), shareUrl);
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		sendIntent.setType("text/plain");
		startActivity(sendIntent);
	}

	final void refreshActionBarState() {
		updateActionBar();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if (noPhotoText != null) {
			noPhotoText.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
		}
		invalidateOptionsMenu();
	}

	/**
	 * Receives the page the topic pager switched to. An empty grid drops any pending state and
	 * retries page 1; otherwise only the awaited page clears pendingPage and reruns the load,
	 * whose replies should now be present.
	 */
	public void requireCallback(final int pageSwitched) {
		if (adapter.getData().isEmpty()) {
			pendingPage = -1;
			onTopicListNewPage(1);
		} else if (pageSwitched == pendingPage) {
			laySwipe.setRefreshing(false);
			pendingPage = -1;
			onTopicListNewPage(pageSwitched);
		}
	}

	public void updateActionBar() {
		getSupportActionBar().setSubtitle(MessageFormat.format(getString(R.string.n_photos), adapter.getData().size()));
	}

	/**
	 * Returns without effect while a load is pending or no topic is open, and shows an error for
	 * pages beyond the topic's page count.
	 */
	public void onTopicListNewPage(final int page) {
		if (pendingPage == -1 && ViewTopicActivity.getInstance() != null
				&& ViewTopicActivity.getInstance().getTopic() != null) {
			if (DatTopicUtils.getPagesCount(ViewTopicActivity.getInstance().getTopic().getReplyCount()) < page) {
				Toast.makeText(this, getString(R.string.error_page_not_available), Toast.LENGTH_SHORT).show();
			} else {
				final Map<Integer, HKGPost> replies = ViewTopicActivity.getInstance().getTopic().getReplies();
				// Number of the page's first post; its absence from replies is taken to mean the
				// page has not been fetched.
				final int firstPost = DatTopicUtils.getPostNumber(page - 1, 0, page == 1);
				if (replies.get(firstPost) == null) {
					// Page not loaded yet: switch the topic pager to it and back, then wait for requireCallback
					pendingPage = page;
					laySwipe.setRefreshing(true);
					// The pager's current item is saved so the topic view returns to it after the
					// switch that starts the load.
					final int currentPage = ViewTopicActivity.getInstance().getmPager().getCurrentItem();
					ViewTopicActivity.getInstance().switchTo(page - 1);
					ViewTopicActivity.getInstance().switchTo(currentPage);
				} else {
					DatTopicUtils.onNewPage(this, page);
					// Marks the page before this one as requested.
					if (page != 1 && !requestedPages.contains(page - 1)) {
						requestedPages.add(page - 1);
					}
					boolean loadedNewImage = false;
					// Rows filled before scanning, so the difference afterwards is the rows this
					// page adds.
					final int startingRows = getRow(adapter.getCount());
					// Scans from firstPost up to, but not including, page * 25.
					for (int pn = firstPost; pn < page * HKGPost.POSTS_PER_PAGE; ++pn) {
						final HKGPost post = replies.get(pn);
						if (post != null && post.getBaseDocument() != null) {
							int nImages = 0;
							final Elements imgElems = post.getBaseDocument().select("img");
							for (final Element imgElem : imgElems) {
								// Only images whose alt text starts with "[img]", in any case, are
								// collected; each is titled with the post number and its 1-based
								// index within that post.
								if (imgElem.attr("alt").toLowerCase().startsWith("[img]")) {
									final String sUrl = DatStringUtils.reconstructImgUrl(imgElem.attr("src"));
									final String sName = MessageFormat.format("{0}: {1}", DatStringUtils
											.getPostNumberRepr(this, post.getPostNumber()), ++nImages);
									final PhotosAdapter.ImageItem item = new PhotosAdapter.ImageItem(sUrl, sName);
									// Items already in the list, by equals, are not added again,
									// so scanning a page twice adds nothing twice.
									if (!adapter.getData().contains(item)) {
										adapter.getData().add(item);
										loadedNewImage = true;
									}
								}
							}
						}
					}
					if (loadedNewImage) {
						adapter.notifyDataSetChanged();
						updateActionBar();
					}
					// Example: 7 items before (3 rows) and 11 after (4 rows) records 1. A page
					// whose images only fill the last partial row records 0.
					rowsPerPage.add(getRow(adapter.getCount()) - startingRows);
					// A page adding no row moves straight on to the next page, so pages are walked
					// until one adds a row, the page count is passed, or a load becomes pending.
					if (getRow(adapter.getCount()) - startingRows <= 0) {
						if (!requestedPages.contains(page + 1)) {
							requestedPages.add(page + 1);
						}
						onTopicListNewPage(page + 1);
					} else {
						noPhotoText.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		instance = null;
		if (ViewTopicActivity.getInstance() != null) {
			// The flag goes back to the topic view; when it is false, each page fragment's
			// RecyclerView item cache is set to 26.
			ViewTopicActivity.getInstance().shouldLoadAllImages = loadAllImages;
			if (!loadAllImages) {
				for (final ViewTopicPageFragment frag : ViewTopicActivity.getInstance().getVTPFrags()) {
					frag.getmRecyclerView().setItemViewCacheSize(26);
				}
			}
		}
		super.onDestroy();
	}

	public void failedToLoad(final int failedPage) {
		// Only the awaited page's failure is acted on: the pending state is cleared, the last
		// requested page entry is removed and the spinner stops.
		if (failedPage == pendingPage) {
			pendingPage = -1;
			requestedPages.remove(requestedPages.size() - 1);
			laySwipe.setRefreshing(false);
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
		if (ViewTopicActivity.getInstance() != null) {
			// Every collected image goes to PhotoActivity together with the clicked position, so
			// the viewer can page through all of them; nothing opens if the list is empty.
			final ArrayList<String> urls = new ArrayList<>();
			final ArrayList<String> titles = new ArrayList<>();
			for (final PhotosAdapter.ImageItem img : adapter.getData()) {
				urls.add(img.getUrl());
				titles.add(img.getTitle());
			}
			if (!urls.isEmpty()) {
				PhotoActivity.launch(this, v, adapter.getItem(position).getBitmap(), urls, titles, position,
						ViewTopicActivity.getInstance().getURL(), ViewTopicActivity.getInstance().getTopic().getId());
			}
		}
	}

	@Override
	public void onItemCheckedStateChanged(final ActionMode aMode, final int position, final long id,
			final boolean checked) {
		if (aMode != null) {
			// The title uses the adapter's checked count, read before this position's flag is
			// toggled below.
			aMode.setTitle(MessageFormat.format(getString(R.string.n_items_selected), adapter.getCheckedItemCount()));
			// The flag is flipped rather than set from checked, so it depends on each change
			// arriving exactly once.
			adapter.getSelectedItems().put(position, !adapter.getSelectedItems().get(position));
			adapter.notifyDataSetChanged();
		}
	}

	public ActionMode getCurrentActionMode() {
		return actionMode;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void resetPressedView() {
		if (pressedView != null) {
			pressedView.animate().alpha(1).scaleX(1).scaleY(1).setDuration(100).start();
		}
	}

	@Override
	public boolean onCreateActionMode(final ActionMode actionMode, final Menu menu) {
		// Stored so back presses and onTouch can tell that selection mode is active.
		this.actionMode = actionMode;
		actionMode.getMenuInflater().inflate(R.menu.activity_photo_grid_selection, menu);
		resetPressedView();
		return true;
	}

	@Override
	public boolean onPrepareActionMode(final ActionMode actionMode, final Menu menu) {
		return false;
	}

	@Override
	public boolean onActionItemClicked(final ActionMode actionMode, final MenuItem menuItem) {
		if (menuItem.getItemId() == R.id.action_hitbag) {
			downloadSelectedImages();
		} else if (menuItem.getItemId() == R.id.action_goto) {
			scrollToSelectedPost();
		}
		// Returning false means the click is not reported as handled.
		return false;
	}

	/**
	 * Takes the first selected image in grid order, gets its post number from the title via
	 * getPnAndSeq, closes the grid and scrolls the topic's current page fragment to that post;
	 * with nothing selected it does nothing.
	 */
	private void scrollToSelectedPost() {
		int firstPn = -1;
		for (int i = 0; i < adapter.getCount(); ++i) {
			if (adapter.getSelectedItems().get(i)) {
				final int pn = DatStringUtils.getPnAndSeq(adapter.getItem(i).getTitle())[0];
				firstPn = pn;
				break;
			}
		}
		if (firstPn != -1) {
			finish();
			final ViewTopicPageFragment vtpf = ViewTopicActivity.getInstance().getVTPFrag(
					ViewTopicActivity.getInstance().getmPager().getCurrentItem());
			vtpf.scrollToPost(firstPn, null);
		}
	}

	/**
	 * Collects the URL and title of every selected position in grid order and asks for
	 * confirmation before handing them to PhotoGridHitBagListRunnable.
	 */
	private void downloadSelectedImages() {
		final List<String> imgUrls = new ArrayList<>();
		final List<String> imgNames = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); ++i) {
			if (adapter.getSelectedItems().get(i)) {
				imgUrls.add(adapter.getItem(i).getUrl());
				imgNames.add(adapter.getItem(i).getTitle());
			}
		}
		MiscUtils.actionPrompt(this, getString(R.string.hitbag), MessageFormat.format(
				getString(R.string.hitbag_prompt_more), imgUrls.size()), R.drawable.icon_56,
				new PhotoGridHitBagListRunnable(this, imgUrls, imgNames));
	}

	@Override
	public void onDestroyActionMode(final ActionMode actionMode) {
		// Clears every selection flag so the next selection mode starts empty.
		adapter.getSelectedItems().clear();
		this.actionMode = null;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		// Press feedback happens only outside selection mode: on down the touched tile fades to
		// 60% and shrinks to 95%; any action except move restores it, and touching another tile
		// restores the previous one.
		if (actionMode == null) {
			final int pressedPosition = gridview.pointToPosition((int) (event.getX()), (int) (event.getY()));
			if (pressedPosition != GridView.INVALID_POSITION) {
				// pointToPosition gives an adapter position; subtracting the first visible
				// position gives the child index among the views on screen.
				final int pressedPositionOffset = pressedPosition - gridview.getFirstVisiblePosition();
				final View viewToAnimate = gridview.getChildAt(pressedPositionOffset);

				if (viewToAnimate != pressedView) {
					resetPressedView();
					pressedView = viewToAnimate;
				}

				if (pressedView != null) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							pressedView.animate().alpha(0.6f).scaleX(0.95f).scaleY(0.95f).setDuration(50).start();
							break;
						case MotionEvent.ACTION_MOVE:
							break;
						default:
							pressedView.animate().alpha(1).scaleX(1).scaleY(1).setDuration(50).start();
							break;
					}
				}
			}
		}
		// Returning false lets the grid still handle clicks, long presses and scrolling.
		return false;
	}

	/*
	 * Turns the grid's scroll position into topic pages using rowsPerPage: it sets currentPage to the
	 * page holding the last visible row, requests the page reached by going one row further, and
	 * refreshes the action bar when the visible page changes.
	 */
	public static class ScrollListener implements AbsListView.OnScrollListener {
		final PhotoGridActivity activity;

		public ScrollListener(final PhotoGridActivity photoGridActivity) {
			activity = photoGridActivity;
		}

		@Override
		public void onScrollStateChanged(final AbsListView view, final int scrollState) {
			// nothing to do
		}

		@Override
		public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
			final int totalItemCount) {
			// Approximate last visible row, e.g. first item 6 and 9 visible items give 2 + 3 = 5.
			int currentRow = PhotoGridActivity.getRow(firstVisibleItem)
				+ PhotoGridActivity.getRow(visibleItemCount);

			int remainingRows = currentRow;
			// Subtracts each page's rows until the count goes negative, leaving the 1-based page
			// number: rows [2, 3] and row 4 go 4, 2, -1 and give page 2. Running out of recorded pages
			// gives one past the last page.
			for (activity.currentPage = 0; remainingRows >= 0; ++activity.currentPage)
				if (activity.rowsPerPage.size() > activity.currentPage)
					remainingRows -= activity.rowsPerPage.get(activity.currentPage);
				else {
					++activity.currentPage;
					break;
				}

			int visibleRowsPage;
			// The same walk, but it continues while the count is at least -1, so a page is reached one
			// row sooner.
			for (visibleRowsPage = 0; currentRow >= -1; ++visibleRowsPage)
				if (activity.rowsPerPage.size() > visibleRowsPage)
					currentRow -= activity.rowsPerPage.get(visibleRowsPage);
				else {
					++visibleRowsPage;
					break;
				}

			// Page 1 is never requested here, and requestedPages keeps a page from being requested
			// twice.
			if (visibleRowsPage > 1 && !activity.requestedPages.contains(visibleRowsPage)) {
				activity.requestedPages.add(visibleRowsPage);
				activity.onTopicListNewPage(visibleRowsPage);
			}

			if (activity.currentPage != activity.viewingPage) {
				activity.refreshActionBarState();
				activity.viewingPage = activity.currentPage;
			}
		}

	}
}
