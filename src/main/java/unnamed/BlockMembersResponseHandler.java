/*
 * Handles the server reply to one block-member request, where the entry's key is the member ID
 * being blocked. On success the body is parsed with the shared Gson instance. A non-empty error
 * message is published as progress through the owning task. Otherwise the task's pending ID list
 * is refilled from the reply. Any parse or null-access exception is printed and swallowed, so that
 * path publishes nothing. A failed request publishes a fixed error string instead.
 */
package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;

import org.apache.http.Header;

class BlockMembersResponseHandler extends AsyncHttpResponseHandler {

    /**
     * Only the key is read; it is what gets added to the member's blocked IDs.
     */
    final Map.Entry blockedEntry;
    final BlockMembersTask task;

    BlockMembersResponseHandler(BlockMembersTask blockMembersTask, Map.Entry entry) {
        task = blockMembersTask;
        blockedEntry = entry;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            String jsonString = new String(responseBody);
            ViewTopicActivity.BlockUserJsonResponse result = MainActivity.gson.fromJson(jsonString, ViewTopicActivity.BlockUserJsonResponse.class);
            if (!result.d.errMsg.isEmpty()) {
                BlockMembersTask.invokePublishProgress(task, result.d.errMsg);
                // Even when the reply carries an error, a message containing "before" still
                // records the key locally, and the contains check keeps it from being added twice.
                if (result.d.errMsg.contains("before") && !SidebarProfileAdapter.getMember().getBlockedMemberIDs().contains(blockedEntry.getKey())) {
                    ((List) SidebarProfileAdapter.getMember().getBlockedMemberIDs()).add(blockedEntry.getKey());
                }
            } else {
                // The list is reused across replies: it is cleared rather than replaced, so it
                // holds only the IDs from the latest successful reply.
                if (task.pendingBlockedIds == null) {
                    task.pendingBlockedIds = new ArrayList<Integer>();
                } else {
                    task.pendingBlockedIds.clear();
                }
                // Each element is a map, and its "block_id" value is added as-is through a
                // raw-typed cast, whatever its runtime type.
                for (Map map : result.d.list) {
                    ((List) task.pendingBlockedIds).add(map.get("block_id"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        BlockMembersTask.invokePublishProgress(task, task.activity.getString(R.string.block_member_job_error));
    }
}
