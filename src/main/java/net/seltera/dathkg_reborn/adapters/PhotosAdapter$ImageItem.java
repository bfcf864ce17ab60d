package net.seltera.dathkg_reborn.adapters;

import android.graphics.Bitmap;

/**
 * Grid entry: image URL, title, cached bitmap and a reload flag.
 */
public class PhotosAdapter$ImageItem {
    public boolean reload;

    final String title;
    final String url;
    Bitmap bitmap;

    public PhotosAdapter$ImageItem(String url, String title) {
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

    /**
     * Equality is by URL only, so data.indexOf finds the first item with the same URL; hashCode is
     * not overridden.
     */
    @Override
    public boolean equals(Object object) {
        return object instanceof PhotosAdapter$ImageItem && ((PhotosAdapter$ImageItem) object).url.equals(url);
    }

}
