/*
 * Keeps the FastScroller handle in step with the RecyclerView's position and forwards
 * scroll-state, top and near-bottom events to the scroller's notifiable listener. The position
 * comes from MiscUtils.calculateScrollProgress when that gives a nonzero value, otherwise from
 * which items are visible. The handle is left alone while the user drags it.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.seltera.dathkg_reborn.handlers.PostScrollListener;
import net.seltera.dathkg_reborn.utils.MiscUtils;
import net.seltera.dathkg_reborn.widgets.FastScroller;

public class FastScrollListener extends PostScrollListener {

    final FastScroller scroller;

    public FastScrollListener(FastScroller scroller, LinearLayoutManager layoutManager) {
        super(layoutManager);
        this.scroller = scroller;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // While dragging, the user sets the handle position, so scroll events must not move it.
        if (!FastScroller.isDragging(scroller)) {
            float progress = 0;
            // Any exception leaves progress at 0, which falls through to the item-based estimate.
            try {
                progress = MiscUtils.calculateScrollProgress(FastScroller.getRecyclerView(scroller)) * FastScroller.getRecyclerView(scroller).getHeight();
            } catch (Exception e) {
                // ignored
            }
            // Zero also occurs at the very top; the estimate below yields 0 there as well.
            if (progress != 0) {
                FastScroller.dragTo(scroller, progress);
            } else {
                View topView = FastScroller.getRecyclerView(scroller).getChildAt(0);
                int firstVisibleItemPosition = FastScroller.getRecyclerView(scroller).getChildPosition(topView);
                // Index just past the last visible child: first visible position plus the number
                // of children.
                int lastViewItem = firstVisibleItemPosition + FastScroller.getRecyclerView(scroller).getChildCount();
                int totalItemCount = FastScroller.getRecyclerView(scroller).getAdapter().getItemCount();
                int proxyItem = 0;
                // At the top the estimate stays 0; otherwise it uses the first visible position,
                // or the last item when the visible range ends at totalItemCount - 1.
                if (firstVisibleItemPosition != 0) {
                    proxyItem = lastViewItem == totalItemCount ? totalItemCount - 1 : firstVisibleItemPosition;
                }
                // E.g. first visible 25 of 100 items gives 0.25; on an 800 px scroller the handle
                // goes to 200.
                float proxyProgress = (float) proxyItem / totalItemCount;
                FastScroller.dragTo(scroller, proxyProgress * FastScroller.readHeight(scroller));
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // PostScrollListener handles the state change before it is forwarded.
        super.onScrollStateChanged(recyclerView, newState);
        FastScroller.getNotifiable(scroller).onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onTop(RecyclerView recyclerView, boolean top) {
        FastScroller.getNotifiable(scroller).onTop(recyclerView, top);
    }

    @Override
    public void onNearBottom(RecyclerView recyclerView, boolean nearBottom) {
        FastScroller.getNotifiable(scroller).onNearBottom(recyclerView, nearBottom);
    }

}
