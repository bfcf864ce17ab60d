/*
 * Lists the forums, each with a display name and drawable icon. The two leading entries, GRAB_GOLD
 * and SEARCH, are left out of getForumNames. Looking up a forum by URL or by display name returns
 * BW when nothing matches.
 */
package net.seltera.dathkg_reborn.data;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.seltera.dathkg_reborn.R;

public enum HKGForum {
    GRAB_GOLD("今期流行", R.drawable.ic_star_three_tone),
    SEARCH("搜尋…", R.drawable.ic_search),

    ET("娛樂台", R.drawable.ic_et),
    CA("時事台", R.drawable.ic_ca),
    FN("財經台", R.drawable.ic_fn),
    GM("遊戲台", R.drawable.ic_gm),
    HW("硬件台", R.drawable.ic_hw),
    IN("電訊台", R.drawable.ic_in),
    SW("軟件台", R.drawable.ic_sw),
    MP("手機台", R.drawable.ic_mp),
    AP("APPs台", R.drawable.ic_ap),
    SP("體育台", R.drawable.ic_sp),
    LV("感情台", R.drawable.ic_lv),
    SY("講故台", R.drawable.ic_sy),
    ED("飲食台", R.drawable.ic_ed),
    BB("親子台", R.drawable.ic_bb),
    PT("寵物台", R.drawable.ic_pt),
    TR("旅遊台", R.drawable.ic_tr),
    CO("潮流台", R.drawable.ic_co),
    AN("動漫台", R.drawable.ic_an),
    TO("玩具台", R.drawable.ic_to),
    MU("音樂台", R.drawable.ic_mu),
    VI("影視台", R.drawable.ic_vi),
    DC("攝影台", R.drawable.ic_dc),
    ST("學術台", R.drawable.ic_st),
    WK("上班台", R.drawable.ic_wk),
    TS("汽車台", R.drawable.ic_ts),
    RA("電台", R.drawable.ic_ra),
    AU("成人台", R.drawable.ic_au),
    MB("站務台", R.drawable.ic_mb),
    AC("活動台", R.drawable.ic_ac),
    JT("直播台", R.drawable.ic_jt),
    EP("創意台", R.drawable.ic_ep),
    BW("吹水台", R.drawable.ic_bw);

    /**
     * Must equal the number of leading constants that are not forums. Adding or reordering entries
     * at the top would shift the names getForumNames returns.
     */
    public static final int OFFSET = 2;

    private final String name;
    private final int icon;

    HKGForum(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public static HKGForum getForumFromURL(String URL) {
        HKGForum forum = BW;
        // The greedy leading ".*" makes the match take the last "type=" in the URL that is
        // followed by at least two characters. For example, "...?type=CA&page=2" captures "CA" and
        // returns CA. A lowercase code fails valueOf, and the result stays BW.
        Matcher m = Pattern.compile(".*(?:type=)(.{2}).*").matcher(URL);
        if (m.matches()) {
            try {
                forum = HKGForum.valueOf(m.group(1));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();

            }
        }
        return forum;
    }

    public static HKGForum getForumFromName(String forumName) {
        if (forumName != null) {
            for (HKGForum forum : values()) {
                // Compares against the display name, ignoring case, and includes GRAB_GOLD and
                // SEARCH.
                if (forum.getForumName().equalsIgnoreCase(forumName)) {
                    return forum;
                }
            }
            return BW;
        } else {
            return BW;
        }
    }

    public static String[] getForumNames() {
        // With 34 constants and OFFSET 2, the array holds 32 names in declaration order. The first
        // name is ET's, stored at index 0.
        String[] values = new String[values().length - OFFSET];
        int i = 0;
        for (HKGForum forum : HKGForum.values()) {
            if (i < OFFSET) {
                i++;
            } else {
                values[i - OFFSET] = forum.getForumName();
                i++;
            }
        }
        return values;
    }

    public String getForumName() {
        return name;
    }

    public int getIconID() {
        return icon;
    }
}
