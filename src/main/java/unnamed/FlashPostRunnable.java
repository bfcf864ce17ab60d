/*
 * Turns a reply card's background to the flashing post colour and schedules FlashPostResetRunnable
 * on the same card 250 ms later to restore the normal colour.
 */
package unnamed;

import net.seltera.dathkg_reborn.adapters.ReplyAdapter;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.DatColorType;
import net.seltera.dathkg_reborn.fragments.ViewTopicPageFragment;

class FlashPostRunnable implements Runnable {
    final ScrollToReplyTask task;
    final ReplyAdapter.ViewHolder holder;

    FlashPostRunnable(ScrollToReplyTask task, ReplyAdapter.ViewHolder holder) {
        this.task = task;
        this.holder = holder;
    }

    @Override
    public void run() {
        // Skipped when the card has no container or the fragment is detached, so no reset is
        // scheduled either.
        if (holder.getContainer() != null && task.fragment.isAdded()) {
            holder.getContainer().setCardBackgroundColor(DatColorTheme.getColor(ViewTopicPageFragment.getTopicActivity(task.fragment), DatColorType.POST_COLOR_FLASHING));
            holder.getContainer().postDelayed(new FlashPostResetRunnable(this), 250);
        }
    }
}
