package net.seltera.dathkg_reborn;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import net.seltera.dathkg_reborn.activities.LoginActivity;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.SettingsActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.fragments.MenuDrawerFragment;
import net.seltera.dathkg_reborn.utils.Database;

import unnamed.DelayedAction;

import stubs.UnpaidBilling;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app under Robolectric against the stand-ins of stubs/: starts activities as the system would, waits
 * for the work the app hands to other threads, and (as a JUnit rule) destroys after each test what it started, so
 * that the app's static state (single instances) is as after a real exit.
 */
public class AppDriver extends ExternalResource {

    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /** Starts the activity as a tap on the launcher or an explicit intent does, after the system has destroyed
     *  the activities that finished. */
    public <T extends Activity> T launch(final Intent intent) {
        for (final ActivityController<? extends Activity> c : started) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        @SuppressWarnings("unchecked")
        final Class<T> cls = (Class<T>) classOf(intent);
        final ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        started.add(controller);
        controller.setup();
        idle();
        return controller.get();
    }

    public <T extends Activity> T launch(final Class<T> cls) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Starts the activity that the app asked for next (waiting for work on other threads), as the system would. */
    public <T extends Activity> T follow() {
        try {
            waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        } catch (AssertionError timedOut) {
            throw new AssertionError("the app started no activity");
        }
        return launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The MainActivity of this test, launched from the manifest's launcher entry if it isn't running. */
    public MainActivity main() {
        if (MainActivity.getInstance() == null || MainActivity.getInstance().isDestroyed()) {
            launch(RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        }
        return MainActivity.getInstance();
    }

    /** Logs in through the login screen as a member types it. */
    public void signIn(final String email, final String password) {
        main();
        final LoginActivity login = launch(LoginActivity.class);
        waitUntil(() -> LoginActivity.getParams(login) != null);
        ((TextView) login.findViewById(R.id.email)).setText(email);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        click(login.findViewById(R.id.email_sign_in_button));
        waitUntil(login::isFinishing);
    }

    /** Opens the settings screen from the main screen's menu drawer. */
    public SettingsActivity settings() {
        drawerRow(main(), R.id.profile_drawer, SidebarProfileAdapter.MenuItem.SETTING.ordinal() + 1);
        return follow();
    }

    /** Presses the back key in the activity; when that finishes it, it is paused, stopped and destroyed. */
    public void back(final Activity activity) {
        activity.onBackPressed();
        for (final ActivityController<? extends Activity> controller : started) {
            if (controller.get() == activity && activity.isFinishing() && !activity.isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        idle();
    }

    public static void click(final View view) {
        assertNotNull(view);
        view.performClick();
        idle();
    }

    /**
     * Draws the view as a frame of the screen would (laid out first, as in a dialog, which Robolectric doesn't lay
     * out): Ion starts the load of an image view when the view is drawn.
     */
    public static void draw(final View view) {
        idle();
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 320, 320);
        }
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Not the first start: the first-visit login prompt was shown before. */
    public static void returningUser() {
        MainActivity.getSP(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(MenuDrawerFragment.PREF_SHOWED_LOGIN_TO_USER, true).commit();
    }

    /** Taps a row of the drawer whose container has the given id (R.id.profile_drawer or R.id.switch_drawer). */
    public static void drawerRow(final Activity activity, final int drawer, final int position) {
        final ListView list = (ListView) activity.findViewById(drawer).findViewById(R.id.side_menu_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Taps the row of the preference with the key, as a finger on the settings list does. */
    public static void tap(final SettingsActivity settings, final String key) {
        final ListView list = (ListView) settings.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    /** The dialog on top, which is showing. */
    public static MaterialDialog dialog() {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog is showing", dialog instanceof MaterialDialog && dialog.isShowing());
        return (MaterialDialog) dialog;
    }

    public static void press(final DialogAction button) {
        click(dialog().getActionButton(button));
    }

    /** Types into the input dialog on top and presses its positive button. */
    public static void type(final String text) {
        dialog().getInputEditText().setText(text);
        press(DialogAction.POSITIVE);
    }

    /** Taps a row of the list dialog on top (its ListView, as MaterialDialog 0.8 lists rows). */
    public static void choose(final int row) {
        final ListView list = dialog().getListView();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
    }

    /** The body of a GET as any client sends it (the stand-ins answer on the hosts file's addresses), or null
     *  for an error status. */
    public static byte[] get(final String url) {
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() >= 400) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return in.readAllBytes();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the app's HTTP and AsyncTask work runs on other threads). */
    public static void waitUntil(final BooleanSupplier condition) {
        waitUntil(20000, condition);
    }

    /** As waitUntil, for up to this many milliseconds. */
    public static void waitUntil(final long millis, final BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static Class<?> classOf(final Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The host's part that the app can't start without: the Play Store's billing service (a stand-in). */
    @Override
    protected void before() {
        UnpaidBilling.bind();
    }

    @Override
    protected void after() {
        for (int i = started.size() - 1; i >= 0; i--) {
            final ActivityController<? extends Activity> controller = started.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // The image work that the test started ends here, not in the next test's set-up, where no application
        // exists yet to lay out the text that it posts to the main looper: the AsyncTasks that decorate images and
        // the threads of DatImageGetter.delayedContainerReload, which post when they wake
        waitUntil(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0
                && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getQueue().isEmpty()
                && Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> thread instanceof DelayedAction));
        // The login state lives in statics too (cookies, saved accounts, the sidebar member), which the next
        // test's new preferences and files would otherwise contradict
        MainActivity.getCookieStore(RuntimeEnvironment.getApplication()).clear();
        Database.getLoginCredentials(RuntimeEnvironment.getApplication()).getSavedData().clear();
        MainActivity.getProfileAdapter().setMember(null);
        LoginActivity.forceDoc = false;
    }
}
