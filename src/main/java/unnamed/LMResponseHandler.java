/*
 * Handles the HTTP response for LMActivity's topic list. isJson tells LMParseTask whether the body
 * is JSON or HTML, and a successful body is parsed by that task on the thread pool. Failures show
 * an error row when the list is empty, or a toast when it is not, and then notify the fragment.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.LMActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.data.HKGTopic;

import org.apache.http.Header;

public class LMResponseHandler extends AsyncHttpResponseHandler {
    final LMActivity activity;
    final boolean isJson;

    public LMResponseHandler(LMActivity activity, boolean isJson) {
        this.activity = activity;
        this.isJson = isJson;
    }

    @Override
    public void onSuccess(int arg0, Header[] arg1, byte[] responseBytes) {
        new LMParseTask(this, responseBytes).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
        String err;
        // Status 0 with an unverified member gives the private-list message. LMParseTask also
        // calls this with status 0 when parsing fails, so that case takes this branch for such
        // members too.
        if (arg0 == 0 && SidebarProfileAdapter.getMember().notVerified()) {
            err = activity.getString(R.string.error_private);
        } else {
            err = activity.getString(R.string.internet_error);
        }
        if (LMActivity.getTopicListAdapter(activity).getTopics().isEmpty()) {
            LMActivity.getTopicListAdapter(activity)
                    .add(new HKGTopic(-1, err,
                            new HKGMember(0, ""), null, -1, null, false));
        } else {
            Toast.makeText(activity, err, Toast.LENGTH_SHORT).show();
        }
        LMActivity.getTopicListFragment(activity).onFail();
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        super.onProgress(bytesWritten, totalSize);
        // Same percent as elsewhere: 300 of 1200 bytes gives 25, and the progress bar is made
        // visible before it is set.
        int percent = (int) (100 * bytesWritten / totalSize);

        activity.getProgressBar().setVisibility(View.VISIBLE);

        activity.getProgressBar().setProgress(percent);
    }
}
