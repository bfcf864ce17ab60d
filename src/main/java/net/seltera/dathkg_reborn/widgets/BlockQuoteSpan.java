package net.seltera.dathkg_reborn.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/**
 * Indents quoted or code text and draws a coloured bar in the margin, like QuoteSpan, but with
 * its widths in dp; density is the display density that turns dp into pixels.
 */
public class BlockQuoteSpan implements LeadingMarginSpan {
    private static final int STRIPE_DP = 2;
    private static final int GAP_DP    = 6;

    private final int   color;
    private final float density;

    public BlockQuoteSpan(int color, float density) {
        this.color = color;
        this.density = density;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return (int) ((STRIPE_DP + GAP_DP) * density);
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
            CharSequence text, int start, int end, boolean first, Layout layout) {
        Paint.Style style = p.getStyle();
        int paintColor = p.getColor();
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);
        c.drawRect(x, top, x + dir * STRIPE_DP * density, bottom, p);
        p.setStyle(style);
        p.setColor(paintColor);
    }
}
