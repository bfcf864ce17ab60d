/*
 * Receives RecyclerView scroll events: near the bottom or at the top, each with the scroll
 * direction, and scroll state changes.
 */
package net.seltera.dathkg_reborn.interfaces;

import android.support.v7.widget.RecyclerView;

public interface RecyclerScrollerNotifiable {
    public void onNearBottom(RecyclerView recyclerView, boolean scrollingUp);

    public void onScrollStateChanged(RecyclerView recyclerView, int newState);

    public void onTop(RecyclerView recyclerView, boolean scrollingUp);
}
