package net.seltera.dathkg_reborn.interfaces;

/**
 * Interface to display gifts
 */
public interface GiftDisplayable {
}
