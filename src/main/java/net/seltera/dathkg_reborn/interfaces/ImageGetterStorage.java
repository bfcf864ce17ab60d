/*
 * Exposes shared image state: three sets of URLs, a map from string keys to GifThread, a URL, and
 * whether to load all images.
 */
package net.seltera.dathkg_reborn.interfaces;

import java.util.Map;
import java.util.Set;

import net.seltera.dathkg_reborn.handlers.GifThread;

public interface ImageGetterStorage {
    public Set<String> getAutoLoadTooBigURLs();

    public Set<String> getClickedLoadImageURLs();

    public Map<String, GifThread> getGifThreads();

    public Set<String> getSmallLoadImageURLs();

    public String getURL();

    public boolean shouldLoadAllImages();
}
