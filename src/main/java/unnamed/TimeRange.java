/*
 * Time-range choices, each pairing a label string resource with a length in milliseconds, where
 * ALL_TIME uses -1.
 */
package unnamed;

import net.seltera.dathkg_reborn.R;

public enum TimeRange {

    /**
     * Each product is computed in int and then widened to long; the largest, TWO_WEEK, is
     * 1,209,600,000 ms, which fits in int. Constant order matters because dialog positions index
     * values().
     */
    ALL_TIME(R.string.all_time_str, -1), ONE_HOUR(R.string.one_hour_str, 3600 * 1000), THREE_HOUR(R.string.three_hours_str, 3 * 3600 * 1000),
    ONE_DAY(R.string.one_day_str, 24 * 3600 * 1000), THREE_DAY(R.string.three_days_str, 3 * 24 * 3600 * 1000),
    ONE_WEEK(R.string.one_week_str, 7 * 24 * 3600 * 1000), TWO_WEEK(R.string.two_weeks_str, 14 * 24 * 3600 * 1000);

    final long durationMillis;
    final int labelResId;

    TimeRange(int labelResId, long durationMillis) {
        this.labelResId = labelResId;
        this.durationMillis = durationMillis;
    }

    public int getLabelResId() {
        return labelResId;
    }

    public long getDurationMillis() {
        return durationMillis;
    }

}
