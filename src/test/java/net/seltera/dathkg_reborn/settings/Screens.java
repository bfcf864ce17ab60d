package net.seltera.dathkg_reborn.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.preference.Preference;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import net.seltera.dathkg_reborn.AppDriver;
import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.SettingsActivity;
import net.seltera.dathkg_reborn.data.HKGForum;
import net.seltera.dathkg_reborn.data.HKGTopic;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Taps of this area's tests: the rows of the main screen's menu drawer, the rows of the settings screen and the
 * buttons of the dialog on top.
 */
final class Screens {

    /** Rows of the menu drawer (SidebarProfileAdapter): 0 is the profile header. */
    static final int RECORDS = 2, SETTINGS = 5, ABOUT = 6;

    private Screens() {
    }

    static void drawer(final MainActivity main, final int row) {
        final ListView list = (ListView) main.findViewById(R.id.profile_drawer).findViewById(R.id.side_menu_list);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        AppDriver.idle();
    }

    /** Leaves the main screen and starts the app again from the launcher (the process lives on). */
    static MainActivity relaunch(final AppDriver app) {
        app.main().finish();
        final Context context = RuntimeEnvironment.getApplication();
        app.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        return app.main();
    }

    /** The topics that the main screen lists, once its first page is in. */
    static List<HKGTopic> topics(final MainActivity main) {
        AppDriver.waitUntil(() -> MainActivity.getTopicListAdapter(main).getCount() > 0);
        return MainActivity.getTopicListAdapter(main).getTopics();
    }

    /** Opens the search box from the forum drawer; its suggestions are the search history. */
    static AutoCompleteTextView searchBox(final MainActivity main) {
        final ListView forums = (ListView) main.findViewById(R.id.switch_drawer).findViewById(R.id.side_menu_list);
        forums.performItemClick(forums.getAdapter().getView(HKGForum.SEARCH.ordinal(), null, forums),
                HKGForum.SEARCH.ordinal(), HKGForum.SEARCH.ordinal());
        AppDriver.idle();
        return (AutoCompleteTextView) main.getSupportActionBar().getCustomView();
    }

    /** Searches Google for the query from the search box, the last kind of search offered. */
    static void searchGoogle(final MainActivity main, final String query) {
        final AutoCompleteTextView box = searchBox(main);
        box.setText(query);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppDriver.idle();
        choose(2);
    }

    /** Opens the settings screen from the drawer of the main screen. */
    static SettingsActivity settings(final AppDriver app) {
        drawer(app.main(), SETTINGS);
        return app.follow();
    }

    /** Taps the row of the preference with the key, as a finger on the settings list does. */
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

    /** The dialog on top, after checking its title. */
    static MaterialDialog dialog(final String title) {
        assertEquals(title, dialog().getTitleView().getText().toString());
        return dialog();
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

    /** Taps a row of the list dialog on top (its ListView, as MaterialDialog 0.8 lists rows). */
    static void choose(final int row) {
        final ListView list = dialog().getListView();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        AppDriver.idle();
    }

    /** A GET as any client would send it; the stand-ins answer on the addresses of the hosts file. */
    static String get(final String url) throws Exception {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
