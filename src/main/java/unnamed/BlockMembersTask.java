/*
 * Applies pending block and unblock choices for forum members on a background thread, then reports
 * the outcome on the UI thread. updateBlockStatus walks blockChanges. For each member it first
 * edits the signed-in member's blocked-id list, then publishes the id so onProgressUpdate can
 * redraw that member's posts and the replies to them. It then posts a JSON body to the block or
 * unblock URL with a BlockMembersResponseHandler. onProgressUpdate also accepts text, which it
 * shows as a toast. onBlockComplete can overwrite the local list with pendingBlockedIds, then
 * toasts the counts.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.data.HKGPost;
import net.seltera.dathkg_reborn.utils.DatURL;
import net.seltera.dathkg_reborn.utils.DatURLBuilder;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

public class BlockMembersTask extends AsyncTask<Void, Object, Void> {

    final ViewTopicActivity activity;
    /**
     * Raw map from member id to a Boolean; the casts below need Integer keys and Boolean values,
     * and true means block.
     */
    final Map blockChanges;
    /**
     * Stays null unless assigned elsewhere; when non-null, onBlockComplete replaces the whole
     * local blocked list with it and saves the member.
     */
    List<Integer> pendingBlockedIds;
    /**
     * Counted per map entry as soon as the local list changes, before any server response, so the
     * final toasts report attempts rather than confirmed results.
     */
    int blockedCount = 0;
    int unblockedCount = 0;

    public BlockMembersTask(ViewTopicActivity activity, Map blockChanges) {
        this.activity = activity;
        this.blockChanges = blockChanges;
    }

    /**
     * Lets BlockMembersResponseHandler publish, as publishProgress is protected.
     */
    static void invokePublishProgress(BlockMembersTask task, Object... values) {
        task.publishProgress(values);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return updateBlockStatus(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onBlockComplete(result);
    }

    protected Void updateBlockStatus(Void... params) {
        for (Object anEntry : blockChanges.entrySet()) {
            Entry entry = (Entry) anEntry;
            boolean blockIt = (Boolean) entry.getValue();
            if (blockIt) {
                SidebarProfileAdapter.getMember().getBlockedMemberIDs().add((Integer) entry.getKey());
                blockedCount++;
            } else {
                // The raw Entry gives the key the static type Object, so remove(Object) is called
                // and the id is removed by value, never taken as a list index.
                SidebarProfileAdapter.getMember().getBlockedMemberIDs().remove(entry.getKey());
                unblockedCount++;
            }
            // Published after the local list changes, so the redraw in onProgressUpdate already
            // sees the new block state of this member.
            publishProgress(entry.getKey());
            String url;
            // The URL is chosen from the list just updated, not from the map value directly.
            if (SidebarProfileAdapter.getMember().getBlockedMemberIDs().contains(entry.getKey())) {
                DatURLBuilder urlBuilder = new DatURLBuilder(DatURL.BLOCK_USER);
                url = urlBuilder.getURL();
            } else {
                DatURLBuilder urlBuilder = new DatURLBuilder(DatURL.UNBLOCK_USER);
                url = urlBuilder.getURL();
            }
            try {
                // For key 123 the body is {"block_id":123}; the null header array adds no extra
                // headers. If UTF-8 is unsupported, the trace is printed and this entry is skipped
                // but stays counted.
                MainActivity.getSyncHTTPClient(activity).post(
                        activity, url, (Header[]) null, new StringEntity(String.format("{\"block_id\":%s}",
                                                                                       entry.getKey()), HTTP.UTF_8), "application/json",
                        new BlockMembersResponseHandler(BlockMembersTask.this, entry));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // Only the first progress value is read: a CharSequence becomes a toast, an Integer is a
        // member id to redraw, and any other type is ignored.
        if (values[0] instanceof CharSequence) {
            Toast.makeText(activity, (CharSequence) values[0], Toast.LENGTH_SHORT).show();
        } else if (values[0] instanceof Integer) {
            // Refresh the posts of the changed member and the replies to them
            for (Entry<Integer, HKGPost> entry : ViewTopicActivity.getTopic2(activity).getReplies().entrySet()) {
                // Both sides are unboxed to int, so member ids are compared by value rather than
                // by Integer identity.
                if (entry.getValue().getAuthor().getUid() == (int) (Integer) values[0]) {
                    activity.notifyPostView(entry.getKey());
                    for (int n : entry.getValue().getRepliedBy()) {
                        // Each reply to the member's post drops its prepared HTML before being
                        // redrawn, so it is rebuilt with the new block state.
                        ViewTopicActivity.getTopic2(activity).getReplies().get(n).clearPreparedHTML();
                        activity.notifyPostView(n);
                    }
                }
            }
        }
    }

    protected void onBlockComplete(Void result) {
        // Clear-then-add replaces the local list instead of merging with it, and saveMember
        // persists the result.
        if (pendingBlockedIds != null) {
            SidebarProfileAdapter.getMember().getBlockedMemberIDs().clear();
            for (int c : pendingBlockedIds) {
                SidebarProfileAdapter.getMember().getBlockedMemberIDs().add(c);
            }
            MainActivity.getProfileAdapter().saveMember();
        }
        // Each toast appears only for a nonzero count, which is passed to MessageFormat as
        // argument 0 of the string resource.
        if (blockedCount != 0) {
            Toast.makeText(activity,
                           MessageFormat.format(activity.getString(2131165275),
                                                blockedCount),
                           Toast.LENGTH_SHORT).show();
        }
        if (unblockedCount != 0) {
            Toast.makeText(activity,
                           MessageFormat.format(activity.getString(2131165764),
                                                unblockedCount),
                           Toast.LENGTH_SHORT).show();
        }
        super.onPostExecute(result);
    }
}
