package unnamed;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.adapters.ReplyAdapter;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.data.HKGPost;
import net.seltera.dathkg_reborn.fragments.ViewTopicPageFragment;
import net.seltera.dathkg_reborn.utils.DatStringUtils;

/**
 * The post selection mode of the topic pages: the posts selected on every page are quoted into
 * the reply panel, shared, blocked or unblocked, shown alone, loaded with their images, or their
 * author's profile is opened. In copy mode the adapter's text selection keeps only the system's
 * own items.
 */
public class ReplyActionModeCallback implements ActionMode.Callback {

    final ReplyAdapter adapter;

    public ReplyActionModeCallback(ReplyAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        if (!adapter.isCopyMode()) {
            mode.getMenuInflater().inflate(R.menu.view_topic_post_select, menu);
        }
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        final ViewTopicActivity activity = ViewTopicActivity.getInstance();
        final List<HKGPost> posts = activity.getAllSelectedPosts();
        switch (item.getItemId()) {
            case R.id.action_quote:
                // WaitForEditorTask ends the mode once the quote markers are in the editor
                new QuoteReplyRunnable(activity, posts).run();
                return true;
            case R.id.action_load_images:
                new ImagePostsLoadTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return true;
            case R.id.action_urls_to_images:
                new LinkedImagePostsTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                return true;
            case R.id.action_post_share:
                // The topic title, then each post as "#n author: text" cut to share_post_chars_limit,
                // then the topic's address
                final int limit = MainActivity.getSP(activity).getInt("share_post_chars_limit", 100);
                final StringBuilder text = new StringBuilder(String.valueOf(ViewTopicActivity.getTopic(activity).getTitle())).append('\n');
                for (HKGPost post : posts) {
                    text.append(DatStringUtils.getPostNumberRepr(activity, post.getPostNumber())).append(' ')
                            .append(post.getAuthor().getUsername()).append(": ")
                            .append(post.getBaseDocument() == null ? "" : DatStringUtils.ellipsize(post.getBaseDocument().text(), limit))
                            .append('\n');
                }
                activity.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, text.append(activity.getURL()).toString()));
                break;
            case R.id.action_toggle_block:
                if (!SidebarProfileAdapter.isMemberProfile()) {
                    Toast.makeText(activity, R.string.toast_message_please_login_first, Toast.LENGTH_SHORT).show();
                    return true;
                }
                // Each author is blocked, or unblocked when already blocked
                final Map<Integer, Boolean> blockChanges = new HashMap<>();
                for (HKGPost post : posts) {
                    blockChanges.put(post.getAuthor().getUid(),
                            !SidebarProfileAdapter.getMember().getBlockedMemberIDs().contains(post.getAuthor().getUid()));
                }
                // Pages held now may load with the old blocked list, so each skips reconciling once
                activity.handlingBlock = activity.getVTPFrags().size() + 1;
                new BlockMembersTask(activity, blockChanges).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case R.id.action_profile:
                activity.startActivity(new Intent(activity, ProfileActivity.class).putExtra("member", posts.get(0).getAuthor()));
                break;
            case R.id.action_read_member_only:
                activity.getShowOnly().clear();
                for (HKGPost post : posts) {
                    if (!activity.getShowOnly().contains(post.getAuthor())) activity.getShowOnly().add(post.getAuthor());
                }
                break;
            default:
                return false;
        }
        mode.finish();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing the selections also redraws every page
        if (!adapter.isCopyMode() && ViewTopicActivity.getInstance() != null) {
            for (ViewTopicPageFragment frag : ViewTopicActivity.getInstance().getVTPFrags()) {
                if (frag.getmAdapter() != null) frag.getmAdapter().clearSelections();
            }
        }
    }
}
