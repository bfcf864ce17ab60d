/*
 * Records a photo's checked state in the adapter's selection array, keyed by the item's index in
 * the data list. It also dims the thumbnail while the photo is checked and retitles the current
 * action mode with the new checked count.
 */
package unnamed;

import android.widget.CompoundButton;
import android.widget.ImageView;

import java.text.MessageFormat;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.PhotoGridActivity;
import net.seltera.dathkg_reborn.adapters.PhotosAdapter;

public class PhotoCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final PhotosAdapter adapter;
    final PhotosAdapter.ImageItem item;
    final ImageView imageView;

    public PhotoCheckedChangeListener(PhotosAdapter adapter, PhotosAdapter.ImageItem item, ImageView imageView) {
        this.adapter = adapter;
        this.item = item;
        this.imageView = imageView;
    }

    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
        // indexOf finds the first equal item; if the item is no longer in the list it returns -1,
        // and the state is stored under key -1.
        PhotosAdapter.getSelectedItemsOf(adapter).put(PhotosAdapter.getDataList(adapter).indexOf(item), isChecked);
        // A checked photo is drawn at 0.6 alpha, and an unchecked one at full opacity.
        imageView.setAlpha(isChecked ? 0.6f : 1f);
        // Both casts assume the adapter's context is a PhotoGridActivity. The title is left alone
        // when no action mode is active, and otherwise 4 checked photos fill the template's {0}
        // with 4.
        if (((PhotoGridActivity) PhotosAdapter.getListContext(adapter)).getCurrentActionMode() != null)
            ((PhotoGridActivity) PhotosAdapter.getItemContext(adapter)).getCurrentActionMode().setTitle(MessageFormat.format(PhotosAdapter.getViewContext(adapter)
                    .getString(R.string.photos_selected_template), adapter.getCheckedItemCount()));
    }
}
