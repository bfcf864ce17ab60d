/*
 * Second half of a post flash: puts a reply card's normal post colour back.
 */
package unnamed;

import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.DatColorType;
import net.seltera.dathkg_reborn.fragments.ViewTopicPageFragment;

class FlashPostResetRunnable implements Runnable {
    final FlashPostRunnable parent;

    FlashPostResetRunnable(FlashPostRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Runs only while the parent task's fragment is still added and the card still has a
        // container, because the colour lookup goes through the fragment's activity.
        if (parent.task.fragment.isAdded() && parent.holder.getContainer() != null)
            parent.holder.getContainer().setCardBackgroundColor(DatColorTheme.getColor(ViewTopicPageFragment.getTopicActivity(parent.task.fragment), DatColorType.POST_COLOR));
    }
}
