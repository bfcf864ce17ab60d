package net.seltera.dathkg_reborn;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// datHKG joins the build once its classes compile
@Config(application = android.app.Application.class)
public class ResourcesTest {

    @Test
    public void layoutInflatesWithThePinnedIds() {
        final android.content.Context context = RuntimeEnvironment.getApplication();
        context.setTheme(R.style.Theme_DatHKG_Reborn);
        final View root = LayoutInflater.from(context).inflate(R.layout.activity_photo_grid, null);
        // PhotoGridActivity$$ViewBinder looks the grid up by the number of the first commit's R.java
        assertNotNull((GridView) root.findViewById(2131558516));
    }
}
