/*
 * Share-menu handler that treats every item as a non-leaf and passes the selected text straight to
 * SharedTextFormatter.format.
 */
package unnamed;

import android.view.MenuItem;

public class MenuItemTextHandler extends ShareMenuItemHandler {
    @Override
    boolean isLeafItem(final MenuItem item) {
        return false;
    }

    @Override
    public String formatText(final CharSequence selection) {
        return SharedTextFormatter.format(selection);
    }
}
