/*
 * Opens a list dialog of the profile pager's page titles when the centre title of the page
 * indicator is tapped; PageSelectionCallback then switches to the picked page.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;
import com.viewpagerindicator.TitlePageIndicator;

import net.seltera.dathkg_reborn.activities.ProfileActivity;

public class ProfilePageTitleClickListener implements TitlePageIndicator.OnCenterItemClickListener {
    final ProfileActivity activity;

    public ProfilePageTitleClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCenterItemClick(int position) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);

        // The titles come straight from the pager adapter's pages, and the callback treats list
        // index i as pager position i.
        builder.items(ProfileActivity.accessPagerAdapter(activity).pages);

        builder.itemsCallback(new PageSelectionCallback(this));

        builder.show();
    }
}
