package net.seltera.dathkg_reborn.member;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import net.seltera.dathkg_reborn.AppDriver;
import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.adapters.TopicListAdapter;
import net.seltera.dathkg_reborn.data.HKGTopic;

import org.robolectric.RuntimeEnvironment;

/** What a user does and sees on the member screens: drawer rows, dialog items and buttons, topic rows. */
final class Ui {

    private Ui() {
    }

    /** The main screen of a guest: a member that an earlier test logged in (the app keeps it) logs out from its menu. */
    static MainActivity guest(final AppDriver app) {
        final MainActivity main = app.main();
        if (SidebarProfileAdapter.isMemberProfile()) {
            shadowOf(main).clickMenuItem(R.id.action_logout);
            AppDriver.idle();
        }
        return main;
    }

    /**
     * Logs in as a member through the login screen, as a guest (the app keeps the member of an earlier test), and
     * waits for the member's profile in the menu drawer.
     */
    static void signIn(final AppDriver app, final String email, final String password) {
        guest(app);
        app.signIn(email, password);
        AppDriver.waitUntil(SidebarProfileAdapter::isMemberProfile);
    }

    /** Starts, as the system would, the activity of that class that the app asked for last (skipping others). */
    static <T extends Activity> T follow(final AppDriver app, final Class<T> cls) {
        AppDriver.idle();
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(cls.getSimpleName() + " was not started", intent);
        } while (!intent.getComponent().getClassName().equals(cls.getName()));
        return app.launch(intent);
    }

    static List<Integer> ids(final TopicListAdapter adapter) {
        final List<Integer> ids = new ArrayList<>();
        for (final HKGTopic topic : adapter.getTopics()) {
            ids.add(topic.getId());
        }
        return ids;
    }

    /** Whether the row of the topic shows (a forum filter hides the rows of other forums). */
    static boolean shown(final ListView list, final int topic) {
        final int position = ids((TopicListAdapter) list.getAdapter()).indexOf(topic);
        return list.getAdapter().getView(position, null, list).findViewById(R.id.container).getVisibility() == View.VISIBLE;
    }

    /** Taps the list item of the showing dialog that reads label. */
    static void pick(final String label) {
        final MaterialDialog d = AppDriver.dialog();
        final ListView list = d.getListView();
        final List<String> items = items(d);
        final int i = items.indexOf(label);
        assertTrue(label + " not in " + items, i >= 0);
        d.onItemClick(list, list.getAdapter().getView(i, null, list), i, i);
        AppDriver.idle();
    }

    static List<String> items(final MaterialDialog d) {
        final List<String> items = new ArrayList<>();
        for (int i = 0; d.getListView() != null && i < d.getListView().getAdapter().getCount(); i++) {
            items.add(String.valueOf(d.getListView().getAdapter().getItem(i)));
        }
        return items;
    }
}
