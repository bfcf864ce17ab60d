/*
 * Exposes an icon's BBCode string and its URL.
 */
package net.seltera.dathkg_reborn.interfaces;

public interface HKGIcon {
    public String getBBCode();

    public String getURL();
}
