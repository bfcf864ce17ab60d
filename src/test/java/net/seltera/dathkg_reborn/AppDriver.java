package net.seltera.dathkg_reborn;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.seltera.dathkg_reborn.activities.LoginActivity;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.utils.Database;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

    /** Starts the activity that the app asked for last, as the system would. */
    public <T extends Activity> T follow() {
        idle();
        final Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the app started no activity", intent);
        return launch(intent);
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

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the app's HTTP and AsyncTask work runs on other threads). */
    public static void waitUntil(final BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 20000;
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

    @Override
    protected void after() {
        for (int i = started.size() - 1; i >= 0; i--) {
            final ActivityController<? extends Activity> controller = started.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        idle();
        // The login state lives in statics too (cookies, saved accounts, the sidebar member), which the next
        // test's new preferences and files would otherwise contradict
        MainActivity.getCookieStore(RuntimeEnvironment.getApplication()).clear();
        Database.getLoginCredentials(RuntimeEnvironment.getApplication()).getSavedData().clear();
        MainActivity.getProfileAdapter().setMember(null);
        LoginActivity.forceDoc = false;
    }
}
