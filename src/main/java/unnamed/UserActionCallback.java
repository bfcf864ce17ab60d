/*
 * Handles the user menu on the main activity. The first entry opens the profile screen for the
 * shown member, or the login screen for a guest. The second entry opens the account switch dialog,
 * and the third opens the account manager.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ListCallback;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;

public class UserActionCallback implements ListCallback {
    final MainActivity activity;

    public UserActionCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
        switch (which) {
            case 0:
                if (SidebarProfileAdapter.isMemberProfile()) {
                    Intent intent = new Intent(activity.getActivity(), ProfileActivity.class);
                    // The member is put into the intent under the "member" key for
                    // ProfileActivity.
                    intent.putExtra("member", SidebarProfileAdapter.getMember());
                    activity.startActivity(intent);
                } else {
                    // With no member profile, the first entry leads to the login screen instead.
                    activity.showLogin(false);
                }
                return;
            case 1:
                MainActivity.showSwitchAccountDialog(activity);
                return;
            case 2:
                MainActivity.showAccountManager(activity);
        }
    }
}
