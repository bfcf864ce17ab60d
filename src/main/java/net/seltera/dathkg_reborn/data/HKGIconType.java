/*
 * Names the icon series and their display labels. customAtFrontValues returns every constant with
 * CUSTOM moved to the front, followed by the rest in declaration order.
 */
package net.seltera.dathkg_reborn.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum HKGIconType {
    HKGOLDEN("經典"), LOMORE("腦魔"), ALPACA("方丈"), DRAW("水彩"), GHOST("食鬼"), XMAS(
            "聖誕"), PIXEL("像素"), FROZEN("北極"), NEWYEAR("新年"), XMAS_GREEN(
            "綠帽"), SICK("沙士"), SPECIAL("特殊"), CUSTOM("自訂");

    private final String isn;

    HKGIconType(String iconSeriesName) {
        isn = iconSeriesName;
    }

    public static HKGIconType[] customAtFrontValues() {
        List<HKGIconType> values = new ArrayList<>(Arrays.asList(HKGIconType
                .values()));
        // Removing CUSTOM before inserting it at index 0 keeps it from appearing twice. HKGOLDEN
        // through SPECIAL shift to positions 1 through 12.
        values.remove(HKGIconType.CUSTOM);
        values.add(0, HKGIconType.CUSTOM);
        return values.toArray(new HKGIconType[values.size()]);

    }

    public String getIconSeriesName() {
        return isn;
    }
}
