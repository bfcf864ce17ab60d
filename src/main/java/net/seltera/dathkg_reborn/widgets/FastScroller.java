package net.seltera.dathkg_reborn.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.interfaces.BubbleTextGetter;
import net.seltera.dathkg_reborn.interfaces.RecyclerScrollerNotifiable;

import unnamed.BubbleHideListener;
import unnamed.FastScrollListener;

/**
 * A fast-scroll handle beside a RecyclerView. Dragging the handle scrolls the list and shows a
 * bubble with the adapter's label (BubbleTextGetter) for the item reached; scrolling the list
 * moves the handle through its FastScrollListener, which also passes scroll events on to the
 * notifiable.
 */
public class FastScroller extends LinearLayout {
    private static final int BUBBLE_ANIMATION_MS = 100;
    private static final int TRACK_SNAP_RANGE    = 5;

    private final TextView bubble;
    private final View     handle;
    private RecyclerView               recyclerView;
    private LinearLayoutManager        layoutManager;
    private RecyclerScrollerNotifiable notifiable;
    private ObjectAnimator             animator;
    private boolean                    dragging;
    private int                        height;

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setClipChildren(false);
        LayoutInflater.from(context).inflate(R.layout.fast_scroller, this, true);
        bubble = (TextView) findViewById(R.id.fastscroller_bubble);
        handle = findViewById(R.id.fastscroller_handle);
        bubble.setVisibility(INVISIBLE);
    }

    public static RecyclerView getRecyclerView(FastScroller scroller) {
        return scroller.recyclerView;
    }

    public static RecyclerScrollerNotifiable getNotifiable(FastScroller scroller) {
        return scroller.notifiable;
    }

    public static View getBubble(FastScroller scroller) {
        return scroller.bubble;
    }

    public static void setAnimator(FastScroller scroller, ObjectAnimator animator) {
        scroller.animator = animator;
    }

    public static boolean isDragging(FastScroller scroller) {
        return scroller.dragging;
    }

    public static int readHeight(FastScroller scroller) {
        return scroller.height;
    }

    /**
     * Puts the handle, and the bubble above it, at y pixels from the top, kept inside the view.
     */
    public static void dragTo(FastScroller scroller, float y) {
        int bubbleHeight = scroller.bubble.getHeight();
        int handleHeight = scroller.handle.getHeight();
        scroller.handle.setY(inRange(0, scroller.height - handleHeight, (int) (y - handleHeight / 2)));
        scroller.bubble.setY(inRange(0, scroller.height - bubbleHeight - handleHeight / 2, (int) (y - bubbleHeight)));
    }

    private static int inRange(int min, int max, int value) {
        return Math.min(Math.max(min, value), max);
    }

    /**
     * Installs this scroller's listener as the RecyclerView's scroll listener. A FloatingActionButton
     * attached later replaces it and forwards to getScrollListener instead.
     */
    public void setRecyclerView(RecyclerView recyclerView, LinearLayoutManager layoutManager,
            RecyclerScrollerNotifiable notifiable) {
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.notifiable = notifiable;
        recyclerView.setOnScrollListener(getScrollListener(layoutManager));
    }

    public RecyclerView.OnScrollListener getScrollListener(LinearLayoutManager layoutManager) {
        return new FastScrollListener(this, layoutManager);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
    }

    /**
     * Only touches on the handle's column are taken; the rest go to the list below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (event.getX() < handle.getX()) return false;
                if (animator != null) animator.cancel();
                bubble.setVisibility(VISIBLE);
                animator = ObjectAnimator.ofFloat(bubble, "alpha", 0f, 1f).setDuration(BUBBLE_ANIMATION_MS);
                animator.start();
                handle.setSelected(true);
                dragging = true;
                // fall through
            case MotionEvent.ACTION_MOVE:
                dragTo(this, event.getY());
                scrollListTo(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                handle.setSelected(false);
                if (animator != null) animator.cancel();
                animator = ObjectAnimator.ofFloat(bubble, "alpha", 1f, 0f).setDuration(BUBBLE_ANIMATION_MS);
                animator.addListener(new BubbleHideListener(this));
                animator.start();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The handle at the top or within a few pixels of the bottom snaps to the first or last item.
     */
    private void scrollListTo(float y) {
        if (recyclerView == null) return;
        int itemCount = recyclerView.getAdapter().getItemCount();
        float proportion;
        if (handle.getY() == 0) {
            proportion = 0f;
        } else if (handle.getY() + handle.getHeight() >= height - TRACK_SNAP_RANGE) {
            proportion = 1f;
        } else {
            proportion = y / height;
        }
        int position = inRange(0, itemCount - 1, (int) (proportion * itemCount));
        layoutManager.scrollToPositionWithOffset(position, 0);
        bubble.setText(((BubbleTextGetter) recyclerView.getAdapter()).getTextToShowInBubble(position));
    }
}
