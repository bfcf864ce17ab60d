package net.seltera.dathkg_reborn.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;

import net.seltera.dathkg_reborn.AppDriver;
import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.SettingsActivity;
import net.seltera.dathkg_reborn.data.HKGIconType;
import net.seltera.dathkg_reborn.data.HKGInternalIcon;
import net.seltera.dathkg_reborn.fragments.IconsFragment;
import net.seltera.dathkg_reborn.fragments.ReplyFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The new-topic panel of the main screen (the FAB): its drafts, the emoticon picker and the custom icons.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyPanelTest {

    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void draftIsKeptForTheNextPanelAndPickedFromTheDrafts() {
        final String title = "draft title " + System.nanoTime();
        ReplyFragment panel = panel(app.main());
        panel.contentEditText.setText("first draft of " + title);
        setTitle(panel, title);

        // the app again: the newest draft comes back
        panel = panel(Screens.relaunch(app));
        assertEquals("first draft of " + title, panel.contentEditText.getText().toString());
        assertTrue(status(panel).startsWith(title + "\n"));

        panel.contentEditText.setText("second draft of " + title);
        // a long press on send keeps the text as a draft and clears the box
        panel.getView().findViewById(R.id.reply_post).performLongClick();
        AppDriver.idle();
        assertEquals("已儲存", ShadowToast.getTextOfLatestToast());
        assertEquals("", panel.contentEditText.getText().toString());
        panel.getView().findViewById(R.id.reply_save_status).performLongClick();
        AppDriver.idle();
        Screens.dialog("新主題草稿");
        AppDriver.choose(1);
        assertEquals("first draft of " + title, panel.contentEditText.getText().toString());
    }

    @Test
    public void clearedDraftsLeaveTheNextPanelEmpty() {
        final ReplyFragment panel = panel(app.main());
        panel.contentEditText.setText("to be cleared " + System.nanoTime());
        setTitle(panel, "to be cleared");

        final SettingsActivity settings = app.settings();
        AppDriver.tap(settings, "clear_hkg_post_drafts");
        Screens.dialog("清除草稿");
        AppDriver.press(DialogAction.POSITIVE);
        assertEquals("已清除所有草稿", ShadowToast.getTextOfLatestToast());
        settings.finish();
        assertEquals("", panel(Screens.relaunch(app)).contentEditText.getText().toString());
    }

    @Test
    public void emoticonsAndCustomIconsGoIntoTheText() {
        final ReplyFragment panel = panel(app.main());
        AppDriver.click(panel.getView().findViewById(R.id.reply_addIcons));
        assertEquals(View.VISIBLE, panel.mPager.getVisibility());
        tapIcon(panel, 0, 0);
        assertEquals(firstIcon(HKGIconType.values()[0]).getBBCode() + " ", panel.contentEditText.getText().toString());

        // a long press on the icons button edits the custom icons
        final String url = "http://i.imgur.com/custom" + System.nanoTime() + ".gif";
        panel.getView().findViewById(R.id.reply_addIcons).performLongClick();
        AppDriver.idle();
        Screens.dialog("自訂表情");
        AppDriver.press(DialogAction.NEUTRAL);
        ((EditText) AppDriver.dialog().getCustomView()).append(url + "\n");
        AppDriver.press(DialogAction.POSITIVE);
        Screens.dialog("自訂表情");
        AppDriver.press(DialogAction.POSITIVE);
        final int custom = HKGIconType.CUSTOM.ordinal();
        panel.mPager.setCurrentItem(custom);
        AppDriver.idle();
        // the two built-in custom icons come first, from i.imgur.com (Ion loads an icon when the grid is drawn): the
        // stand-in's are 32x32 GIFs, shown at the host's density 1 (what the host can't decode comes out 100 wide)
        final GridView grid = grid(panel, custom);
        AppDriver.draw(grid);
        AppDriver.waitUntil(() -> width(grid, 0) == 32 && width(grid, 1) == 32);
        // after the two built-in custom icons
        tapIcon(panel, custom, 2);
        assertTrue(panel.contentEditText.getText().toString().contains("[img]" + url + "[/img] "));
    }

    /** Opens the new-topic panel with the FAB of the main screen. */
    private static ReplyFragment panel(final MainActivity main) {
        AppDriver.click(main.findViewById(R.id.fab));
        return main.getReplyFragment();
    }

    /** Sets the title of the new topic with a tap on the status line, as the panel asks for it. */
    private static void setTitle(final ReplyFragment panel, final String title) {
        AppDriver.click(panel.getView().findViewById(R.id.reply_save_status));
        ((EditText) AppDriver.dialog().getCustomView().findViewById(R.id.newTopicTitle)).setText(title);
        AppDriver.press(DialogAction.POSITIVE);
    }

    private static String status(final ReplyFragment panel) {
        return ((TextView) panel.getView().findViewById(R.id.reply_save_status)).getText().toString();
    }

    private static GridView grid(final ReplyFragment panel, final int page) {
        final IconsFragment icons = (IconsFragment) ReplyFragment.getIconsPagerAdapter(panel).getItem(page);
        return (GridView) icons.getView().findViewById(R.id.gv_icon);
    }

    /** The width of the icon that the grid's cell shows: -1 while it has none. */
    private static int width(final GridView grid, final int position) {
        return ((ImageView) grid.getChildAt(position).findViewById(R.id.icon_view)).getDrawable().getIntrinsicWidth();
    }

    private static void tapIcon(final ReplyFragment panel, final int page, final int position) {
        final GridView grid = grid(panel, page);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        AppDriver.idle();
    }

    private static HKGInternalIcon firstIcon(final HKGIconType type) {
        for (final HKGInternalIcon icon : HKGInternalIcon.values()) {
            if (icon.getIconType() == type) {
                return icon;
            }
        }
        throw new AssertionError(type);
    }
}
