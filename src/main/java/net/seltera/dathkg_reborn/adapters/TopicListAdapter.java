/*
 * Binds HKGTopic items into list rows, using one of three row layouts picked from a saved
 * preference, and styles each row's title, author, date, reply count, rating and left marker bar.
 * convert runs on every bind. It hides rows that fail the forum filter or the adult-forum setting,
 * highlights the search keyword, colours fields from settings and theme, then paints the marker
 * bar from postState. postState caches a marker code per topic id; preCalculatePostState fills it
 * from Database lookups, and convert fills a missing entry on demand. The chosen style is cached
 * in a static field shared by every instance until resetTopicListStyle clears it.
 */
package net.seltera.dathkg_reborn.adapters;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.GrabGoldActivity;
import net.seltera.dathkg_reborn.activities.LMActivity;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.activities.ViewTopicRecordsActivity;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.DatColorType;
import net.seltera.dathkg_reborn.data.HKGForum;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.data.HKGPMTopic;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.fragments.SettingsFragment;
import net.seltera.dathkg_reborn.utils.DatStringUtils;
import net.seltera.dathkg_reborn.utils.Database;

public class TopicListAdapter extends QuickAdapter<HKGTopic> {

    /**
     * Null means the preference has not been read yet; being static, one value serves every
     * adapter instance.
     */
    private static TopicListStyle topicListStyle;

    /**
     * An empty list means no forum filter. Callers fill it through getShowOnlyForums, and filtered
     * rows are only set to GONE, so they keep their adapter positions and count.
     */
    private final List<HKGForum> showOnlyForums = new ArrayList<>();
    /**
     * Nothing in this class removes entries, so once a topic has a code it keeps its marker until
     * a caller edits the map through getPostState.
     */
    private final java.util.Map<Integer /* topic.getID() */, Integer /*
                                                                   * 0 為預設,
                                                                   * 1 為已讀,
                                                                   * 2 為有回
                                                                   * ,
                                                                   * 3 為LM
                                                                   * ,
                                                                   */> postState = new HashMap<>();
    /**
     * Matched against the lowercased title, so it needs to hold lowercase text, as
     * setHighlightKeyword stores it.
     */
    public String highlightKeyword = null;
    /**
     * Optional; when set, rows at checked positions get the selected background.
     */
    private ListView listView = null;

    /**
     * Takes the row layout from the cached style, reading the preference on first use.
     */
    public TopicListAdapter(Context context) {
        super(context, getTopicListStyle(context).getLayoutRes());
    }

    public TopicListAdapter(Context context, int layoutResId) {
        super(context, layoutResId);

    }

    /**
     * Call after the topic_list_style setting changes so the next lookup rereads it; convert calls
     * getTopicListStyle for the font size before it reads the field directly, so the field is
     * filled again by then.
     */
    public static void resetTopicListStyle() {
        topicListStyle = null;
    }

    /**
     * valueOf throws for a stored name that matches no constant, and that case, like any other
     * failure here, falls back to DATHKG.
     */
    private static TopicListStyle getTopicListStyle(final Context context) {
        if (topicListStyle != null) {
            return topicListStyle;
        }

        try {
            topicListStyle = TopicListStyle.valueOf(MainActivity.getSP(context).getString("topic_list_style", TopicListStyle.DATHKG.name()));
        } catch (final Exception e) {
            e.printStackTrace();
            topicListStyle = TopicListStyle.DATHKG;
        }

        return topicListStyle;
    }

    public List<HKGForum> getShowOnlyForums() {
        return showOnlyForums;
    }

    /**
     * DATHKG rows use white_text as the neutral text colour and the other styles use purple;
     * callers pass the result through whiteThemeColor.
     */
    public int whiteTextRes() {
        return getTopicListStyle(context) == TopicListStyle.DATHKG ? R.color.white_text : R.color.purple;
    }

    @Override
    public void convert(final BaseAdapterHelper helper, final HKGTopic item) {
        // Rows outside a non-empty forum filter, and AU rows while the adult-forum setting hides
        // them, are collapsed; this is reset to VISIBLE otherwise because views are recycled.
        if ((!showOnlyForums.isEmpty() && !showOnlyForums.contains(item.getForum()))
                || (MainActivity.shouldHideNsfw(context) && item.getForum() == HKGForum.AU)) {
            helper.getView(R.id.container).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.container).setVisibility(View.VISIBLE);
        }
        // Set on every bind so a recycled row does not keep colour from an earlier topic.
        helper.setTextColor(R.id.topic_list_item_title, DatColorTheme.whiteThemeColor(context, R.color.white_text));


        // Each match gets a colour span, and the next search starts one character on, so
        // overlapping matches are all marked: keyword "aa" in title "aaa" spans offsets 0–2 and
        // 1–3.
        if (highlightKeyword != null) {
            final Spannable wordToSpan = new SpannableString(item.getTitle());
            int ofs = item.getTitle().toLowerCase().indexOf(highlightKeyword);
            while (ofs >= 0) {
                wordToSpan.setSpan(new ForegroundColorSpan(DatColorTheme.getColor(context, DatColorType.NEGATIVE_COLOR)), ofs, ofs + highlightKeyword.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ofs = item.getTitle().toLowerCase().indexOf(highlightKeyword, ofs + 1);
            }
            ((TextView) helper.getView(R.id.topic_list_item_title)).setText(wordToSpan);
        } else {
            helper.setText(R.id.topic_list_item_title, item.getTitle());
        }

        // A missing author becomes a placeholder with uid -1 and is stored on the item, so the
        // later steps and preCalculatePostState work on the same object.
        HKGMember author = item.getAuthor();
        if (author == null) {
            author = new HKGMember(-1, null);
            item.setAuthor(author);
        }

        // The default size depends on the style, 14 sp for DATHKG and 18 sp for the others; a
        // stored value of 0 or below is raised to 1.
        int fontSize = MainActivity.getSP(context).getInt("topic_title_font_size", getTopicListStyle(context).getDefaultSP());
        if (fontSize < 1) {
            fontSize = 1;
        }
        ((TextView) helper.getView(R.id.topic_list_item_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        
        helper.setText(R.id.topic_list_item_author_name, author.getUsername());

        // The records screen shows time since the topic was last seen, in gray; the gold-grab
        // screen shows the forum name; elsewhere it shows time since the last reply.
        if (context instanceof ViewTopicRecordsActivity && item.getLastSeen() != null) {
            helper.setText(R.id.topic_list_item_lastupdated_date,
                    DatStringUtils.lastUpdated(new Date(), item.getLastSeen(), false));

            helper.setTextColorRes(R.id.topic_list_item_lastupdated_date, DatColorTheme.isWhiteTheme(context) ? R.color.half_gray : R.color.middle_gray);
        } else if (context instanceof GrabGoldActivity) {
            helper.setText(R.id.topic_list_item_lastupdated_date, item.getForum().getForumName());
            helper.setTextColor(R.id.topic_list_item_lastupdated_date, DatColorTheme.whiteThemeColor(context, whiteTextRes()));
        } else {
            helper.setText(R.id.topic_list_item_lastupdated_date,
                    DatStringUtils.lastUpdated(new Date(), item.getLastReplyDate(), false));

            helper.setTextColor(R.id.topic_list_item_lastupdated_date, DatColorTheme.whiteThemeColor(context, whiteTextRes()));
        }

        // PM topics show "-" and a count of -1 means unknown and shows blank; MessageFormat
        // formats the number with the locale's grouping, so 1234 can show as "1,234".
        if (item instanceof HKGPMTopic) {
            helper.setText(R.id.topic_list_item_reply_count, "-");
        } else if (item.getReplyCount() != -1) {
            helper.setText(R.id.topic_list_item_reply_count, MessageFormat.format("{0}", item.getReplyCount()));
        } else {
            helper.setText(R.id.topic_list_item_reply_count, "");
        }

        // indexOf compares with equals and scans the list, so a topic equal to an earlier one gets
        // that earlier position for striping and selection. Stripes are set only in the dark
        // theme.
        final int position = data.indexOf(item);
        if (!DatColorTheme.isWhiteTheme(context)) {
            if (position % 2 == 1) {
                helper.setBackgroundRes(R.id.container, R.color.nice_dark_gray);
            } else {
                helper.setBackgroundRes(R.id.container, R.color.black);
            }
        }
        // Selection wins over blocking. A blocked author's row is dimmed to 0.4 and its title is
        // replaced, which also drops any keyword highlight; alpha is reset to 1 in the other cases
        // because rows are recycled.
        if (listView != null && listView.getCheckedItemPositions().get(position)) {
            helper.setBackgroundColor(R.id.container, DatColorTheme.getColor(context, DatColorType.POST_COLOR_SELECTED));
            helper.setAlpha(R.id.container, 1.0f);
        } else if (SidebarProfileAdapter.isMemberProfile() && SidebarProfileAdapter.getMember().getBlockedMemberIDs().contains(author.getUid())) {

            helper.setAlpha(R.id.container, 0.4f);
            helper.setText(R.id.topic_list_item_title, context.getString(R.string.blocked_hide_content));
        } else {
            helper.setAlpha(R.id.container, 1.0f);
        }

        // On the LM screen, layouts other than DATHKG show the LMBTN label on the side button.
        if (context instanceof LMActivity && topicListStyle != TopicListStyle.DATHKG) {
            helper.setText(R.id.topic_list_item_btn_sub_lm, context.getString(R.string.LMBTN));
        } else if (topicListStyle != TopicListStyle.DATHKG) {
            // Keep the layout's own label on first bind and restore it, so a recycled row drops a
            // label set for an earlier topic.
            final TextView subButton = (TextView) helper.getView(R.id.topic_list_item_btn_sub_lm);
            if (subButton.getTag(R.id.topic_list_item_btn_sub_lm) == null) {
                subButton.setTag(R.id.topic_list_item_btn_sub_lm, subButton.getText());
            }
            subButton.setText((CharSequence) subButton.getTag(R.id.topic_list_item_btn_sub_lm));
        }

        // Ratings are coloured by case: on the LM screen any non-zero rating is orange; for
        // authors with uid -2 a rating of 3 or less is orange; otherwise gold or blue are used
        // only past the minimum size.
        if (item.getRating() != null) {
            helper.setText(R.id.topic_list_item_rating, String.valueOf(item.getRating()));

            if (context instanceof LMActivity) {
                if (item.getRating() == 0) {
                    helper.setTextColor(R.id.topic_list_item_rating, DatColorTheme.whiteThemeColor(context, whiteTextRes()));
                } else {
                    helper.setTextColor(R.id.topic_list_item_rating, DatColorTheme.whiteThemeColor(context, R.color.full_orange));
                }
            } else if (item.getAuthor() != null && item.getAuthor().getUid() == -2) {
                if (item.getRating() <= 3) {
                    helper.setTextColor(R.id.topic_list_item_rating, DatColorTheme.whiteThemeColor(context, R.color.full_orange));
                } else {
                    helper.setTextColor(R.id.topic_list_item_rating, DatColorTheme.whiteThemeColor(context, whiteTextRes()));
                }

                // This runs after the button label reset above, so uid -2 topics keep the
                // vipquotebtn label.
                if (topicListStyle != TopicListStyle.DATHKG) {
                    helper.setText(R.id.topic_list_item_btn_sub_lm, context.getString(R.string.vipquotebtn));
                }
            } else if (Math.abs(item.getRating()) > MainActivity.getSP(context).getInt("topic_list_rating_highlight_min", 5)
                    && MainActivity.getSP(context).getBoolean("topic_list_rating_highlight", true)) {
                // A rating must beat the reply count divided by the ratio. With 30 replies and
                // ratio 3 the threshold is 10, so 12 turns gold, while -8 stays neutral because it
                // is not below -10. With ratio 0 the threshold is 0, so every rating past the
                // minimum takes the colour of its sign.
                float threshold;
                final float ratio = MainActivity.getSP(context).getFloat("topic_list_rating_highlight_ratio", 3.0f);
                if (ratio == 0) {
                    threshold = 0.0f;
                } else {
                    threshold = (float) item.getReplyCount() / ratio;
                }

                if (item.getRating() > threshold) {
                    helper.setTextColor(R.id.topic_list_item_rating, DatColorTheme.whiteThemeColor(context, R.color.MediumGoldText));
                } else if (item.getRating() < -threshold) {
                    helper.setTextColor(R.id.topic_list_item_rating, DatColorTheme.whiteThemeColor(context, R.color.MediumBlueText));
                } else {
                    helper.setTextColor(R.id.topic_list_item_rating, DatColorTheme.whiteThemeColor(context, whiteTextRes()));
                }
            } else {
                helper.setTextColor(R.id.topic_list_item_rating, DatColorTheme.whiteThemeColor(context, whiteTextRes()));
            }
        } else {
            helper.setText(R.id.topic_list_item_rating, "-");
            helper.setTextColor(R.id.topic_list_item_rating, DatColorTheme.whiteThemeColor(context, whiteTextRes()));
        }

        // Counts above the minimum, 100 by default, turn orange; an unknown count of -1 never
        // qualifies.
        if (MainActivity.getSP(context).getBoolean("topic_list_reply_highlight", true)
                && item.getReplyCount() > MainActivity.getSP(context).getInt("topic_list_reply_highlight_min", 100)) {
            helper.setTextColor(R.id.topic_list_item_reply_count, DatColorTheme.whiteThemeColor(context, R.color.full_orange));
        } else {
            helper.setTextColor(R.id.topic_list_item_reply_count, DatColorTheme.whiteThemeColor(context, whiteTextRes()));
        }

        // Outdoor fast mode turns off the profile highlight and skips every post-state lookup
        // below.
        final boolean fastOn = MainActivity.getSP(context).getBoolean("outdoor_fast_on", false);
        final boolean shouldHighlightProfile = !fastOn && !SettingsFragment.HiddenArea.SIDEBAR_PROFILE.isHidden(context);
        // Gender is set by preCalculatePostState, which convert runs below only when no state is
        // cached, so a topic shows its gender colour on this bind only if its state was calculated
        // beforehand.
        if (shouldHighlightProfile && author.equals(SidebarProfileAdapter.getMember())) {
            helper.setTextColor(R.id.topic_list_item_author_name, DatColorTheme.whiteThemeColor(context, R.color.vip_purple));
        } else if (author.getGender() == HKGMember.Gender.MALE) {
            helper.setTextColor(R.id.topic_list_item_author_name, DatColorTheme.whiteThemeColor(context, R.color.full_blue));
        } else if (author.getGender() == HKGMember.Gender.FEMALE) {
            helper.setTextColor(R.id.topic_list_item_author_name, DatColorTheme.whiteThemeColor(context, R.color.full_pink));
        } else {
            helper.setTextColor(R.id.topic_list_item_author_name, DatColorTheme.whiteThemeColor(context, whiteTextRes()));
        }

        // Fast mode records code 0 so the bar stays cleared if the mode is later turned off, until
        // the entry is recomputed.
        if (fastOn) {
            postState.put(item.getId(), 0);
            helper.setBackgroundRes(R.id.topic_list_item_div_left, 0);// 0 = no background
        } else if (!applyCachedPostState(helper, item)) {
            Log.w("SPSC", String.valueOf(item));
            preCalculatePostState(item);
            applyCachedPostState(helper, item);

        }
    }

    /**
     * Returns false only when the topic has no entry. An unknown code leaves the bar as it was but
     * still counts as applied.
     */
    private boolean applyCachedPostState(final BaseAdapterHelper helper, final HKGTopic item) {
        final Integer cachedState = postState.get(item.getId());
        if (cachedState == null) {
            return false;
        }
        switch (cachedState) {
        case 3:
            helper.setBackgroundRes(R.id.topic_list_item_div_left, R.color.bg_div_lost_topic); // item is LMed or tracked
            break;
        case 2:
            helper.setBackgroundRes(R.id.topic_list_item_div_left, R.color.bg_div_record_topic);
            break;
        case 1:
            helper.setBackgroundRes(R.id.topic_list_item_div_left, R.color.bg_div_read_topic); // item is read
            break;
        case 0:
            helper.setBackgroundRes(R.id.topic_list_item_div_left, 0);// 0 = no background
            break;

        default:
            break;
        }
        return true;
    }

    /**
     * Checks run in priority order, tracked or LMed (3), then replied (2), then read (1), else 0.
     * The LM screen tests tracking ids instead of LMed ids and never marks read. The signed-in
     * member's own profile page never marks replied or read, and each hidden-area setting turns
     * off its marker.
     */
    public void preCalculatePostState(final HKGTopic item) {

        HKGMember author = item.getAuthor();
        if (author == null) {
            author = new HKGMember(-1, null);
        }

        // Stored genders are keyed by uid, so the placeholder author is looked up as -1.
        final Integer integer = Database.getMemberGenders(context).get(author.getUid());

        if (integer != null) {
            // The stored integer is used as an ordinal of HKGMember.Gender, so reordering that
            // enum changes meanings.
            author.setGender(HKGMember.Gender.values()[integer]);
        }

        if (MainActivity.getSP(context).getBoolean("outdoor_fast_on", false)) {
            postState.put(item.getId(), 0);
        } else if (item instanceof HKGPMTopic) {
            // PM topics count as replied by their magic id but as seen by their topic id.
            final int magicID = ((HKGPMTopic) item).getMagicID();
            if (Database.getRepliedTopicIDs(context).contains(magicID)) {
                postState.put(item.getId(), 2); // item is repliedTopic
            } else if (Database.getSeenPmIDs(context).contains(item.getId())) {
                postState.put(item.getId(), 1); // item is readTopic
            } else {
                postState.put(item.getId(), 0); // item is unread or untouched
            }
        } else {
            final boolean isLMActivity = context instanceof LMActivity;
            final boolean isProfileActivity = context instanceof ProfileActivity && SidebarProfileAdapter.isMemberProfile()
                    && ((ProfileActivity) context).getMember().equals(SidebarProfileAdapter.getMember());

            final boolean shouldHighlightReadTopic = !SettingsFragment.HiddenArea.TOPIC_READ.isHidden(context);
            final boolean shouldHighlightRecordTopic = !SettingsFragment.HiddenArea.TOPIC_REPLIED.isHidden(context);
            final boolean shouldHighlightLMTopic = !SettingsFragment.HiddenArea.TOPIC_LMED.isHidden(context);

            if (isLMActivity && Database.getTrackingTopicIDs(context).contains(item.getId())
                    || (shouldHighlightLMTopic && !isLMActivity && Database.getLmedTopicIDs(context).contains(item.getId()))) {// item is tracking/LMed topic
                postState.put(item.getId(), 3);
            } else if (shouldHighlightRecordTopic && !isProfileActivity && Database.getRepliedTopicIDs(context).contains(item.getId())) {
                postState.put(item.getId(), 2); // item is repliedTopic
            } else if (shouldHighlightReadTopic && !isProfileActivity && !isLMActivity && Database.getSavedTopics(context).getSavedItem(item) != item) {
                postState.put(item.getId(), 1); // item is readTopic
            } else {
                postState.put(item.getId(), 0); // item is unread or untouched
            }
        }
    }

    /**
     * Returns the live map, so removing an entry makes the next bind recompute that topic's
     * marker.
     */
    public Map<Integer, Integer> getPostState() {
        return postState;
    }

    /**
     * Returns the adapter's own backing list, not a copy.
     */
    public List<HKGTopic> getTopics() {
        return data;
    }

    /**
     * Throws on null because of toLowerCase; clearing the highlight means setting highlightKeyword
     * to null directly.
     */
    public void setHighlightKeyword(final String newkeyword) {
        highlightKeyword = newkeyword.toLowerCase();
    }

    public void setListView(final ListView lv) {
        listView = lv;
    }

    /**
     * The preference stores the constant's name, so renaming a constant makes saved settings fall
     * back to DATHKG; each constant pairs a row layout with its default title size in sp.
     */
    public enum TopicListStyle {
        DATHKG(R.layout.topic_list_item, 14), LI_K(R.layout.topic_list_item_lik, 18), MA_ZE(R.layout.topic_list_item_maze, 18);

        private final int layoutRes;
        private final int defaultSP;

        TopicListStyle(@LayoutRes final int layoutRes, final int defaultSP) {
            this.layoutRes = layoutRes;
            this.defaultSP = defaultSP;
        }

        public int getLayoutRes() {
            return layoutRes;
        }

        public int getDefaultSP() {
            return defaultSP;
        }
    }
}
