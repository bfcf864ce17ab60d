/*
 * Finds the tapped row's post from its recycler view position and the adapter's page, then changes
 * expansion state on the adapter or on the post and asks for that row to be rebound. The first row
 * of any page after page 0 is the opening post, and its full content may first need loading with
 * ReadTopicTask.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import net.seltera.dathkg_reborn.adapters.ReplyAdapter;
import net.seltera.dathkg_reborn.adapters.ReplyAdapter.ViewHolder;
import net.seltera.dathkg_reborn.data.HKGPost;
import net.seltera.dathkg_reborn.tasks.ReadTopicTask;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;

// User clicked on a post: expand the post/OP if needed, then pass the click on to the fragment
public class ReplyClickListener implements View.OnClickListener {

	final ViewHolder viewHolder;
	final ReplyAdapter adapter;

	public ReplyClickListener(ViewHolder viewHolder, ReplyAdapter adapter) {
		this.viewHolder = viewHolder;
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		final int position = ReplyAdapter.getFragment(viewHolder.adapter).getmRecyclerView().getChildAdapterPosition(v);
		// getPostNumber turns the page and the row position into an index into the topic's full
		// reply list.
		final int replyIndex = DatTopicUtils.getPostNumber(ReplyAdapter.getPage(viewHolder.adapter), position, true);
		final HKGPost replyFromList = ReplyAdapter.getFragment(viewHolder.adapter).getParent().getTopic().getReplies().get(replyIndex);
		if (replyFromList == null) {
			return;
		}
		// expand reply
		if (ReplyAdapter.getFragment(viewHolder.adapter).getParent().getCurrentActionMode() == null) {
			if (position == 0 && ReplyAdapter.getPage(viewHolder.adapter) != 0) {
				// With no loaded document and no load under way, a read is started; opLoading
				// keeps repeat taps from starting another.
				if (viewHolder.adapter.getData().get(position).getBaseDocument() == null && ReplyAdapter
						.getFragment(viewHolder.adapter).getParent().getTopic().opLoading == false) {
					new ReadTopicTask(ReplyAdapter.getFragment(viewHolder.adapter).getParent().getTopic(), position, ReplyAdapter.getFragment(viewHolder.adapter))
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					viewHolder.adapter.setOpExpanded(true);
					ReplyAdapter.getFragment(viewHolder.adapter).getParent().getTopic().opLoading = true;
					viewHolder.adapter.notifyItemChanged(position);
				} else if (ReplyAdapter.isOpExpanded(viewHolder.adapter) == false) {
					viewHolder.adapter.setOpExpanded(true);
					viewHolder.adapter.notifyItemChanged(position);
				}
			} else {
				if (replyFromList.truncated == true && replyFromList.expanded == false) {
					replyFromList.expanded = true;
					// Clearing the prepared HTML makes the row build its HTML again from the
					// expanded post when notifyItemChanged rebinds it.
					replyFromList.clearPreparedHTML();
					viewHolder.adapter.notifyItemChanged(position);
				}
			}
		}
		ReplyAdapter.getFragment(viewHolder.adapter).onClickContainer(viewHolder.container, position);
	}

}
