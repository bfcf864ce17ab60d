/*
 * Draws a photo grid of ImageItem cells, each 120dp square. A cell shows its cached bitmap or
 * starts an Ion download sent with the current topic's URL as Referer; progress and completion go
 * to ImageProgressCallback and ImageLoadCallback. In a PhotoGridActivity with an action mode
 * running, each cell gets a checkbox that reflects selectedItems, which is keyed by position. Any
 * exception while binding is printed and shown as a toast rather than thrown.
 */
package net.seltera.dathkg_reborn.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.koushikdutta.ion.Ion;

import java.text.MessageFormat;
import java.util.List;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.PhotoGridActivity;
import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.utils.MiscUtils;

import unnamed.ImageLoadCallback;
import unnamed.ImageProgressCallback;
import unnamed.PhotoCheckedChangeListener;

public class PhotosAdapter extends QuickAdapter<PhotosAdapter.ImageItem> {

    /**
     * Keys are positions in data; a true value marks that cell as selected.
     */
    private final SparseBooleanArray selectedItems = new SparseBooleanArray();

    public PhotosAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }

    /**
     * Only positions 0 to size-1 count: for four items with {0: true, 2: false, 5: true} the
     * result is 1.
     */
    public int getCheckedItemCount() {
        int n = 0;
        for (int i = 0; i < data.size(); i++) {
            if (selectedItems.get(i)) {
                n++;
            }
        }
        return n;
    }

    @Override
    protected void convert(final BaseAdapterHelper helper, final ImageItem item) {

        try {

            final ImageView imageView = helper.getView(R.id.imageview_photo_grid);
            final ProgressBar progressBar = helper.getView(R.id.progressBar);

            // On Lollipop and later the progress bar gets a -7dp bottom margin.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                MiscUtils.setMargins(progressBar, 0, 0, 0, MiscUtils.dpToPx(context, -7));
            }

            // Every cell is forced to 120dp square and cropped, whatever the image's own size.
            int width = MiscUtils.dpToPx(context, 120), height = MiscUtils.dpToPx(context, 120);
            FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(width, height);
            imageView.setLayoutParams(imgParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // A cached bitmap is used unless reload is set. cancelAll stops any request still
            // running in the group named by this URL, which is the group set below, so it cannot
            // overwrite the cached image.
            if (item.getBitmap() != null && !item.reload) {
                Ion.getDefault(context).cancelAll(item.url);
                imageView.setImageBitmap(item.getBitmap());
                progressBar.setVisibility(View.GONE);
            } else {
                // Any exception thrown while building this request, including one from the Referer
                // lookup, goes to the catch at the end.
                Ion.with(context)
                        .load(item.url)
                        .userAgent(MiscUtils.getUserAgent())
                        .addHeader("Referer", ViewTopicActivity.getInstance().getURL())
                        .progress(new ImageProgressCallback(this, progressBar))
                        .group(item.url)
                        .withBitmap()
                        .placeholder(
                                DatColorTheme.isWhiteTheme(context) ? R.color.dathkg_reborn_transparent_black
                                        : R.color.sakura_transparent_white)
                        .error(R.color.not_found)
                        .smartSize(true).centerCrop()
                        .fadeIn(true)
                        .intoImageView(imageView)
                        .withBitmapInfo()
                        .setCallback(new ImageLoadCallback(this, progressBar, item));
            }

            // Checkbox state is only managed inside PhotoGridActivity; elsewhere the checkbox is
            // left as the layout has it.
            if (context instanceof PhotoGridActivity) {
                if (((PhotoGridActivity) context).getCurrentActionMode() != null) {
                    // The new listener is attached before setChecked below, so a change of state
                    // there reaches this item's listener.
                    helper.setVisible(R.id.checkbox, true);
                    ((CheckBox) helper.getView(R.id.checkbox))
                            .setOnCheckedChangeListener(new PhotoCheckedChangeListener(this, item, imageView));
                    // indexOf matches by URL through ImageItem.equals; selected cells are dimmed
                    // to 0.6 alpha.
                    if (selectedItems.get(data.indexOf(item))) {
                        imageView.setAlpha(0.6f);
                        ((CheckBox) helper.getView(R.id.checkbox)).setChecked(true);
                    } else {
                        imageView.setAlpha(1.0f);
                        ((CheckBox) helper.getView(R.id.checkbox)).setChecked(false);
                    }
                } else {
                    // Outside an action mode, the checkbox is hidden and cleared and the dimming
                    // is reset.
                    helper.setVisible(R.id.checkbox, false);
                    ((CheckBox) helper.getView(R.id.checkbox)).setChecked(false);
                    imageView.setAlpha(1.0f);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The error_msg string gets the exception message as its first argument.
            Toast.makeText(context, MessageFormat.format(context.getString(R.string.error_msg), e.getMessage()), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The list itself, not a copy.
     */
    public List<ImageItem> getData() {
        return data;
    }

    public static Context getAdapterContext(PhotosAdapter a) {
        return a.context;
    }

    public static Context getActivityContext(PhotosAdapter a) {
        return a.context;
    }

    /**
     * Returns the same list as getData, as a raw List.
     */
    public static List getDataList(PhotosAdapter a) {
        return a.data;
    }

    public static SparseBooleanArray getSelectedItemsOf(PhotosAdapter a) {
        return a.selectedItems;
    }

    public static Context getListContext(PhotosAdapter a) {
        return a.context;
    }

    public static Context getViewContext(PhotosAdapter a) {
        return a.context;
    }

    public static Context getItemContext(PhotosAdapter a) {
        return a.context;
    }

    /**
     * url and title are fixed at construction; bitmap holds an already loaded image, and reload
     * forces a new download even when one is held.
     */
    public static class ImageItem {
        public boolean reload;
        public boolean isGif;

        final String title;
        final String url;
        Bitmap bitmap;

        public ImageItem(String url, String title) {
            this.title = title;
            this.url = url;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public boolean equals(Object object) {
            // Items are equal when their URLs are equal, whatever their title or bitmap.
            return object instanceof ImageItem && ((ImageItem) object).url.equals(url);
        }

    }
}
