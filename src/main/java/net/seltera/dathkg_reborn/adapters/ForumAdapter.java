/*
 * Fills the drawer's list with every HKGForum value, dropping AU when MainActivity.shouldHideNsfw
 * says so, and draws each row with its name and icon. Highlighting follows the checked position of
 * the drawer ListView in MainActivity's drawer fragment, so that fragment must exist before rows
 * are drawn.
 */
package net.seltera.dathkg_reborn.adapters;

import android.content.Context;
import android.widget.ImageView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.DatColorType;
import net.seltera.dathkg_reborn.data.HKGForum;

public class ForumAdapter extends QuickAdapter<HKGForum> {

    public ForumAdapter(final Context context, final int layoutResId) {
        super(context, layoutResId);
        refreshForums();
    }

    /**
     * Clearing first lets this run again without doubling rows; running it again picks up a
     * changed answer from shouldHideNsfw.
     */
    public void refreshForums() {
        data.clear();
        // Arrays.asList gives a fixed-size list whose remove throws UnsupportedOperationException,
        // hence the ArrayList copy.
        final ArrayList<HKGForum> actualForums = new ArrayList<>(Arrays.asList(HKGForum.values()));
        if (MainActivity.shouldHideNsfw(context)) {
            actualForums.remove(HKGForum.AU);
        }
        data.addAll(actualForums);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(final BaseAdapterHelper helper, final HKGForum forum) {
        helper.setText(R.id.forum_name, forum.getForumName());
        helper.setImageResource(R.id.forum_icon, forum.getIconID());

        ImageView icon = helper.getView(R.id.forum_icon);
        // Enum values appear once in the list, so indexOf gives this row's own position.
        final int position = data.indexOf(forum);
        if (MainActivity.getmSwitchDrawerFragment().getmDrawerListView().isItemChecked(position)) {
            helper.setBackgroundColor(R.id.drawer_entry, DatColorTheme.getColor(context, DatColorType.POST_COLOR_SELECTED));
            helper.setTextColorRes(R.id.forum_name, R.color.primary_text_dark);
            icon.clearColorFilter();
        } else {
            // Resource id 0 clears any highlight background a reused row still carries.
            helper.setBackgroundRes(R.id.drawer_entry, 0);
            helper.setTextColor(R.id.forum_name, DatColorTheme.whiteThemeColor(context, R.color.primary_text_dark));
            DatColorTheme.primaryColorIcon(icon);
        }
    }

    /**
     * The forum's row, or -1 while the list leaves it out.
     */
    public int getPosition(final HKGForum forum) {
        return data.indexOf(forum);
    }

    public List<HKGForum> getAvailableForums() {
        // The copy leaves the adapter's rows intact; removing a value that is absent changes
        // nothing.
        ArrayList<HKGForum> tempAvailableForums = new ArrayList<>(data);
        tempAvailableForums.remove(HKGForum.SEARCH);
        tempAvailableForums.remove(HKGForum.GRAB_GOLD);
        return tempAvailableForums;
    }
}
