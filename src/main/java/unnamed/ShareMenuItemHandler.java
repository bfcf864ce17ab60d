/*
 * Configures a share menu item from a ShareCompat intent builder. Items without a submenu also get
 * the builder's chooser intent as their own intent.
 */
package unnamed;

import android.support.v4.app.ShareCompat;
import android.view.MenuItem;

public class ShareMenuItemHandler extends ShareHelperImpl {

    @Override
    public void configureShare(final MenuItem shareItem, final ShareCompat.IntentBuilder shareIntentBuilder) {
        MenuItemShareHelper.applyShareIntent(shareItem, shareIntentBuilder.a(), shareIntentBuilder.getIntent());
        if (isLeafItem(shareItem)) {
            shareItem.setIntent(shareIntentBuilder.createChooserIntent());
        }
    }

    /**
     * A menu item counts as a leaf when it has no submenu.
     */
    boolean isLeafItem(final MenuItem shareItem) {
        return !shareItem.hasSubMenu();
    }

}
