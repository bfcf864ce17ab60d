/*
 * Relogin success callback for a nickname change. When the activity still holds a progress dialog,
 * it dismisses and clears the dialog, then retries changeNickname with the activity's pending
 * nickname, if there is one. It clears that value so the retry happens once, and it uses the
 * pending nickname rather than the owner's.
 */
package unnamed;


import net.seltera.dathkg_reborn.activities.ProfileActivity;

class ReloginSuccessTask implements Runnable {
    final NicknameUpdateHandler owner;

    ReloginSuccessTask(final NicknameUpdateHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (ProfileActivity.getProgressDialog(this.owner.activity) != null) {
            ProfileActivity.getProgressDialog(this.owner.activity).dismiss();
            ProfileActivity.setProgressDialog(this.owner.activity, null);

            if (ProfileActivity.getPendingNickname(this.owner.activity) != null) {
                ProfileActivity.changeNickname(this.owner.activity,
                        ProfileActivity.getPendingNickname(this.owner.activity));
                ProfileActivity.setPendingNickname(this.owner.activity, null);
            }
        }
    }
}
