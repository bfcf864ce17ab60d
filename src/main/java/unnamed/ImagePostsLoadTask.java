/*
 * Marks the images in the currently selected posts for loading, then redraws those posts. In the
 * background, collectImagePosts visits each selected post not yet flagged imagesLoaded and sets
 * the flag. It adds the src of each qualifying img to the activity's clicked-load set and records
 * the post number. On the UI thread, notifyImagePosts redraws the recorded posts, or toasts when
 * there are none, and then closes any action mode.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.data.HKGPost;

import org.jsoup.nodes.Element;

public class ImagePostsLoadTask extends AsyncTask<Void, Void, Set<Integer>> {

    final ViewTopicActivity activity;

    public ImagePostsLoadTask(ViewTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Set<Integer> doInBackground(Void... params) {
        return collectImagePosts(params);
    }

    @Override
    protected void onPostExecute(Set<Integer> selectedPostIDs) {
        notifyImagePosts(selectedPostIDs);
    }

    protected Set<Integer> collectImagePosts(Void... params) {
        Set<Integer> selectedPostIDs = new HashSet<Integer>();
        for (HKGPost selectedPost : activity.getAllSelectedPosts()) {
            if (!selectedPost.imagesLoaded) {
                // The flag is set before scanning, so a post is handled once even when its scan
                // throws, and later runs skip it.
                selectedPost.imagesLoaded = true;
                try {
                    for (Element image : selectedPost.getBaseDocument().select("img")) {
                        // Only images whose alt starts with "[img]", in any case, count.
                        if (image.attr("alt").toLowerCase().startsWith("[img]")) {
                            ViewTopicActivity.getClickedLoadImageUrlSet(activity).add(image.attr("src"));
                            // A HashSet keeps a post with several matching images to a single
                            // entry.
                            selectedPostIDs.add(selectedPost.getPostNumber());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return selectedPostIDs;
    }

    protected void notifyImagePosts(Set<Integer> selectedPostIDs) {
        // Empty also when every selected post was already flagged, or had no qualifying image.
        if (selectedPostIDs.isEmpty()) {
            Toast.makeText(activity, 2131165467, Toast.LENGTH_SHORT).show();
        } else {
            for (int n : selectedPostIDs) {
                activity.notifyPostView(n);
            }
        }
        // Any open action mode is finished whether or not posts were found.
        if (activity.getCurrentActionMode() != null) {
            activity.getCurrentActionMode().finish();
        }
    }
}
