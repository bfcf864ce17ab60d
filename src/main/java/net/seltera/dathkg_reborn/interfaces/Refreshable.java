/*
 * A single callback for any object that can be asked to refresh.
 */
package net.seltera.dathkg_reborn.interfaces;

public interface Refreshable {
    void refresh();
}
