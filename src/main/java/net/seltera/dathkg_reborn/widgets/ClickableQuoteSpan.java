package net.seltera.dathkg_reborn.widgets;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import net.seltera.dathkg_reborn.data.HKGPost;
import net.seltera.dathkg_reborn.interfaces.QuoteClickCallback;

/**
 * Makes a quote in a post tappable: a tap hands the post and the quote's index to the callback.
 * The quoted text keeps its look; BlockQuoteSpan already marks it.
 */
public class ClickableQuoteSpan extends ClickableSpan {
    private final QuoteClickCallback callback;
    private final HKGPost            post;
    private final int                index;

    public ClickableQuoteSpan(QuoteClickCallback callback, HKGPost post, int index) {
        this.callback = callback;
        this.post = post;
        this.index = index;
    }

    @Override
    public void onClick(View widget) {
        callback.onQuoteClick(post, index);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
    }
}
