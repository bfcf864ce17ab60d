/*
 * Handles the three buttons of the blocked-members dialog opened from the settings fragment. Each
 * handler checks the dialog's selected index, with -1 meaning no row is chosen, and then acts on
 * the member at that position. The negative button toggles the block. The neutral button opens
 * that member's profile and then shows the blocked list again. The positive button drops the
 * member from the sidebar member's blocked IDs and opens the member ID input. memberIds and names
 * are read by the dialog's row position, so both must follow the row order.
 */
package unnamed;

import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.fragments.SettingsFragment;

public class BlockedMemberDialogCallback extends MaterialDialog.ButtonCallback {

    final SettingsFragment fragment;
    /**
     * Raw list of boxed Integer IDs; each read is cast, so it must hold only Integer values.
     */
    final List memberIds;
    /**
     * Display names, read with the same index as memberIds.
     */
    final String[] names;

    public BlockedMemberDialogCallback(SettingsFragment fragment, List memberIds, String[] names) {
        this.fragment = fragment;
        this.memberIds = memberIds;
        this.names = names;
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
        super.onNegative(dialog);
        // With no row selected nothing is toggled.
        if (dialog.getSelectedIndex() != -1) {
            SettingsFragment.callToggleBlockMember(fragment, (Integer) memberIds.get(dialog.getSelectedIndex()));
        }
    }

    @Override
    public void onNeutral(MaterialDialog dialog) {
        super.onNeutral(dialog);
        if (dialog.getSelectedIndex() != -1) {
            // This ID comes from the sidebar member's blocked-ID list at the selected position.
            final Integer id = SidebarProfileAdapter.getMember().getBlockedMemberIDs().get(dialog.getSelectedIndex());
            final HKGMember clickedMember = new HKGMember(id, null);
            final Intent intent = new Intent(SettingsFragment.getSettingsActivity(fragment), ProfileActivity.class);
            intent.putExtra("member", clickedMember);
            fragment.startActivity(intent);
        }
        // Runs whether or not a row was chosen, so the blocked list is shown again after this
        // button.
        SettingsFragment.callShowBlockedMembers(fragment);
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        if (dialog.getSelectedIndex() != -1) {
            // memberIds.get returns Object, so remove(Object) is chosen and the ID is removed by
            // value rather than by position.
            SidebarProfileAdapter.getMember().getBlockedMemberIDs().remove(memberIds.get(dialog.getSelectedIndex()));
            // The selected row's name goes to the input together with false as its flag.
            SettingsFragment.callShowMemberIdInput(fragment, false, names[dialog.getSelectedIndex()]);
        } else {
            // With nothing selected the input opens with a null value.
            SettingsFragment.callShowMemberIdInput(fragment, false, null);
        }
    }

}
