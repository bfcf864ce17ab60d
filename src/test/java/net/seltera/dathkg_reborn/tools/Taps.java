package net.seltera.dathkg_reborn.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import net.seltera.dathkg_reborn.AppDriver;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.data.HKGTopic;

/**
 * Taps of the tool screens' tests: a topic of the main list; and what the device does besides (drawing a view,
 * which starts Ion's loads).
 */
final class Taps {

    private Taps() {
    }

    /** Opens the topic from the main screen's list, once that is in. */
    static ViewTopicActivity topic(final AppDriver app, final int id) {
        final MainActivity main = app.main();
        AppDriver.waitUntil(() -> MainActivity.getTopicListAdapter(main).getCount() > 0);
        final ListView list = MainActivity.getmTopicsHolderFragment().getThListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof HKGTopic && ((HKGTopic) list.getItemAtPosition(i)).getId() == id) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                final ViewTopicActivity topic = app.follow();
                AppDriver.waitUntil(() -> !topic.getTopic().getReplies().isEmpty());
                return topic;
            }
        }
        throw new AssertionError("no topic " + id);
    }

    /**
     * Draws the view as a frame of the screen would (laid out first, as in a dialog, which Robolectric doesn't lay
     * out): Ion starts the load of an image view when the view is drawn.
     */
    static void draw(final View view) {
        AppDriver.idle();
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 320, 320);
        }
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
