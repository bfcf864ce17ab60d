/*
 * Opens a list dialog of the topic's pages when the centre title of the page indicator is tapped,
 * unless the topic has exactly one page; the choice is handled by PageSelectCallback.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;
import com.viewpagerindicator.TitlePageIndicator;

import java.text.MessageFormat;

import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;

public class PageSelectClickListener implements TitlePageIndicator.OnCenterItemClickListener {

    final ViewTopicActivity activity;

    public PageSelectClickListener(ViewTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCenterItemClick(int i) {
        int pagesCount = DatTopicUtils.getPagesCount(ViewTopicActivity.getTopic2(activity).getReplyCount());
        // The page count comes from the topic's reply count; a count of 1 shows no dialog.
        if (pagesCount != 1) {
            final MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            String[] items = new String[pagesCount];
            // The parameter i is reused as the loop counter, so the tapped index plays no part.
            for (i = 0; i < pagesCount; i++) {
                // The current page is marked with "> <"
                items[i] = MessageFormat.format((activity.mPager.getCurrentItem() == i
                                ? "> " + activity.getString(2131165599) + " <"
                                : activity.getString(2131165599)),
                        i + 1);
            }

            builder.title(2131165607)
                   .items(items);

            builder.itemsCallback(new PageSelectCallback(PageSelectClickListener.this));
            builder.show();
        }
    }
}
