/*
 * Forwards a long press on a reply row to the owning fragment. It passes the holder's container
 * and the row's adapter position in the recycler view, and the fragment's return value decides
 * whether the press is consumed.
 */
package unnamed;

import android.view.View;

import net.seltera.dathkg_reborn.adapters.ReplyAdapter;

public class ReplyLongClickListener implements View.OnLongClickListener {

    final ReplyAdapter adapter;
    final ReplyAdapter.ViewHolder holder;

    public ReplyLongClickListener(ReplyAdapter.ViewHolder holder, ReplyAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View view) {
        // The fragment is reached through the holder's own adapter reference, not this listener's
        // adapter field.
        return ReplyAdapter.getFragment(holder.adapter).onLongClickContainer(holder.container,
                ReplyAdapter.getFragment(holder.adapter).getmRecyclerView().getChildAdapterPosition(view));

    };

}
