package net.seltera.dathkg_reborn.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;

import java.util.ArrayList;
import java.util.List;

import net.seltera.dathkg_reborn.AppDriver;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.SettingsActivity;
import net.seltera.dathkg_reborn.data.HKGTopic;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen, opened from the main screen's drawer: its preference actions and what they change.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SandboxDrawableInflater.class)
public class SettingsScreenTest {

    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void everyPreferenceRowAnswersItsTap() {
        final SettingsActivity settings = Screens.settings(app);
        final ListView list = (ListView) settings.findViewById(android.R.id.list);
        final List<String> keys = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final Object row = list.getAdapter().getItem(i);
            // the image host, the proxy and the purchase have their own tests
            if (row instanceof Preference && !(row instanceof CheckBoxPreference) && ((Preference) row).getKey() != null
                    && !((Preference) row).getKey().matches("(nacx|hkgpx)_.*|pref_ad_removal")) {
                keys.add(((Preference) row).getKey());
            }
        }
        for (final String key : keys) {
            final Dialog before = ShadowDialog.getLatestDialog();
            ShadowToast.reset();
            Screens.tap(settings, key);
            final Dialog after = ShadowDialog.getLatestDialog();
            assertTrue(key, after != before && after.isShowing() || ShadowToast.getTextOfLatestToast() != null);
            if (after != null) {
                after.dismiss();
            }
        }
    }

    @Test
    public void titleFilterHidesMatchingTopicsFromTheMainList() {
        assertTrue(titles(Screens.topics(app.main())).contains("[公告] 吹水台規則"));
        final SettingsActivity settings = Screens.settings(app);
        Screens.tap(settings, "topic_list_filter_title_regex");
        Screens.press(DialogAction.NEUTRAL);
        final EditText input = (EditText) Screens.dialog("標題過濾").getCustomView();
        input.setText("\\[公告\\]\n");
        Screens.press(DialogAction.POSITIVE);
        // the list of filters again, now with the new one
        assertEquals("\\[公告\\]", Screens.dialog().getListView().getAdapter().getItem(0).toString());
        Screens.press(DialogAction.POSITIVE);
        settings.finish();

        final List<String> titles = titles(Screens.topics(Screens.relaunch(app)));
        assertFalse(titles.contains("[公告] 吹水台規則"));
        assertTrue(titles.contains("今日食咩好"));
        assertEquals("已過濾 1 個主題", ShadowToast.getTextOfLatestToast());
    }

    private static List<String> titles(final List<HKGTopic> topics) {
        final List<String> titles = new ArrayList<>();
        for (final HKGTopic topic : topics) {
            titles.add(topic.getTitle());
        }
        return titles;
    }
}
