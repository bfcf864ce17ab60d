package net.seltera.dathkg_reborn.tools;

import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.Preference;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.seltera.dathkg_reborn.AppDriver;
import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.SettingsActivity;
import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.data.HKGTopic;

import org.robolectric.shadows.ShadowDialog;

/**
 * Taps of the tool screens' tests: a topic of the main list, the settings rows, the dialog on top; and what the
 * device does besides (drawing a view, which starts Ion's loads; reading a URL as any client would).
 */
final class Taps {

    /** Row of the settings screen in the main screen's menu drawer (SidebarProfileAdapter). */
    private static final int SETTINGS = 5;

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

    static SettingsActivity settings(final AppDriver app) {
        final ListView drawer = (ListView) app.main().findViewById(R.id.profile_drawer).findViewById(R.id.side_menu_list);
        drawer.performItemClick(drawer.getAdapter().getView(SETTINGS, null, drawer), SETTINGS, SETTINGS);
        return app.follow();
    }

    /** Taps the row of the preference with the key. */
    static void tap(final SettingsActivity settings, final String key) {
        final ListView list = (ListView) settings.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(null, i, i);
                AppDriver.idle();
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    static MaterialDialog dialog() {
        final MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    static void press(final DialogAction button) {
        dialog().getActionButton(button).performClick();
        AppDriver.idle();
    }

    /** Types into the input dialog on top and presses its positive button. */
    static void type(final String text) {
        dialog().getInputEditText().setText(text);
        press(DialogAction.POSITIVE);
    }

    /** Taps a row of the list dialog on top. */
    static void choose(final int row) {
        final ListView list = dialog().getListView();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        AppDriver.idle();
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

    /** The body of a GET, or null for an error status. */
    static byte[] get(final String url) throws Exception {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection.getResponseCode() >= 400) {
            return null;
        }
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
