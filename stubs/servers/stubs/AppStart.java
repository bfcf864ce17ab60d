/*
 * Stand-in for the Android host's part in starting the app from its icon (README "Start"). Under Robolectric, which
 * creates the manifest's Application class, it starts the activity that the manifest names for the launcher, lets the
 * first screen load (until what it shows has stayed the same for a while), saves a PNG of the screen as
 * target/app-start.png and prints the texts that the screen shows. The stand-in servers are up before it in the same
 * JVM (surefire's listener stubs.StandInListener). The PNG is drawn by Robolectric's native graphics where it has a
 * native runtime for the machine; on Linux on Arm, where it has none, a plain drawing of the views' colours, bounds
 * and texts stands in for it. Its name keeps surefire from running it with the tests:
 * mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppStart.Host.class)
public class AppStart {

    /** Robolectric's native graphics has no runtime for Linux on Arm. */
    static final boolean NATIVE_GRAPHICS = !(System.getProperty("os.name").startsWith("Linux")
            && System.getProperty("os.arch").matches("aarch64|arm64"));

    /** Robolectric with native graphics where the machine has it (read from this property when the runner starts). */
    public static class Host extends RobolectricTestRunner {
        static {
            System.setProperty("robolectric.graphicsMode", NATIVE_GRAPHICS ? "NATIVE" : "LEGACY");
        }

        public Host(final Class<?> test) throws InitializationError {
            super(test);
        }
    }

    @Test
    public void tapOnTheIcon() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        UnpaidBilling.bind();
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

        final File png = new File("target", "app-start.png");
        if (NATIVE_GRAPHICS) {
            final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } else {
            final BufferedImage image = new BufferedImage(screen.getWidth(), screen.getHeight(), BufferedImage.TYPE_INT_RGB);
            final Graphics2D graphics = image.createGraphics();
            graphics.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 28));
            plain(screen, graphics, 0, 0);
            ImageIO.write(image, "png", png);
        }
        System.out.println("Screen of " + launch.getComponent().getClassName() + ": " + png.getAbsolutePath());
        for (final String text : texts) {
            System.out.println(text);
        }
    }

    /** The plain drawing: each shown view's background colour (or its outline), and the texts. */
    private static void plain(final View view, final Graphics2D graphics, int x, int y) {
        if (!view.isShown()) {
            return;
        }
        x += view.getLeft() - view.getScrollX();
        y += view.getTop() - view.getScrollY();
        if (view.getBackground() instanceof ColorDrawable) {
            graphics.setColor(new Color(((ColorDrawable) view.getBackground()).getColor(), true));
            graphics.fillRect(x, y, view.getWidth(), view.getHeight());
        } else {
            graphics.setColor(Color.GRAY);
            graphics.drawRect(x, y, view.getWidth(), view.getHeight());
        }
        if (view instanceof TextView) {
            graphics.setColor(new Color(((TextView) view).getCurrentTextColor(), true));
            graphics.drawString(((TextView) view).getText().toString(), x + view.getPaddingLeft(), y + view.getHeight() / 2 + 10);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                plain(((ViewGroup) view).getChildAt(i), graphics, x, y);
            }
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
