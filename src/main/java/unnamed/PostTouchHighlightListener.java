/*
 * Highlights a touched view: while a finger is down or moving, the background takes the theme's
 * selected-post color, and any other action restores the selector drawable.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.adapters.GiftsAdapter;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.DatColorType;

public class PostTouchHighlightListener implements View.OnTouchListener {

    final GiftsAdapter adapter;

    public PostTouchHighlightListener(GiftsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            view.setBackgroundColor(DatColorTheme.getColor(GiftsAdapter.getHelperContext(adapter), DatColorType.POST_COLOR_SELECTED));
        } else {
            view.setBackgroundResource(R.drawable.item_selector_background);
        }
        // Returning false leaves the event unconsumed, so click and long-click handling still run.
        return false;
    }
}
