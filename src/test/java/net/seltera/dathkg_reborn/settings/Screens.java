package net.seltera.dathkg_reborn.settings;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

import net.seltera.dathkg_reborn.AppDriver;
import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.data.HKGForum;
import net.seltera.dathkg_reborn.data.HKGTopic;

import org.robolectric.RuntimeEnvironment;

/**
 * Taps of this area's tests: the rows of the main screen's menu drawer, its search box, the titled dialog on top.
 */
final class Screens {

    /** Rows of the menu drawer (SidebarProfileAdapter): 0 is the profile header. */
    static final int RECORDS = SidebarProfileAdapter.MenuItem.VIEWED.ordinal() + 1,
            ABOUT = SidebarProfileAdapter.MenuItem.ABOUT.ordinal() + 1;

    private Screens() {
    }

    static void drawer(final MainActivity main, final int row) {
        AppDriver.drawerRow(main, R.id.profile_drawer, row);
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
        AppDriver.drawerRow(main, R.id.switch_drawer, HKGForum.SEARCH.ordinal());
        return (AutoCompleteTextView) main.getSupportActionBar().getCustomView();
    }

    /** Searches Google for the query from the search box, the last kind of search offered. */
    static void searchGoogle(final MainActivity main, final String query) {
        final AutoCompleteTextView box = searchBox(main);
        box.setText(query);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppDriver.idle();
        AppDriver.choose(2);
    }

    /** The dialog on top, after checking its title. */
    static MaterialDialog dialog(final String title) {
        assertEquals(title, AppDriver.dialog().getTitleView().getText().toString());
        return AppDriver.dialog();
    }
}
