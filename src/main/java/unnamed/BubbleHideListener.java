/*
 * Finishes hiding the FastScroller bubble: when its animation ends or is cancelled, the bubble is
 * made invisible and the scroller's animator reference is set back to null.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import net.seltera.dathkg_reborn.widgets.FastScroller;

public class BubbleHideListener extends AnimatorListenerAdapter {

    final FastScroller scroller;

    public BubbleHideListener(FastScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        FastScroller.getBubble(scroller).setVisibility(View.INVISIBLE);
        FastScroller.setAnimator(scroller, null);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // A cancelled hide ends the same way, bubble invisible and animator cleared.
        super.onAnimationCancel(animation);
        FastScroller.getBubble(scroller).setVisibility(View.INVISIBLE);
        FastScroller.setAnimator(scroller, null);
    }

}
