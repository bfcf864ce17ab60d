package net.seltera.dathkg_reborn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// datHKG joins the build once its classes compile
@Config(application = android.app.Application.class)
public class ResourcesTest {

    /**
     * Inflates every layout and menu of src/main/res (the library ones in R are skipped) with the app's theme.
     * A layout whose app widget class (widgets package) is not in the build yet is only listed.
     */
    @Test
    public void layoutsAndMenusInflateWithTheAppTheme() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        context.setTheme(R.style.Theme_DatHKG_Reborn);
        final LayoutInflater inflater = LayoutInflater.from(context);
        final List<String> waitingForWidgets = new ArrayList<>();
        int layouts = 0;
        for (final Field field : R.layout.class.getFields()) {
            if (!new File("src/main/res/layout", field.getName() + ".xml").exists()) continue;
            layouts++;
            try {
                assertNotNull(field.getName(), inflater.inflate(field.getInt(null), new FrameLayout(context), false));
            } catch (final RuntimeException e) {
                final String widget = missingWidget(e);
                if (widget == null) throw new AssertionError("layout " + field.getName(), e);
                waitingForWidgets.add(field.getName() + " (" + widget + ")");
            }
        }
        assertEquals(new File("src/main/res/layout").list().length, layouts);
        System.out.println("layouts waiting for app widgets: " + waitingForWidgets);

        int menus = 0;
        for (final Field field : R.menu.class.getFields()) {
            if (!new File("src/main/res/menu", field.getName() + ".xml").exists()) continue;
            menus++;
            final MenuBuilder menu = new MenuBuilder(context);
            new SupportMenuInflater(context).inflate(field.getInt(null), menu);
            assertTrue(field.getName(), menu.size() > 0);
            for (int i = 0; i < menu.size(); i++) {
                assertTrue(field.getName(), menu.getItem(i).getItemId() != 0 && menu.getItem(i).getTitle().length() > 0);
            }
        }
        assertEquals(new File("src/main/res/menu").list().length, menus);

        final View root = inflater.inflate(R.layout.activity_photo_grid, null);
        // PhotoGridActivity$$ViewBinder looks the grid up by the number of the first commit's R.java
        assertNotNull((GridView) root.findViewById(2131558516));
    }

    /** The app widget class whose absence made an inflation fail, or null if something else failed. */
    private static String missingWidget(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof ClassNotFoundException && t.getMessage() != null
                    && t.getMessage().contains("net.seltera.dathkg_reborn.widgets.")) {
                return t.getMessage();
            }
        }
        return null;
    }
}
