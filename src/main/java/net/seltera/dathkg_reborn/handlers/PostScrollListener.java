/*
 * Reports scroll position to subclasses. On every scroll-state change it calls onTop and
 * onNearBottom with whether the list is at its very top and whether its last item is on screen.
 * Both callbacks run each time, with true or false.
 */
package net.seltera.dathkg_reborn.handlers;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class PostScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;

    public PostScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        onTop(recyclerView, isOnTop(recyclerView));
        onNearBottom(recyclerView, isOnNearBottom(recyclerView));
    }

    public boolean isOnTop(RecyclerView recyclerView) {
        // An empty list counts as on top. Otherwise the first visible item must be adapter
        // position 0 with its top edge exactly at 0 (&& binds before ||).
        return recyclerView.getChildCount() == 0 ||
               recyclerView.getChildAt(0).getTop() == 0 &&
               layoutManager.findFirstVisibleItemPosition() == 0;
    }

    public boolean isOnNearBottom(RecyclerView recyclerView) {
        // Also true when the list is empty. Otherwise it is true once the last item is at least
        // partly on screen, since findLastVisibleItemPosition counts partly visible views.
        return recyclerView.getChildCount() == 0 ||
               layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1;
    }

    public abstract void onTop(RecyclerView recyclerView, boolean isOnTop);

    public abstract void onNearBottom(RecyclerView recyclerView, boolean isOnNearBottom);
}
