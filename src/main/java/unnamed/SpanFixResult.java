/*
 * Immutable holder for an optional pair of object lists: of() builds a present result holding both
 * lists, empty() an absent one with both null, so callers check present before reading first or
 * second.
 */
package unnamed;

import java.util.List;

public class SpanFixResult {

    public final boolean       present;
    public final List<Object> first;
    public final List<Object> second;

    private SpanFixResult(boolean present, List<Object> first, List<Object> second) { 
        this.present = present;
        this.first = first;
        this.second = second;
    }

    public static SpanFixResult of(List<Object> v1, List<Object> v2) {
        return new SpanFixResult(true, v1, v2);
    }
    public static SpanFixResult empty() {
        return new SpanFixResult(false, null, null);
    }
}
