/*
 * Logs the status code on success or failure. On each progress report it logs the bytes received
 * and cancels the activity's update request.
 */
package unnamed;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import net.seltera.dathkg_reborn.activities.ViewTopicActivity;

import org.apache.http.Header;

public class ProgressCancelHandler extends AsyncHttpResponseHandler {

    final ViewTopicActivity activity;

    public ProgressCancelHandler(ViewTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        Log.w("lmRH-success", String.valueOf(i));

    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        Log.w("lmRH-failure", String.valueOf(i));

    }

    @Override
    public void onProgress(long done, long total) {
        Log.w("lmRH-bw", String.valueOf(done));
        // This runs on every progress callback, so the request is cancelled as soon as any
        // progress arrives; cancel(true) also allows interrupting the running request.
        ViewTopicActivity.getUpdateRequest(activity).cancel(true);
    }
}
