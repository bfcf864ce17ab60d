package net.seltera.dathkg_reborn.adapters;

import android.support.annotation.LayoutRes;

import net.seltera.dathkg_reborn.R;

/**
 * Each style pairs a row layout with the default title font size in sp, used when
 * "topic_title_font_size" is unset.
 */
public enum TopicListAdapter$TopicListStyle {
    DATHKG(R.layout.topic_list_item, 14), LI_K(R.layout.topic_list_item_lik, 18), MA_ZE(R.layout.topic_list_item_maze, 18);

    private final int layoutRes;
    private final int defaultSP;

    TopicListAdapter$TopicListStyle(@LayoutRes final int layoutRes, final int defaultSP) {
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
