/*
 * Loads a profile page for a ProfileUpdateTask. It stores the parsed document on the task and
 * marks the profile as loaded when workout(member, document) returns null. It reports download
 * percentages while the request runs.
 */
package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;

import net.seltera.dathkg_reborn.tasks.ProfileUpdateTask;

import org.apache.http.Header;
import org.jsoup.Jsoup;

public class ProfileUpdatePageHandler extends AsyncHttpResponseHandler {

    final ProfileUpdateTask task;

    public ProfileUpdatePageHandler(ProfileUpdateTask profileUpdateTask) {
        task = profileUpdateTask;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        ProfileUpdateTask.setDocument(task, Jsoup.parse(new String(responseBody)));
        try {
            // If workout throws, the stack trace is printed and the loaded flag is not set. A
            // failed request is ignored in the same way.
            ProfileUpdateTask.setProfileLoaded(task,
                    ProfileUpdateTask.workout(ProfileUpdateTask.getMember(task), ProfileUpdateTask.getDocument(task)) == null);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        // Percent of bytes received: with 512 of 2,048 bytes, 100*512/2048 = 25.
        final int percent = (int) (100L * bytesWritten / totalSize);
        ProfileUpdateTask.publishValues(task, new Integer[]{percent});
    }

}
