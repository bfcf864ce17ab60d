/*
 * Runs the settings screen through AppDriver and follows each preference action to its effect. The
 * effect is often read on a main screen relaunched through Screens.relaunch, which reads the
 * stored setting again. The first test only checks that each plain row answers a tap with a new
 * dialog or a toast. The others each set one value through its dialogs and read it back from the
 * topic list, the search box, the started services, a colour or the forum's blocked list. The
 * colour theme and the list style stay in static state across tests, so the @After method resets
 * both after each test.
 */
package net.seltera.dathkg_reborn.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import net.seltera.dathkg_reborn.AppDriver;
import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.SettingsActivity;
import net.seltera.dathkg_reborn.adapters.TopicListAdapter;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.services.CheckPMService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen, opened from the main screen's drawer: its preference actions and what they change.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void everyPreferenceRowAnswersItsTap() {
        final SettingsActivity settings = app.settings();
        final ListView list = (ListView) settings.findViewById(android.R.id.list);
        // All keys are gathered from the adapter before any row is tapped.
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
            // The dialog from before the tap is kept, so a dialog left from the previous key does
            // not count.
            final Dialog before = ShadowDialog.getLatestDialog();
            ShadowToast.reset();
            AppDriver.tap(settings, key);
            final Dialog after = ShadowDialog.getLatestDialog();
            // && binds tighter than ||: a row passes when a different dialog is now showing, or
            // when a toast appeared after the reset.
            assertTrue(key, after != before && after.isShowing() || ShadowToast.getTextOfLatestToast() != null);
            // The latest dialog may be null if no dialog has shown yet; otherwise it is dismissed
            // so the next key starts from the list.
            if (after != null) {
                after.dismiss();
            }
        }
    }

    @Test
    public void titleFilterHidesMatchingTopicsFromTheMainList() {
        // The notice topic is in the list before any filter, so its absence later is due to the
        // filter.
        assertTrue(titles(Screens.topics(app.main())).contains("[公告] 吹水台規則"));
        final SettingsActivity settings = app.settings();
        AppDriver.tap(settings, "topic_list_filter_title_regex");
        // The neutral button of the filter list opens the editor for a new pattern.
        AppDriver.press(DialogAction.NEUTRAL);
        final EditText input = (EditText) Screens.dialog("標題過濾").getCustomView();
        // The brackets are escaped because the value is a regular expression; the saved filter has
        // no trailing newline, as the next line checks.
        input.setText("\\[公告\\]\n");
        AppDriver.press(DialogAction.POSITIVE);
        // the list of filters again, now with the new one
        assertEquals("\\[公告\\]", AppDriver.dialog().getListView().getAdapter().getItem(0).toString());
        AppDriver.press(DialogAction.POSITIVE);
        settings.finish();

        // Relaunching makes the main list load again under the new filter.
        final List<String> titles = titles(Screens.topics(Screens.relaunch(app)));
        assertFalse(titles.contains("[公告] 吹水台規則"));
        assertTrue(titles.contains("今日食咩好"));
        // The toast reports how many topics the filter removed: one here.
        assertEquals("已過濾 1 個主題", ShadowToast.getTextOfLatestToast());

        // the red button takes the chosen filter away
        AppDriver.tap(app.settings(), "topic_list_filter_title_regex");
        // Choosing row 0 and pressing negative removes the only filter; the list dialog then has
        // no list view.
        AppDriver.choose(0);
        AppDriver.press(DialogAction.NEGATIVE);
        assertNull(Screens.dialog("標題過濾 (正規表示式)").getListView());
        // After another relaunch, the notice topic is listed again.
        assertTrue(titles(Screens.topics(Screens.relaunch(app))).contains("[公告] 吹水台規則"));
    }

    @Test
    public void numberInputsKeepOnlyWhatTheAppCanRead() {
        final SettingsActivity settings = app.settings();
        AppDriver.tap(settings, "topic_list_reply_highlight_min");
        // A negative number, a non-number and an empty entry are each refused by reopening the
        // dialog as a new instance, which assertNotSame checks.
        for (final String refused : new String[] { "-5", "abc", "" }) {
            final Dialog asked = Screens.dialog("突出回覆數下限");
            AppDriver.type(refused);
            // asked again
            assertNotSame(asked, Screens.dialog("突出回覆數下限"));
        }
        // 50 is accepted, and reopening the row shows it as the saved value.
        AppDriver.type("50");
        AppDriver.tap(settings, "topic_list_reply_highlight_min");
        assertEquals("50", Screens.dialog("突出回覆數下限").getInputEditText().getText().toString());
        AppDriver.dialog().dismiss();

        AppDriver.tap(settings, "topic_list_rating_highlight_ratio");
        // "NaN" parses as a Java double, yet the next line's "1.5" is what the reopened row shows,
        // so "NaN" was not kept.
        AppDriver.type("NaN");
        AppDriver.type("1.5");
        AppDriver.tap(settings, "topic_list_rating_highlight_ratio");
        assertEquals("1.5", Screens.dialog("突出評分比例 (回覆數 / 評分)").getInputEditText().getText().toString());
        AppDriver.dialog().dismiss();

        // a new interval restarts the check of private messages
        AppDriver.tap(settings, "check_interval_minutes_pm");
        AppDriver.type("15");
        final List<String> started = new ArrayList<>();
        for (final Intent service : shadowOf(settings.getApplication()).getAllStartedServices()) {
            // A started service's intent may have no component, so its action is recorded instead.
            started.add(service.getComponent() == null ? service.getAction() : service.getComponent().getClassName());
        }
        assertTrue(started.contains(CheckPMService.class.getName()));
    }

    @Test
    public void colourThemeShowsOnTheMainScreenOpenedNext() {
        final SettingsActivity settings = app.settings();
        // the custom theme, from a present one
        AppDriver.tap(settings, "load_color_theme");
        Screens.dialog("載入顏色主題");
        // The preset is chosen by ordinal, so the dialog's rows must follow DatColorTheme's order.
        AppDriver.choose(DatColorTheme.DARK_TEAL.ordinal());
        AppDriver.tap(settings, "color_theme");
        Screens.dialog("顏色主題");
        // Choosing CUSTOM applies the colours just loaded into the custom theme.
        AppDriver.choose(DatColorTheme.CUSTOM.ordinal());
        AppDriver.press(DialogAction.POSITIVE);
        settings.finish();

        final MainActivity main = Screens.relaunch(app);
        // The reveal view's background must carry the loaded preset's colour.
        assertEquals(main.getResources().getColor(R.color.material_teal_800),
                ((ColorDrawable) main.findViewById(R.id.reveal).getBackground()).getColor());
    }

    @Test
    public void topicListStyleAndTitleSizeShowOnTheMainList() {
        SettingsActivity settings = app.settings();
        AppDriver.tap(settings, "topic_list_style");
        // The style is chosen by ordinal, so the dialog's rows must follow TopicListStyle's order.
        AppDriver.choose(TopicListAdapter.TopicListStyle.LI_K.ordinal());
        AppDriver.press(DialogAction.POSITIVE);
        settings.finish();
        final MainActivity main = Screens.relaunch(app);
        // the style's own title size
        assertEquals(18, titleSizeSp(main), 0.01);

        settings = app.settings();
        AppDriver.tap(settings, "topic_title_font_size");
        ((NumberPicker) Screens.dialog("主題標題字體大小 (sp)").getCustomView()).setValue(30);
        AppDriver.press(DialogAction.POSITIVE);
        settings.finish();
        // This is the same main screen, not relaunched: titleSizeSp builds a new row on each call,
        // so the new size shows.
        assertEquals(30, titleSizeSp(main), 0.01);
    }

    @Test
    public void clearedSearchHistoryLeavesNoSuggestions() {
        final MainActivity main = app.main();
        final String query = "history " + System.nanoTime();
        Screens.searchGoogle(main, query);
        // The new query is the first suggestion of the search box.
        assertEquals(query, Screens.searchBox(main).getAdapter().getItem(0));

        final SettingsActivity settings = app.settings();
        AppDriver.tap(settings, "clear_search_history");
        AppDriver.press(DialogAction.POSITIVE);
        assertEquals("已清除搜尋記錄", ShadowToast.getTextOfLatestToast());
        settings.finish();
        // After clearing, a fresh search box offers no suggestions.
        assertEquals(0, Screens.searchBox(main).getAdapter().getCount());
    }

    @Test
    public void blockedMembersAreBlockedAndUnblockedOnTheForum() {
        app.signIn("bigmouth@example.com", "bigmouth000");
        final SettingsActivity settings = app.settings();
        AppDriver.tap(settings, "blocked_members_manage");
        // by member number, with no row chosen
        assertFalse(blocked().contains("1002"));
        // Pressing positive with no row chosen asks for a member number to block.
        AppDriver.press(DialogAction.POSITIVE);
        Screens.dialog("會員編號");
        AppDriver.type("1002");
        // the list again, as the forum now has it
        assertTrue(blocked().contains("1002"));

        // The row is chosen by its index, and the negative button unblocks that member on the
        // forum.
        AppDriver.choose(blocked().indexOf("1002"));
        AppDriver.press(DialogAction.NEGATIVE);
        assertFalse(blocked().contains("1002"));
    }

    @After
    public void forgetThemeAndStyle() {
        // the process lives on between tests, with the theme and the style of the list it has read
        DatColorTheme.resetThemes();
        TopicListAdapter.resetTopicListStyle();
    }

    /** The members that the list of blocked members lists, once it is (back) on top. */
    private static List<String> blocked() {
        // The wait keys on the title because the list shows again only after the forum answers;
        // until then the latest dialog may still be the number prompt.
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString().equals("已封鎖的會員"));
        final List<String> ids = new ArrayList<>();
        final ListView list = AppDriver.dialog().getListView();
        // getListView() is null when no members are listed, so the loop ends at once with an empty
        // result.
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            ids.add(list.getAdapter().getItem(i).toString());
        }
        return ids;
    }

    private static float titleSizeSp(final MainActivity main) {
        Screens.topics(main);
        final TopicListAdapter adapter = MainActivity.getTopicListAdapter(main);
        // A row built with a throwaway FrameLayout parent uses the adapter's current style and
        // size.
        final TextView title = (TextView) adapter.getView(0, null, new FrameLayout(main))
                .findViewById(R.id.topic_list_item_title);
        // getTextSize() is in pixels, and dividing by scaledDensity gives sp: for example, 36 px
        // at a scaledDensity of 2 is 18 sp.
        return title.getTextSize() / main.getResources().getDisplayMetrics().scaledDensity;
    }

    private static List<String> titles(final List<HKGTopic> topics) {
        final List<String> titles = new ArrayList<>();
        for (final HKGTopic topic : topics) {
            titles.add(topic.getTitle());
        }
        return titles;
    }
}
