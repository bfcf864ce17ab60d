/*
 * Finds selected posts whose links could be images and redraws them. In the background, each
 * selected post not yet converted first gets urlToImages(null) and then has its anchors scanned. A
 * post is recorded when at least one anchor without a target attribute has an href ending in .gif,
 * .jpg, .jpeg or .png. On the UI thread, the recorded posts are redrawn, or a toast shows when
 * there are none, and any action mode is ended.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.data.HKGPost;

import org.jsoup.nodes.Element;

public class LinkedImagePostsTask extends AsyncTask<Void, Void, List<Integer>> {

    final ViewTopicActivity activity;

    public LinkedImagePostsTask(ViewTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<Integer> doInBackground(Void... params) {
        return collectLinkPosts(params);
    }

    @Override
    protected void onPostExecute(List<Integer> selectedPostIDs) {
        notifyLinkPosts(selectedPostIDs);
    }

    protected List<Integer> collectLinkPosts(Void... params) {
        List<Integer> selectedPostIDs = new ArrayList<Integer>();
        boolean couldBeImge;
        for (HKGPost selectedPost : activity.getAllSelectedPosts()) {
            if (!selectedPost.areUrlsConvertedToImages()) {
                // Called before the scan, so the anchors read below come from the document as it
                // stands after this call.
                selectedPost.urlToImages(null);
                couldBeImge = false;
                for (Element aLink : selectedPost.getBaseDocument().getElementsByTag("a")) {
                    // Anchors carrying a target attribute are ignored whatever their href.
                    if (!aLink.hasAttr("target")) {
                        // The suffix check is case-sensitive and exact: "a.JPG" or "a.jpg?x=1"
                        // does not count.
                        if (aLink.attr("href").endsWith(".gif") ||
                                aLink.attr("href").endsWith(".jpg") ||
                                aLink.attr("href").endsWith(".jpeg") ||
                                aLink.attr("href").endsWith(".png")) {
                            couldBeImge = true;
                            // One matching link is enough to record the post.
                            break;
                        }
                    }
                }
                if (couldBeImge) {
                    // The contains check keeps the list free of duplicates and in selection order.
                    if (!selectedPostIDs.contains(selectedPost.getPostNumber())) {
                        selectedPostIDs.add(selectedPost.getPostNumber());
                    }
                }
            }
        }
        return selectedPostIDs;
    }

    protected void notifyLinkPosts(List<Integer> selectedPostIDs) {
        if (selectedPostIDs.isEmpty()) {
            Toast.makeText(activity, 2131165252, Toast.LENGTH_SHORT).show();
        } else {
            for (int n : selectedPostIDs) {
                activity.notifyPostView(n);
            }
        }
        if (activity.getCurrentActionMode() != null) {
            activity.getCurrentActionMode().finish();
        }
    }
}
