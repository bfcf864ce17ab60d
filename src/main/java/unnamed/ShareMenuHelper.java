/*
 * Contract for setting up a share menu item with a share intent builder and for formatting
 * selected text to share.
 */
package unnamed;

import android.support.v4.app.ShareCompat;
import android.view.MenuItem;

public interface ShareMenuHelper {

    void configureShare(MenuItem item, ShareCompat.IntentBuilder builder);

    String formatText(CharSequence selectedText);

}
