package net.seltera.dathkg_reborn.fragments;

import android.content.Context;
import android.support.annotation.StringRes;

/**
 * The constant names are saved in preferences and read back with valueOf, so renaming one breaks
 * stored settings.
 */
public enum TopicListFragment$TopicAction {
    SELECT_PAGE(2131165607), FIRST_PAGE_OR_LVPN(
            2131165408), LAST_PAGE_OR_LVPN(2131165483), FIRST_PAGE(
            2131165407), LAST_PAGE(2131165482);

    private final int labelRes;

    private TopicListFragment$TopicAction(@StringRes final int labelRes) {
        this.labelRes = labelRes;
    }

    public String getName(final Context context) {
        return context.getString(this.labelRes);
    }
}
