/*
 * Handles the HTTP response for one GrabGold topic page. The target fragment and adapter are kept
 * for TopicJsonParseTask and GrabGoldFailureRunnable. Success starts TopicJsonParseTask on the
 * thread pool with the body. Failure goes through runOnUiThread to GrabGoldFailureRunnable.
 */
package unnamed;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

import net.seltera.dathkg_reborn.activities.GrabGoldActivity;
import net.seltera.dathkg_reborn.adapters.TopicListAdapter;
import net.seltera.dathkg_reborn.fragments.TopicListFragment;

import org.apache.http.Header;

public class GrabGoldTopicsResponseHandler extends AsyncHttpResponseHandler {
    final GrabGoldActivity activity;
    final TopicListFragment fragment;
    final TopicListAdapter adapter;
    final Fragment pageFragment;


    public GrabGoldTopicsResponseHandler(GrabGoldActivity activity,
                                         TopicListFragment fragment, TopicListAdapter adapter,
                                         Fragment pageFragment) {
        this.activity = activity;
        this.fragment = fragment;
        this.adapter = adapter;
        this.pageFragment = pageFragment;
    }

    @Override
    public void onSuccess(int arg0, Header[] arg1, byte[] responseBytes) {
        new TopicJsonParseTask(this, responseBytes).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
        // TopicJsonParseTask also calls onFailure from its worker thread, so the hop to the UI
        // thread is needed before the adapter or a toast is touched.
        activity.runOnUiThread(new GrabGoldFailureRunnable(this));
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        // Progress is shown only for the page the user is viewing; downloads for other pager pages
        // do not move the shared progress bar.
        if (activity.currentFragment() == pageFragment) {
            int percent = (int) (100 * bytesWritten / totalSize);

            activity.progressBar.setVisibility(View.VISIBLE);
            activity.progressBar.setProgress(percent);
        }
    }
}
