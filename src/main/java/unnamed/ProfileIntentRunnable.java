/*
 * Opens ProfileActivity for the member currently held by SidebarProfileAdapter, with no
 * target_page extra. ProtectedProfileOpener runs it either directly or through PrivacyUtils.
 */
package unnamed;

import android.content.Intent;

import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;

class ProfileIntentRunnable implements Runnable {

    final ProtectedProfileOpener parent;

    ProfileIntentRunnable(ProtectedProfileOpener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        final Intent favtopicIntent = new Intent(parent.activity.getActivity(), ProfileActivity.class);
        favtopicIntent.putExtra("member", SidebarProfileAdapter.getMember());
        parent.activity.startActivity(favtopicIntent);
    }
}
