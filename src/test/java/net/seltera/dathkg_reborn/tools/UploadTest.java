/*
 * Drives the reply editor's picture button along the gallery and camera paths and checks where
 * each picture ends up: an address put into the editor's text, whose bytes on the host match what
 * was sent. The test plays the gallery and camera apps. It writes JPEG files with photo(), answers
 * the started intents with receiveResult(), and registers MediaStoreOfTheDevice under the media
 * store's authority so that the app's lookups lead back to those files. editor() must run before
 * any pick, since it registers that provider. The settings tests log the image host's account in
 * and out, or set the preferences that an upload then reads.
 */
package net.seltera.dathkg_reborn.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.seltera.dathkg_reborn.AppDriver;
import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.SettingsActivity;
import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.fragments.ReplyFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Pictures from the camera or the gallery into the reply editor, uploaded to the image host (na.cx) or to
 * holland.pk; the image host's account in the settings. The camera and the gallery are other apps: the test
 * answers their intents as they would, with a picture it made.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /**
     * The device's media store: it names the file of a picked picture, and gives a file that an app hands to the
     * camera (an app of before Android 11) a content address for the camera.
     */
    public static class MediaStoreOfTheDevice extends ContentProvider {
        /**
         * Shared by the provider and the test. pick() sets it to the gallery file, call() sets it
         * to the file the app passes, and query() hands it back. It is static because Robolectric
         * creates the provider instance.
         */
        static String file;

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as ready to serve.
            return true;
        }

        @Override
        public Bundle call(final String method, final String arg, final Bundle extras) {
            // Any call, whatever its method name, stores its arg as the file and answers with a
            // fixed content address in EXTRA_STREAM.
            file = arg;
            final Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
            return out;
        }

        @Override
        public Cursor query(final Uri uri, final String[] columns, final String selection, final String[] args,
                final String order) {
            // One row with the DATA column holding the last stored file, whatever the address or
            // selection asked for.
            final MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {file});
            return cursor;
        }

        @Override
        public String getType(final Uri uri) {
            // Every address is reported as a JPEG.
            return "image/jpeg";
        }

        @Override
        public Uri insert(final Uri uri, final ContentValues values) {
            // insert, delete and update change nothing and report nothing done.
            return null;
        }

        @Override
        public int delete(final Uri uri, final String selection, final String[] args) {
            return 0;
        }

        @Override
        public int update(final Uri uri, final ContentValues values, final String selection, final String[] args) {
            return 0;
        }
    }

    @Rule
    public final AppDriver app = new AppDriver();

    /** The reply editor of topic 2001, from the topic screen's reply item. */
    private ReplyFragment editor() {
        // Registered before the topic opens, so every later media store lookup reaches this
        // provider.
        Robolectric.setupContentProvider(MediaStoreOfTheDevice.class, MediaStore.AUTHORITY);
        final ViewTopicActivity topic = Taps.topic(app, 2001);
        shadowOf(topic).clickMenuItem(R.id.action_reply);
        AppDriver.idle();
        return topic.getReplyFragment();
    }

    /** Taps the editor's image button and the row of its menu. */
    private static Intent imageMenu(final ReplyFragment editor, final int row) {
        // Row 1 of the image menu starts the camera and row 2 the gallery, as the tests' checks of
        // the intent actions show. The intent the editor started is returned for the test to
        // answer.
        AppDriver.click(editor.getView().findViewById(R.id.action_image));
        AppDriver.choose(row);
        return shadowOf(editor.getActivity()).getNextStartedActivity();
    }

    /** A new picture of the size in the device's gallery folder. */
    private static File galleryPicture(final String name, final int width, final int height) throws Exception {
        // Placed in DCIM under external storage.
        final File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        photo(picture, width, height);
        return picture;
    }

    private static void photo(final File file, final int width, final int height) throws Exception {
        // Creates the folder, then writes a blank bitmap of that size as a JPEG at quality 90, so
        // the picture's size is known.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Picks the file in the gallery. */
    private static void pick(final ReplyFragment editor, final File file) {
        final Intent pick = imageMenu(editor, 2);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Must be set before the result arrives, since the app finds the file through query().
        MediaStoreOfTheDevice.file = file.getPath();
        // The address passed back differs from the one call() hands out; query() ignores the
        // address anyway.
        shadowOf(editor.getActivity()).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    }

    /** The address that the upload put into the text, once it is there. */
    private static String uploaded(final ReplyFragment editor, final String pattern) {
        final Pattern address = Pattern.compile(pattern);
        // Waits until the pattern is found in the live text, then runs a fresh matcher to read
        // group 1, the address.
        AppDriver.waitUntil(() -> address.matcher(editor.contentEditText.getText()).find());
        final Matcher matcher = address.matcher(editor.contentEditText.getText());
        assertTrue(matcher.find());
        return matcher.group(1);
    }

    /** The na.cx address that the upload of the picture put into the text, where the host serves its bytes. */
    private static String onImageHost(final ReplyFragment editor, final File picture) throws Exception {
        // Only an https address ending in .jpg, inside img tags, counts.
        final String url = uploaded(editor, "\\[img\\](https://i\\.na\\.cx/\\w+\\.jpg)\\[/img\\]");
        // The host must serve exactly the bytes of the picked file.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), AppDriver.get(url));
        return url;
    }

    @Test
    public void aPictureFromTheGalleryIsUploadedToTheImageHost() throws Exception {
        final ReplyFragment editor = editor();
        final File picture = galleryPicture("gallery.jpg", 40, 30);
        pick(editor, picture);
        onImageHost(editor, picture);
        // Without an account the upload is anonymous, and the toast says so.
        assertEquals("已匿名上載至 Imgur", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoFromTheCameraIsShrunkAndUploaded() throws Exception {
        final ReplyFragment editor = editor();
        final Intent capture = imageMenu(editor, 1);
        // The capture intent has been started; the app has by now passed its output file to
        // call(), so MediaStoreOfTheDevice.file names where the camera should write.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        photo(new File(MediaStoreOfTheDevice.file), 1600, 1200);
        // Writes the photo first, then answers with null data, since the app reads the file it
        // handed out.
        shadowOf(editor.getActivity()).receiveResult(capture, Activity.RESULT_OK, null);
        // The dialog's custom view is drawn first; the wait then lasts until the title shows
        // 1600x1200 shrunk to 1200x900, the same 4:3 shape.
        AppDriver.draw(AppDriver.dialog().getCustomView());
        AppDriver.waitUntil(() -> AppDriver.dialog().getTitleView().getText().toString()
                .matches("1600x1200 \\(.*\\)\n→ 1200x900 .*"));
        AppDriver.press(DialogAction.POSITIVE);
        // This upload lands on holland.pk, matched by its address.
        final String url = uploaded(editor, "(http://holland\\.pk/uptow/i/\\w+)");
        final byte[] sent = AppDriver.get(url);
        // Decoding the uploaded bytes shows the picture really was shrunk to 1200x900.
        final Bitmap shrunk = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        assertEquals(1200, shrunk.getWidth());
        assertEquals(900, shrunk.getHeight());
    }

    /** A photo taken while the topic screen was recreated (a turn of the device) still reaches the preview. */
    @Test
    public void aPhotoFromTheCameraSurvivesTheTopicScreensRecreation() throws Exception {
        final ReplyFragment editor = editor();
        final Intent capture = imageMenu(editor, 1);
        photo(new File(MediaStoreOfTheDevice.file), 1600, 1200);
        // recreate() destroys the topic screen and its editor before the camera answers.
        editor.getActivity().recreate();
        AppDriver.idle();
        final ViewTopicActivity topic = ViewTopicActivity.getInstance();
        // The new editor is found by its container id and must be a different fragment.
        final ReplyFragment restored = (ReplyFragment) topic.getSupportFragmentManager()
                .findFragmentById(R.id.replyFragmentContainer);
        assertNotSame(editor, restored);
        // The result goes to the new activity, and the upload must still reach the new editor.
        shadowOf(topic).receiveResult(capture, Activity.RESULT_OK, null);
        AppDriver.draw(AppDriver.dialog().getCustomView());
        AppDriver.waitUntil(() -> AppDriver.dialog().getTitleView().getText().toString()
                .matches("1600x1200 \\(.*\\)\n→ 1200x900 .*"));
        AppDriver.press(DialogAction.POSITIVE);
        uploaded(restored, "(http://holland\\.pk/uptow/i/\\w+)");
    }

    @Test
    public void theImageHostsAccountTakesTheUploadsIntoItsAlbum() throws Exception {
        final SettingsActivity settings = app.settings();
        AppDriver.tap(settings, "nacx_auth");
        // Email first, then password; the success toast ends the login.
        AppDriver.type("member@example.com");
        AppDriver.type("nacx-pass");
        AppDriver.waitUntil(() -> "Imgur 授權成功".equals(ShadowToast.getTextOfLatestToast()));
        // Read now so that the albums can be queried with it below.
        final String token = MainActivity.getSP(settings).getString("nacx_access_token", null);
        final ReplyFragment editor = editor();
        final File picture = galleryPicture("album.jpg", 30, 40);
        pick(editor, picture);
        onImageHost(editor, picture);
        assertEquals("已上載至 Imgur 相簿 datHKG", ShadowToast.getTextOfLatestToast());
        // Asks the host's API, with the bearer token, for all albums and expects one named datHKG.
        final HttpURLConnection albums = (HttpURLConnection) new URL("https://api.na.cx/v2/album/all").openConnection();
        albums.setRequestProperty("Authorization", "Bearer " + token);
        assertTrue(new String(albums.getInputStream().readAllBytes(), "UTF-8").contains("\"name\":\"datHKG\""));
        AppDriver.tap(settings, "nacx_unauth");
        AppDriver.press(DialogAction.POSITIVE);
        // Logging out removes the token key altogether.
        assertFalse(MainActivity.getSP(settings).contains("nacx_access_token"));
    }

    @Test
    public void theImageHostsLoginAsksAgainForAWrongAccountOrPassword() {
        final SettingsActivity settings = app.settings();
        AppDriver.tap(settings, "nacx_auth");
        AppDriver.type("member");
        // A value that isn't an email address is refused in the dialog's content, and the dialog
        // waits for another one.
        assertEquals("電郵無效", AppDriver.dialog().getContentView().getText().toString());
        AppDriver.type("member@example.com");
        AppDriver.type("not-the-password");
        AppDriver.waitUntil(() -> "帳號或密碼錯誤".equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong password the login dialog opens again at its email step, and no token is
        // stored.
        assertEquals("na.cx 帳戶 (電郵)", AppDriver.dialog().getTitleView().getText().toString());
        assertFalse(MainActivity.getSP(settings).contains("nacx_access_token"));
    }

    @Test
    public void aTokenThatTheImageHostNoLongerTakesIsTurnedOffAndThePictureGoesAnonymously() throws Exception {
        // a login of long ago, whose token the host has dropped since
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("nacx_access_token", "dropped").putLong("nacx_access_token_expire", Long.MAX_VALUE).apply();
        final ReplyFragment editor = editor();
        final File picture = galleryPicture("dropped.jpg", 30, 30);
        pick(editor, picture);
        // A token the host no longer takes leads to an authorisation-error dialog, which is then
        // confirmed.
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && "Imgur 授權錯誤".equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText()
                        .toString()));
        AppDriver.press(DialogAction.POSITIVE);
        // The picture still goes up, without the account.
        final String url = onImageHost(editor, picture);
        // The flag that turns the account off is now set.
        assertTrue(MainActivity.getSP(editor.getActivity()).getBoolean("nacx_disable_auth", false));
        // The text holds only the img tag and a newline, so the failed try left nothing behind.
        assertEquals("[img]" + url + "[/img]\n", editor.contentEditText.getText().toString());
    }

    @Test
    public void aPictureTheImageHostRefusesGoesToHollandPkWhenTheSettingSaysSo() throws Exception {
        // Tapping the setting switches on the fallback to holland.pk.
        AppDriver.tap(app.settings(), "nacx_use_hollandpk_if_fail");
        final ReplyFragment editor = editor();
        // over the 5 MB that na.cx takes
        final File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/big.jpg");
        // 6 << 20 bytes is 6 MiB. The first two bytes are the JPEG start marker and the rest are
        // zeros.
        final byte[] big = new byte[6 << 20];
        big[0] = (byte) 0xff;
        big[1] = (byte) 0xd8;
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), big);
        pick(editor, picture);
        // The refused picture lands on holland.pk instead, byte for byte.
        final String url = uploaded(editor, "(http://holland\\.pk/uptow/i/\\w+)");
        assertArrayEquals(big, AppDriver.get(url));
    }
}
