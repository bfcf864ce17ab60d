/*
 * Stand-in for the Android host's part in starting the app from its icon (README "Start"). Under Robolectric, which
 * creates the manifest's Application class, it starts the activity that the manifest names for the launcher, lets the
 * first screen load (until what it shows has stayed the same for a while), saves a PNG of the screen as
 * target/app-start.png and prints the texts that the screen shows. The stand-in servers are up before it in the same
 * JVM (surefire's listener stubs.StandInListener). Its name keeps surefire from running it with the tests:
 * mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void tapOnTheIcon() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        final Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        final View screen = activity.getWindow().getDecorView();

        // the app loads on its own threads: the screen is ready once its texts stay the same for 3 s (at most 60 s)
        List<String> texts = texts(screen, new ArrayList<>());
        for (long end = System.currentTimeMillis() + 60000, same = 0; same < 3000 && System.currentTimeMillis() < end; ) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idle();
            final List<String> now = texts(screen, new ArrayList<>());
            same = now.equals(texts) ? same + 250 : 0;
            texts = now;
        }

        final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        final File png = new File("target", "app-start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + launch.getComponent().getClassName() + ": " + png.getAbsolutePath());
        for (final String text : texts) {
            System.out.println(text);
        }
    }

    /** The texts of the shown text views, in drawing order. */
    private static List<String> texts(final View view, final List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
