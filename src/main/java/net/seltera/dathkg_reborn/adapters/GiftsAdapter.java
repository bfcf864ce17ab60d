/*
 * Draws a profile's gift list, in which GiftMonth header rows are followed by their HKGGift rows.
 * Each gift row looks back to its nearest header and counts how far below it sits. A month not
 * marked in selectedItems shows only its first rows, then a "show more" row, and hides the rest. A
 * marked month shows every gift with sender name, gender colour and linkified message. The context
 * must be a ProfileActivity, since every bind casts it.
 */
package net.seltera.dathkg_reborn.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.text.MessageFormat;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.DatColorType;
import net.seltera.dathkg_reborn.data.HKGGift;
import net.seltera.dathkg_reborn.data.HKGGift.GiftMonth;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.interfaces.GiftDisplayable;

import unnamed.GiftMonthClickListener;
import unnamed.GiftMessageClickListener;
import unnamed.PostTouchHighlightListener;

public class GiftsAdapter extends QuickAdapter<GiftDisplayable> {

    /**
     * Keyed by year * 100 + month, so month 3 of year 24 is key 2403; a true entry makes that
     * month show all of its gifts.
     */
    private final SparseBooleanArray selectedItems = new SparseBooleanArray();

    /**
     * Compact rows use lighter amount colours and keep the layout's own gender icon.
     */
    private final boolean compact;

    public GiftsAdapter(Context context, int layoutResId, boolean compact) {
        super(context, layoutResId);
        this.compact = compact;
    }

    @Override
    protected void convert(final BaseAdapterHelper helper, final GiftDisplayable display) {
        // Any other context type throws ClassCastException here, for header rows as well.
        final ProfileActivity profileContext = (ProfileActivity) context;
        if (display instanceof GiftMonth) {
            final GiftMonth giftMonth = (GiftMonth) display;
            final String giftAmount = MessageFormat.format(" ({0})", giftMonth.giftAmount);
            // The year goes through String.valueOf so MessageFormat does not format it as a
            // grouped number, such as 1,234.
            final String giftMonthString = MessageFormat.format(context.getString(R.string.gift_month),
                    String.valueOf(giftMonth.getYear()), giftMonth.getMonth()) + giftAmount;
            SpannableStringBuilder str = new SpannableStringBuilder(giftMonthString);
            int color;
            if (!DatColorTheme.isWhiteTheme(context)) {
                color = context.getResources().getColor(
                        compact ? R.color.primary_text_dark_disabled_calibrated : R.color.font_gray_a5);
            } else {
                color = context.getResources().getColor(compact ? R.color.secondary_text : R.color.font_gray_55);
            }
            // Only the trailing amount is coloured: with a title of length L and " (12)" of length
            // 5, the span covers L-5 to L.
            str.setSpan(new ForegroundColorSpan(color), giftMonthString.length() - giftAmount.length(),
                    giftMonthString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView) helper.getView(R.id.gift_month_title)).setText(str);
            helper.getView(R.id.new_display).setVisibility(View.GONE);
            helper.getView(R.id.gift_month_layout).setVisibility(View.VISIBLE);
        } else {
            GiftMonth monthTitle = null;
            int giftStart = 0;
            // Walks up from this gift to the closest header; the first gift under a header gets
            // giftStart 1. With no header above, monthTitle stays null and giftStart stays 0.
            for (int i = data.indexOf(display); i >= 0; i--) {
                if (data.get(i) instanceof GiftMonth) {
                    monthTitle = (GiftMonth) data.get(i);
                    giftStart = data.indexOf(display) - i;
                    break;
                }
            }
            // In a month that is not expanded, distances 1 to 9 draw as gifts, distance 10 becomes
            // the "show more" row and anything further is hidden. A gift with no header has
            // distance 0 and always draws.
            if (monthTitle == null || !selectedItems.get(monthTitle.getYear() * 100 + monthTitle.getMonth())) {
                if (giftStart == 10) {
                    helper.setText(R.id.new_display_gender, this.context.getString(R.string.show_more_gifts));
                    helper.setTextColor(R.id.new_display_gender,
                            DatColorTheme.whiteThemeColor(this.context, R.color.hkg_new_red));
                    helper.getView(R.id.new_display).setVisibility(View.VISIBLE);
                    helper.getView(R.id.gift_month_layout).setVisibility(View.GONE);
                    helper.getView(R.id.gift_display).setVisibility(View.GONE);
                    // With no header there is no month to pass, so the row gets no click listener.
                    if (monthTitle != null) {
                        helper.getView(R.id.new_display).setOnClickListener(new GiftMonthClickListener(this, monthTitle));
                    }
                    // Returns before the gift fields below are filled, so this row shows only the
                    // prompt.
                    return;
                } else if (giftStart > 10) {
                    helper.getView(R.id.new_display).setVisibility(View.GONE);
                    helper.getView(R.id.gift_month_layout).setVisibility(View.GONE);
                    // Returns early, leaving the row with both of its main views hidden.
                    return;
                }
            }
            // Otherwise: one of the first 10 gifts of its month, or its month is expanded

            helper.getView(R.id.new_display).setVisibility(View.VISIBLE);
            helper.getView(R.id.gift_month_layout).setVisibility(View.GONE);

            // Every row that is not a GiftMonth is treated as an HKGGift; any other
            // GiftDisplayable would throw here.
            final HKGGift gift = (HKGGift) display;

            final ImageView genderImage = helper.getView(R.id.icon_gender);
            // Compact rows keep the layout's icon and only get the primary tint.
            if (!compact) {
                helper.setImageResource(R.id.icon_gender, R.drawable.ic_card_giftcard);
            }
            DatColorTheme.primaryColorIcon(genderImage);

            helper.setText(R.id.new_display_gender, gift.getMember().getUsername());

            // Colour priority is the signed-in member first, then male, then female, then the
            // default text colour.
            if (gift.getMember().equals(SidebarProfileAdapter.getMember())) {
                // Give a yellow color for self
                helper.setTextColor(R.id.new_display_gender,
                        DatColorTheme.whiteThemeColor(this.context, R.color.yellow));
            } else if (gift.getMember().getGender() == HKGMember.Gender.MALE) {
                helper.setTextColor(R.id.new_display_gender,
                        DatColorTheme.whiteThemeColor(this.context, R.color.hkg_male));
            } else if (gift.getMember().getGender() == HKGMember.Gender.FEMALE) {
                helper.setTextColor(R.id.new_display_gender,
                        DatColorTheme.whiteThemeColor(this.context, R.color.hkg_female));
            } else {
                helper.setTextColor(R.id.new_display_gender,
                        DatColorTheme.whiteThemeColor(this.context, R.color.primary_text_dark));
            }

            // An empty message hides the body so no blank line shows under the name.
            if (gift.getMessage().isEmpty()) {
                helper.getView(R.id.gift_display).setVisibility(View.GONE);
            } else {
                helper.setText(R.id.gift_display, gift.getMessage());
                // Linkify makes addresses in the message clickable; the links take the title
                // indicator colour.
                helper.linkify(R.id.gift_display);
                ((TextView) helper.getView(R.id.gift_display)).setLinkTextColor(DatColorTheme.getColor(this.context,
                        DatColorType.TITLE_INDICATOR_LINE_COLOR));
                helper.getView(R.id.gift_display).setVisibility(View.VISIBLE);
            }

            // Both listeners are set on every gift row and replace whatever a reused "show more"
            // row had.
            helper.getView(R.id.new_display).setOnClickListener(new GiftMessageClickListener(this, profileContext, gift));

            helper.getView(R.id.new_display).setOnTouchListener(new PostTouchHighlightListener(this));
        }

    }

    /**
     * Returns the live map, so writes by the caller affect the next bind.
     */
    public static SparseBooleanArray getSelectedItemsOf(GiftsAdapter a) {
        return a.selectedItems;
    }

    /**
     * This accessor and the other static Context accessors all return the same context field.
     */
    public static Context getActivityContext(GiftsAdapter a) {
        return a.context;
    }

    public static Context getAdapterContext(GiftsAdapter a) {
        return a.context;
    }

    public static Context getDisplayContext(GiftsAdapter a) {
        return a.context;
    }

    public static Context getHelperContext(GiftsAdapter a) {
        return a.context;
    }

    public static Context getItemContext(GiftsAdapter a) {
        return a.context;
    }

    public static Context getListContext(GiftsAdapter a) {
        return a.context;
    }

    public static Context getViewContext(GiftsAdapter a) {
        return a.context;
    }
}
