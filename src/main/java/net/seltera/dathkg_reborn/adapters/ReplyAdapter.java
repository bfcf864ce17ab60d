/*
 * Shows the posts of one topic page as cards in a RecyclerView. onBindViewHolder maps a row
 * position to a post number, fetches that post from the topic's replies map, and checks it against
 * the show-only, blocked-member, icons-only and "lm" filters to decide whether to collapse the
 * card. For visible posts it then fills in the number label, replied-by line, date, author, post
 * icon and a single content TextView. The row count comes from the data list, while row content
 * comes from the topic's replies. Row selections live in a static map keyed by topic and page, so
 * every adapter for the same page shares them.
 */
package net.seltera.dathkg_reborn.adapters;

import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.koushikdutta.ion.Ion;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.DatColorType;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.data.HKGPMPost;
import net.seltera.dathkg_reborn.data.HKGPost;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.fragments.SettingsFragment;
import net.seltera.dathkg_reborn.fragments.ViewTopicPageFragment;
import net.seltera.dathkg_reborn.interfaces.BubbleTextGetter;
import net.seltera.dathkg_reborn.utils.DatStringUtils;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;
import net.seltera.dathkg_reborn.utils.MiscUtils;
import net.seltera.dathkg_reborn.widgets.TouchTextView;

import org.jsoup.nodes.Document;

import unnamed.ReplyActionModeCallback;
import unnamed.ReplyClickListener;
import unnamed.ReplyLongClickListener;
import unnamed.ReplyRepliedClickListener;
import unnamed.ReplyTouchListener;

/**
 * getTextToShowInBubble is the BubbleTextGetter hook that supplies the post-number label for each
 * position.
 */
public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ViewHolder> implements BubbleTextGetter {
	/**
	 * Created on first request in getSelectActionModeCallback and reused after that.
	 */
	private ActionMode.Callback selectActionModeCallback;
	/**
	 * Static, so selections outlive this adapter. The key is the topic id with the page appended
	 * as text, for example topic 123 on page 4 gives "1234".
	 */
	private static final Map<String, SparseBooleanArray> sparseBooleanArrayMap = new HashMap<String, SparseBooleanArray>();
	private ViewTopicPageFragment fragment;
	/**
	 * Only its size is used here, as the item count; the posts that are bound come from the
	 * topic's replies map.
	 */
	private List<HKGPost> data = new ArrayList<HKGPost>();
	/**
	 * When false, post 0 on any page other than 0 shows a tap-to-expand placeholder instead of its
	 * body.
	 */
	private boolean opExpanded = false;
	private boolean copyMode = false;
	private int page = 0;

	public static ViewTopicPageFragment getFragment(ReplyAdapter adapter) {
		return adapter.fragment;
	}

	public static int getPage(ReplyAdapter adapter) {
		return adapter.page;
	}

	public static boolean isOpExpanded(ReplyAdapter adapter) {
		return adapter.opExpanded;
	}

	public ReplyAdapter(ViewTopicPageFragment view, int page) {
		this.fragment = view;
		this.page = page;
	}

	/**
	 * Clears the selections of every topic and page at once, because the map is static.
	 */
	public static void clearSparseBooleanArrayMap() {
		sparseBooleanArrayMap.clear();
	}

	/**
	 * @return True if lowest level text element has no non-empty strings when trimmed and no "alt" value for images [IMG/]
	 */
	public static boolean isIconsOnlyReply(Document doc) {
		// Both conditions must hold. An image with an alt attribute keeps a post from counting as
		// icons-only, even when the post has no text.
		return doc.text().replace("\n", "").trim().isEmpty() && doc.select("img[alt]").isEmpty();
	}

	/**
	 * @return true if lowest level text element has text "lm" (case insensitive), "留名", or "一鍵留名"
	 */
	public static boolean isLMReply(Document doc) {
		// Beyond the forms the javadoc lists, text that starts with "好彩" and contains both "留名"
		// and "阻住" also counts.
		String text = doc.text().replace("\n", "").trim();
		return text.equalsIgnoreCase("lm") || text.equals("留名") || text.equals("一鍵留名")
				|| (text.startsWith("好彩") && text.contains("留名") && text.contains("阻住"));
	}

	public ActionMode.Callback getSelectActionModeCallback() {
		if (selectActionModeCallback != null) return selectActionModeCallback;
		selectActionModeCallback = new ReplyActionModeCallback(this);
		return selectActionModeCallback;
	}

	public SparseBooleanArray selectedItems() {
		// Rebuilt on every call, so the parent's topic must be non-null here. A missing entry is
		// created empty and stored.
		String key = fragment.getParent().getTopic().getId() + "" + page;
		SparseBooleanArray sba = sparseBooleanArrayMap.get(key);
		if (sba == null) {
			sba = new SparseBooleanArray();
			sparseBooleanArrayMap.put(key, sba);
		}
		return sba;
	}

	public void toggleSelection(int pos) {
		// A selected position is deleted rather than set to false, so the array holds only
		// selected positions and getSelectedItems can return every key it has.
		if (selectedItems().get(pos, false)) {
			selectedItems().delete(pos);
		} else {
			selectedItems().put(pos, true);
		}
		// Rebinds only this row so its card background switches colour.
		notifyItemChanged(pos);
	}

	public void clearSelections() {
		selectedItems().clear();
		notifyDataSetChanged();
	}

	/**
	 * Returns the selected positions in ascending order, since SparseBooleanArray keeps its keys
	 * sorted.
	 */
	public List<Integer> getSelectedItems() {
		List<Integer> items = new ArrayList<Integer>(selectedItems().size());
		for (int i = 0; i < selectedItems().size(); ++i) {
			items.add(selectedItems().keyAt(i));
		}
		return items;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches the item view itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_reply,
				parent, false);
		return new ViewHolder(this, view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Any exception is printed and swallowed. The recycled holder may then keep part of its
		// previous content.
		try {
			HKGTopic topic = fragment.getParent().getTopic();
			// With no topic, or a topic that is really not found, the holder is left exactly as it
			// was.
			if (topic == null || topic.isReallyNotFound()) return;
			Map<Integer, HKGPost> replies = topic.getReplies();

			// The post number depends on the page, the position and whether this page's replies
			// include the OP. It differs from position, so it is used as the key into replies.
			int postNumber = DatTopicUtils.getPostNumber(page, position, DatTopicUtils.hasOP
					(page, replies));
			// The elevation defaults to 4 dp and the bottom margin to 0 dp; both are converted to
			// pixels before use.
			int dip = MainActivity.getSP(fragment.getParent()).getInt("card_view_elevation", 4);
			holder.container.setMaxCardElevation(MiscUtils.dpToPx(fragment.getParent(), dip));
			LayoutParams containerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			dip = MainActivity.getSP(fragment.getParent()).getInt("card_view_margin_bottom", 0);
			containerLayoutParams.setMargins(0, 0, 0, MiscUtils.dpToPx(fragment.getParent(), dip));
			holder.outerContainer.setLayoutParams(containerLayoutParams);

			// If no post is stored under this number, only the layout settings above are applied.
			HKGPost post = replies.get(postNumber);

			if (post != null) {
				// URLs are turned into images at most once per post, and only while the parent's
				// urlsToImages flag is set.
				if (!post.areUrlsConvertedToImages()) {
					if (fragment.getParent().urlsToImages) post.urlToImages(null);
				}

				// The four hide checks run in order, and each later check runs only if no earlier
				// one has already hidden the post.
				boolean isUserBlocked = false;
				// A non-empty show-only list hides every post whose author is not in it.
				if (!fragment.getParent().getShowOnly().isEmpty()) {
					isUserBlocked = !fragment.getParent().getShowOnly().contains(post.getAuthor());
				}

				// Blocked members are hidden only when the preference is on, a member profile
				// exists, and the post is not post 0.
				if (!isUserBlocked && (post.getPostNumber() != 0 && post.getAuthor() != null &&
						SidebarProfileAdapter.isMemberProfile() && SidebarProfileAdapter.getMember()
						.getBlockedMemberIDs().contains(post.getAuthor().getUid()) &&
						MainActivity.getSP(fragment.getParent())
								.getBoolean("reply_hide_blocked_member", false))) {
					isUserBlocked = true;
				}

				// The icons-only and "lm" filters skip PM posts and post 0.
				if (!isUserBlocked && (!(post instanceof HKGPMPost) && MainActivity.getSP
						(fragment.getParent()).getBoolean("reply_hide_icons_only", false))) {
					isUserBlocked = post.getPostNumber() != 0 && isIconsOnlyReply(post
							.getBaseDocument());
				}

				if (!isUserBlocked && (!(post instanceof HKGPMPost) && MainActivity.getSP
						(fragment.getParent()).getBoolean("reply_hide_lm", false))) {
					isUserBlocked = post.getPostNumber() != 0 && isLMReply(post.getBaseDocument());
				}

				// Recycled holders may arrive collapsed, so visible posts must set both containers
				// back to VISIBLE.
				if (isUserBlocked) {
					holder.outerContainer.setVisibility(View.GONE);
					holder.container.setVisibility(View.GONE);
				} else {
					holder.container.setVisibility(View.VISIBLE);
					holder.outerContainer.setVisibility(View.VISIBLE);

					// Post 0 shows the OP label. A later post by the topic author shows "OP" plus
					// its number, both in blue. The highlighted member's number is dark green, and
					// everyone else's is red.
					if (postNumber == 0) {
						holder.postNumber.setText(fragment.getString(R.string.reply_op));
						holder.postNumber.setTextColor(DatColorTheme.whiteThemeColor(fragment
								.getParent(), R.color.holo_blue_dark));
					} else if (post.getAuthor() != null && post.getAuthor().equals(topic
							.getAuthor())) {
						holder.postNumber.setText(MessageFormat.format("{0} {1}", fragment
								.getString(R.string.reply_op), DatStringUtils
								.getPostNumberRepr(fragment.getParent(), postNumber)));
						holder.postNumber.setTextColor(DatColorTheme.whiteThemeColor(fragment
								.getParent(), R.color.holo_blue_dark));
					} else if (post.getAuthor() != null && post.getAuthor().getUid() == fragment
							.getParent().getHighlightMemberID()) {
						holder.postNumber.setText(DatStringUtils.getPostNumberRepr(fragment
								.getParent(), postNumber));
						holder.postNumber.setTextColor(fragment.getResources().getColor(R.color
								.darkgreen));
					} else {
						holder.postNumber.setText(DatStringUtils.getPostNumberRepr(fragment
								.getParent(), postNumber));
						holder.postNumber.setTextColor(DatColorTheme.whiteThemeColor(fragment
								.getParent(), R.color.holo_red_dark));
					}

					List<Integer> repliedBy = post.getRepliedBy();
					String replyRepliedBy = "";
					// The replied-by text is built only when the post's own-message characteristic
					// is non-zero and the list exists; an empty list gives "".
					if (post.getOwnMessageCharacteristic() != 0 &&
							repliedBy != null) {
						replyRepliedBy = repliedBy.isEmpty() ? "" : MessageFormat.format("{0}: {1}",
								fragment.getString(R.string.thread_replied_by),
								DatStringUtils.selectedPosts(post.getRepliedBy(), 3,
										false));
					}

					holder.repliedBy.setTextColor(DatColorTheme.whiteThemeColor(fragment
							.getParent(), R.color.holo_blue_dark));
					holder.repliedBy.setText(replyRepliedBy);

					// The click listener is attached only when there are replies and clicking is
					// not disabled in the preferences.
					if (repliedBy != null && !repliedBy.isEmpty() && !MainActivity.getSP(fragment
							.getParent()).getBoolean("reply_disable_by_click", false)) {
						holder.repliedBy.setOnClickListener(new ReplyRepliedClickListener
								(this, post, repliedBy));
					}

					// The absolute date is followed by the relative time in parentheses, computed
					// against the moment of binding.
					if (post.getReplyDate() != null) holder.date.setText(DatStringUtils
							.getDisplaySDF().format(post.getReplyDate()).concat(MessageFormat
									.format(" ({0})", DatStringUtils.lastUpdated(new Date(), post
									.getReplyDate(), false))));
					else holder.date.setText("");

					if (post.getAuthor() != null) {
						holder.author.setText(post.getAuthor().getUsername());
						// Your own posts are shown in yellow, unless outdoor mode is on or the
						// sidebar profile is hidden. Otherwise the colour follows gender, with red
						// when gender is unknown.
						boolean shouldHighlight = !MainActivity.getSP(fragment.getParent())
								.getBoolean("outdoor_fast_on", false) && !SettingsFragment
								.HiddenArea.SIDEBAR_PROFILE.isHidden(fragment
										.getParent());
						if (shouldHighlight && post.getAuthor().equals(SidebarProfileAdapter
								.getMember()))
							holder.author.setTextColor(DatColorTheme.whiteThemeColor(fragment
									.getParent(), R.color.yellow));
						else if (post.getAuthor().getGender() == HKGMember.Gender.MALE)
							holder.author.setTextColor(DatColorTheme.whiteThemeColor(fragment
									.getParent(), R.color.holo_purple));
						else if (post.getAuthor().getGender() == HKGMember.Gender.FEMALE)
							holder.author.setTextColor(DatColorTheme.whiteThemeColor(fragment
									.getParent(), R.color.holo_coral_dark));
						else holder.author.setTextColor(DatColorTheme.whiteThemeColor(fragment
								.getParent(), R.color.holo_red_dark));

						// If the author is the logged-in member and that member has no avatar URL,
						// this post's icon number becomes their sidebar avatar.
						if (post.getAuthor().getPostIcon() != 0) {
							if (post.getAuthor().equals(SidebarProfileAdapter.getMember()) &&
									SidebarProfileAdapter.getMember().getMemberField()
											.avatarURL == null) {
								SidebarProfileAdapter.getMember().setPostIcon(post.getAuthor()
										.getPostIcon());
								MainActivity.getProfileAdapter()
										.setAvatarFromPostIcon(SidebarProfileAdapter.getMember()
												.getPostIcon());
							}

							holder.postIcon.setVisibility(View.VISIBLE);
							Ion.with(fragment).load("file:///android_asset/icons/" + String.valueOf
											(post.getAuthor().getPostIcon()) + ".png").withBitmap()
									.fadeIn(true).smartSize(true).intoImageView(holder.postIcon);
						} else {
							holder.postIcon.setVisibility(View.GONE);
						}
					}

					// The holder keeps one TextView as the content's only child, and it is reused
					// when its type fits the current mode.
					TextView textView = null;

					if (holder.content.getChildCount() != 0) {
						textView = (TextView) holder.content.getChildAt(0);
					}

					// Copy mode needs a plain selectable TextView, and normal mode needs a
					// TouchTextView with link handling. A child of the wrong type, or no child at
					// all, is replaced by a new view.
					if (copyMode && (textView == null || textView instanceof TouchTextView)) {
						textView = new TextView(fragment.getParent());
						textView.setMovementMethod(null);
						textView.setTextIsSelectable(true);
						textView.setCustomSelectionActionModeCallback(getSelectActionModeCallback());
					} else if (!copyMode && (textView == null || !(textView instanceof
							TouchTextView))) {
						textView = new TouchTextView(fragment.getParent());
						textView.setMovementMethod(TouchTextView.LocalLinkMovementMethod.getInstance
								());
						textView.setTextIsSelectable(false);
					}

					int fontSize = MainActivity.getSP(fragment.getParent()).getInt("reply_font_size",
							14);
					// Font size defaults to 14 sp and is raised to at least 1, so a stored 0 or
					// negative value shows as 1 sp.
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize < 1 ? 1 : fontSize);
					textView.setLinkTextColor(DatColorTheme.getColor(fragment.getParent(),
							DatColorType.URL_COLOR));

					// The content layout is changed only when the view actually differs, so a
					// reused view is not removed and re-added.
					if (holder.content.getChildCount() == 0) {
						holder.content.addView(textView);
					} else if (textView != holder.content.getChildAt(0)) {
						holder.content.removeAllViews();
						holder.content.addView(textView);
					}

					LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					LayoutParams wrapRlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
							.WRAP_CONTENT);

					// A blocked member's post that the preference did not hide is shown as a
					// centred, dimmed placeholder.
					if (post.getAuthor() != null && SidebarProfileAdapter.isMemberProfile() &&
							SidebarProfileAdapter.getMember().getBlockedMemberIDs().contains(post
									.getAuthor().getUid())) {
						textView.setLayoutParams(wrapRlp);
						textView.setText(R.string.reply_blocked_member);
						holder.content.setGravity(Gravity.CENTER);
						holder.outerContainer.setAlpha(0.5f);
						textView.setTextColor(DatColorTheme.whiteThemeColor(fragment.getParent(),
								R.color.holo_red_dark));
					} else if (post.getBaseDocument() == null) {
						textView.setLayoutParams(wrapRlp);
						// A post without a parsed document shows nothing on page 0. On other pages
						// it shows a loading message while topic.opLoading is set, and a
						// not-loaded message otherwise.
						textView.setText(page == 0 ? "" : topic.opLoading ? fragment.getString(R
								.string.topic_selftext_loading) : fragment.getString(R.string
								.reply_not_loaded));
						holder.content.setGravity(Gravity.CENTER);
						holder.outerContainer.setAlpha(1.0f);
						textView.setTextColor(DatColorTheme.whiteThemeColor(fragment.getParent(),
								R.color.holo_orange_dark));
					} else if (!opExpanded && page != 0 && postNumber == 0) {
						textView.setLayoutParams(wrapRlp);
						// postNumber is 0 in this branch, so this marks the same OP post as
						// truncated.
						replies.get(0).truncated = true;
						textView.setText(fragment.getString(R.string.viewtopic_op_tap_to_expand));
						holder.content.setGravity(Gravity.CENTER);
						holder.outerContainer.setAlpha(1.0f);
						textView.setTextColor(DatColorTheme.whiteThemeColor(fragment.getParent(),
								R.color.holo_orange_dark));
					} else {
						textView.setLayoutParams(rlp);
						holder.content.setGravity(Gravity.NO_GRAVITY);
						holder.outerContainer.setAlpha(1.0f);
						// getSpanned also receives the TextView and the progress label, so
						// rendering the post can update them.
						textView.setText(post.getSpanned(fragment, textView, holder.progressText));
						// The body text colour of the post preview (TopicContentLoadHandler)
						textView.setTextColor(DatColorTheme.whiteThemeColor(fragment.getParent(),
								R.color.text_dark));
					}

					if (textView instanceof TouchTextView) ((TouchTextView) textView).setHkgPost(post);

					// Selection is looked up by adapter position, not by post number.
					if (selectedItems().get(position)) {
						holder.container.setCardBackgroundColor(DatColorTheme.getColor(fragment
								.getParent(), DatColorType.POST_COLOR_SELECTED));
					} else {
						holder.container.setCardBackgroundColor(DatColorTheme.getColor(fragment
								.getParent(), DatColorType.POST_COLOR));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they stay stable only while positions keep pointing at the same
		// posts.
		return position;
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	public List<HKGPost> getData() {
		return data;
	}

	/**
	 * Nothing is notified here, so the new state shows up only on the next bind.
	 */
	public void setOpExpanded(boolean expanded) {
		opExpanded = expanded;
	}

	public boolean isCopyMode() {
		return copyMode;
	}

	/**
	 * Toggle text copy mode
	 *
	 * @param flag Copy mode switch
	 */
	public void setCopyMode(boolean flag) {
		// All side effects happen only on a real change: the action bar refreshes, a toast
		// appears, and every row is rebound to swap its TextView type.
		boolean cModeChanged = copyMode != flag;
		copyMode = flag;
		if (cModeChanged) {
			fragment.getParent().updateActionBar();
			if (flag) {
				Toast.makeText(fragment.getParent(), fragment.getString(R.string
						.text_copy_mode_enabled), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(fragment.getParent(), fragment.getString(R.string
						.text_copy_mode_disabled), Toast.LENGTH_SHORT).show();
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * After this, data and fragment are null, so getItemCount and binding would throw. The adapter
	 * must not be used again.
	 */
	public void purgeSelf() {
		data.clear();
		data = null;
		fragment = null;
	}

	@Override
	public String getTextToShowInBubble(int pos) {
		// Always treats the page as having an OP, whatever this page's replies hold.
		return DatStringUtils.getPostNumberRepr(fragment.getParent(), DatTopicUtils
				.getPostNumber(page, pos, true));
	}

	/**
	 * Holds one reply card. The bound fields are filled by ButterKnife in the constructor and
	 * written by onBindViewHolder.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public final View mView;
		public final ReplyAdapter adapter;
		@Bind(R.id.reply_outer_container)
		LinearLayout outerContainer;
		@Bind(R.id.reply_container)
		public CardView container;
		@Bind(R.id.reply_author)
		TextView author;
		@Bind(R.id.reply_posticon)
		ImageView postIcon;
		@Bind(R.id.reply_reply_number)
		TextView postNumber;
		@Bind(R.id.reply_replied_by)
		TextView repliedBy;
		@Bind(R.id.reply_date)
		TextView date;
		@Bind(R.id.reply_content)
		RelativeLayout content;
        @Bind(R.id.reply_progress_text)
        TextView progressText;

		public ViewHolder(ReplyAdapter adapter, final View view) {
			super(view);
			this.adapter = adapter;
			// Binding must come before any field is used, because container is read just below.
			ButterKnife.bind(this, view);
			mView = view;
			// On Lollipop and later, the themed selectable background is set as the card's touch
			// ripple, unless the no-flash preference is on.
			if (!MainActivity.getSP(adapter.fragment.getParent()).getBoolean
					("reply_touch_no_flash", false) && Build.VERSION.SDK_INT >= Build
					.VERSION_CODES.LOLLIPOP) {
				TypedValue value = new TypedValue();
				adapter.fragment.getParent().getTheme().resolveAttribute(android.R.attr
						.selectableItemBackground, value, true);
				container.setForeground(adapter.fragment.getParent().getResources()
						.getDrawable(value.resourceId, adapter.fragment.getParent()
								.getTheme()));
			}
			// The listeners receive both the holder and the adapter, so they can reach the card
			// and the adapter's selection state.
			view.setOnLongClickListener(new ReplyLongClickListener(this, adapter));
			view.setOnClickListener(new ReplyClickListener(this, adapter));
			view.setOnTouchListener(new ReplyTouchListener(this, adapter));
		}

		public CardView getContainer() {
			return container;
		}

		public TextView getTextView() {
			// Returns null before the first bind, because content has no child until
			// onBindViewHolder adds one.
			return (TextView) content.getChildAt(0);
		}
	}
}
