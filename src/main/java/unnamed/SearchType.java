package unnamed;

import net.seltera.dathkg_reborn.R;

/**
 * The ways a query typed into MainActivity's search box can be used; MainActivity.commitSearch
 * lists them (the two id types only for numeric input) and SearchOptionCallback acts on the pick.
 */
public enum SearchType {
    TOPIC_ID(R.string.main_search_topic_id), MEMBER_PROFILE(R.string.main_search_member_profile),
    TOPIC_TITLE(R.string.main_search_topic_title), MEMBER_NAME(R.string.main_search_member_name),
    GOOGLE(R.string.google_search);

    /**
     * Label of the option in the search dialog.
     */
    public final int titleRes;

    SearchType(int titleRes) {
        this.titleRes = titleRes;
    }
}
