/*
 * Opens topic 2002 or 2001 from the main list, switches it to photo mode and works the grid and
 * the viewer: saving the picture shown, saving every picture, sharing one, and the notice for a
 * topic without pictures. grid() and view() carry the shared steps. view() draws the photo view
 * and then waits for the fragment's load flag before checking that it succeeded. Saved and shared
 * files are compared byte for byte with what AppDriver.get fetches from the picture's address.
 */
package net.seltera.dathkg_reborn.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;

import java.io.File;
import java.nio.file.Files;

import net.seltera.dathkg_reborn.AppDriver;
import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.PhotoActivity;
import net.seltera.dathkg_reborn.activities.PhotoGridActivity;
import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.adapters.PhotosAdapter;
import net.seltera.dathkg_reborn.fragments.PhotoFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The photo grid of a topic (its photo-mode menu item), the photo viewer, saving the pictures to the device and
 * sharing one. Topic 2002 has one picture, in its post #5, served by the forum.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    /**
     * The only picture in topic 2002. Every file the app writes or shares must match the bytes
     * served here.
     */
    private static final String PICTURE = "http://forum1.hkgolden.com/images/example.gif";

    @Rule
    public final AppDriver app = new AppDriver();

    private GridView grid(final int topicId) {
        final ViewTopicActivity topic = Taps.topic(app, topicId);
        // The photo-mode item starts the grid activity; app.follow() returns it.
        shadowOf(topic).clickMenuItem(R.id.action_photo_mode);
        final PhotoGridActivity grid = app.follow();
        // The grid view inside that activity, which the tests click and count.
        return (GridView) grid.findViewById(R.id.photo_gridview);
    }

    /** Taps the grid's first picture and waits until the viewer has shown it. */
    private PhotoFragment view(final GridView grid) {
        // Clicks position 0 with the view the adapter builds for it, since the list has no drawn
        // children to pass.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        final PhotoActivity photo = app.follow();
        final PhotoFragment page = (PhotoFragment) PhotoActivity.getPagerAdapterOf(photo).getItem(0);
        AppDriver.draw(page.photoView);
        // getLoadSucceeded stays null while loading. Once it is set, the next line requires true,
        // not a failed load.
        AppDriver.waitUntil(() -> PhotoFragment.getLoadSucceeded(page) != null);
        assertEquals(true, PhotoFragment.getLoadSucceeded(page));
        return page;
    }

    private static File saved(final String name) {
        // A file in the per-topic folder under external storage. The tests expect 5-1-example.gif
        // from the viewer's save and 5-0-example.gif from the grid's save-all.
        return new File(Environment.getExternalStorageDirectory(), "datHKG Reborn/hitbag/2002/" + name);
    }

    @Test
    public void photoModeListsTheTopicsPicturesAndTheViewerSavesTheOneShown() throws Exception {
        final GridView grid = grid(2002);
        // The first grid item's title is built from its post, #5.
        assertEquals("#5: 1", ((PhotosAdapter.ImageItem) grid.getItemAtPosition(0)).getTitle());
        final PhotoFragment page = view(grid);
        // The save item asks first; POSITIVE confirms it.
        shadowOf(page.getActivity()).clickMenuItem(R.id.ss);
        AppDriver.press(DialogAction.POSITIVE);
        // length() is 0 for a file that doesn't exist yet, so the wait lasts until the file has
        // content.
        AppDriver.waitUntil(() -> saved("5-1-example.gif").length() > 0);
        assertArrayEquals(AppDriver.get(PICTURE), Files.readAllBytes(saved("5-1-example.gif").toPath()));
    }

    @Test
    public void theGridSavesEveryPictureOfTheTopic() throws Exception {
        final GridView grid = grid(2002);
        // The grid's save-all item, confirmed in its dialog.
        shadowOf((PhotoGridActivity) grid.getContext()).clickMenuItem(R.id.action_hitbag);
        AppDriver.press(DialogAction.POSITIVE);
        final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Progress is posted as notification 20020. Waiting for the title prefix 打包下載完成 tells the
        // finished notification from earlier ones with the same id.
        AppDriver.waitUntil(() -> shadowOf(notifications).getNotification(20020) != null && shadowOf(
                shadowOf(notifications).getNotification(20020)).getContentTitle().toString().startsWith("打包下載完成"));
        final Notification done = shadowOf(notifications).getNotification(20020);
        // Only the shape of the count text is checked, not the number in it.
        assertTrue(shadowOf(done).getContentText().toString().matches("已下載 \\d+ 張相片"));
        assertArrayEquals(AppDriver.get(PICTURE), Files.readAllBytes(saved("5-0-example.gif").toPath()));
    }

    @Test
    public void sharingAPictureHandsItsFileToAnotherAppOnceItIsShown() throws Exception {
        final GridView grid = grid(2002);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        final PhotoActivity photo = app.follow();
        shadowOf(photo).clickMenuItem(R.id.share);
        // Sharing before the picture has loaded only shows a still-loading toast and starts
        // nothing.
        assertEquals("仍在載入", ShadowToast.getTextOfLatestToast());
        final PhotoFragment page = (PhotoFragment) PhotoActivity.getPagerAdapterOf(photo).getItem(0);
        // Same load steps as view(), this time on the activity already open.
        AppDriver.draw(page.photoView);
        AppDriver.waitUntil(() -> PhotoFragment.getLoadSucceeded(page) != null);
        shadowOf(photo).clickMenuItem(R.id.share);
        // preparingShare stays true while the file is being got ready; the send intent is looked
        // up only after it clears.
        AppDriver.waitUntil(() -> !photo.preparingShare);
        final Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream's path is read as a plain file, so the shared picture must exist on disk.
        final Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared file must match the served picture byte for byte.
        assertArrayEquals(AppDriver.get(PICTURE), Files.readAllBytes(new File(file.getPath()).toPath()));
    }

    @Test
    public void aTopicWithoutPicturesSaysSo() {
        final GridView grid = grid(2001);
        // Looked up on the grid activity's static instance, which the grid belongs to.
        final TextView none = (TextView) PhotoGridActivity.getInstance().findViewById(R.id.photo_grid_no_photo);
        assertEquals(0, grid.getCount());
        assertEquals(View.VISIBLE, none.getVisibility());
        // An empty grid and a visible notice with this text.
        assertEquals("此主題沒有相片", none.getText().toString());
    }
}
