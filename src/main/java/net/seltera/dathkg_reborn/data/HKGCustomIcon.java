/*
 * Represents an icon given only by an image URL. values lists two built-in URLs first, then the
 * URLs saved in the database. Each icon's BB code wraps its URL in an img tag.
 */
package net.seltera.dathkg_reborn.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.seltera.dathkg_reborn.interfaces.HKGIcon;
import net.seltera.dathkg_reborn.utils.Database;

public class HKGCustomIcon implements HKGIcon {
    private static final List<String> DEFAULT_ICON_URLS = Arrays.asList("http://i.imgur.com/DJAm9bf.gif", "http://i.imgur.com/q3SxbcT.gif");
    private final String url;

    public HKGCustomIcon(String url) {
        this.url = url;
    }

    public static List<HKGCustomIcon> values(Context context) {
        List<HKGCustomIcon> hkgicons = new ArrayList<>();
        for (String url : DEFAULT_ICON_URLS) {
            hkgicons.add(new HKGCustomIcon(url));
        }
        // Saved URLs are appended after the built-in ones as they are, without removing
        // duplicates.
        for (String url : Database.getCustomHKGIcons(context).getSavedData()) {
            hkgicons.add(new HKGCustomIcon(url));
        }
        return hkgicons;
    }

    @Override
    public String getURL() {
        return url;
    }

    @Override
    public String getBBCode() {
        // For example, a URL u produces "[img]u[/img]".
        return String.format("[img]%s[/img]", url);
    }
}
