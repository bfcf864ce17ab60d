/*
 * On click, hands the stored post and list to the parent of the adapter's fragment through
 * onRepliedByClick.
 */
package unnamed;

import android.view.View;

import java.util.List;

import net.seltera.dathkg_reborn.adapters.ReplyAdapter;
import net.seltera.dathkg_reborn.data.HKGPost;

public class ReplyRepliedClickListener implements View.OnClickListener {

    final HKGPost post;
    final List replies;
    final ReplyAdapter adapter;

    public ReplyRepliedClickListener(ReplyAdapter adapter, HKGPost post, List list) {
        this.adapter = adapter;
        this.post = post;
        this.replies = list;
    }

    @Override
    public void onClick(View v) {
        ReplyAdapter.getFragment(adapter).getParent().onRepliedByClick(post, replies);
    }
}
