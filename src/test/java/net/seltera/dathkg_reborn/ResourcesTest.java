/*
 * Inflates each layout and menu file of the app's own resource folders under the app theme. It
 * checks that the number of inflated resources equals the number of files in each folder. Finally
 * it looks up one view of the photo grid layout by its raw id.
 */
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /**
     * Inflates every layout and menu of src/main/res (the library ones in R are skipped) with the app's theme.
     */
    @Test
    public void layoutsAndMenusInflateWithTheAppTheme() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        context.setTheme(R.style.Theme_DatHKG_Reborn);
        final LayoutInflater inflater = LayoutInflater.from(context);
        int layouts = 0;
        for (final Field field : R.layout.class.getFields()) {
            // R.layout also holds library layouts; only fields with a matching XML file in the
            // app's folder are inflated and counted.
            if (!new File("src/main/res/layout", field.getName() + ".xml").exists()) continue;
            layouts++;
            // attached to a parent, so that <merge> layouts inflate too
            assertNotNull(field.getName(), inflater.inflate(field.getInt(null), new FrameLayout(context), true));
        }
        // Equal counts mean each file in the folder had an R field. Any other entry in the folder
        // would also raise the folder's count.
        assertEquals(new File("src/main/res/layout").list().length, layouts);

        int menus = 0;
        for (final Field field : R.menu.class.getFields()) {
            if (!new File("src/main/res/menu", field.getName() + ".xml").exists()) continue;
            menus++;
            // A fresh MenuBuilder for each menu, so size() counts only that file's items.
            final MenuBuilder menu = new MenuBuilder(context);
            new SupportMenuInflater(context).inflate(field.getInt(null), menu);
            assertTrue(field.getName(), menu.size() > 0);
            for (int i = 0; i < menu.size(); i++) {
                // Each item must have a non-zero id and a non-empty title.
                assertTrue(field.getName(), menu.getItem(i).getItemId() != 0 && menu.getItem(i).getTitle().length() > 0);
            }
        }
        assertEquals(new File("src/main/res/menu").list().length, menus);

        // Inflated without a parent, since only the lookup by raw id is checked.
        final View root = inflater.inflate(R.layout.activity_photo_grid, null);
        // PhotoGridActivity$$ViewBinder looks the grid up by the number of the first commit's R.java
        assertNotNull((GridView) root.findViewById(2131558516));
    }
}
