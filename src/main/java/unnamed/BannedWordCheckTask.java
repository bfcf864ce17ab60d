/*
 * Runs the banned-word check on the given text as a Runnable, lowercasing the text first and
 * handing MiscUtils an AboutMeUpdater built from this task, so that callback can reach the
 * activity and the fields held here.
 */
package unnamed;

import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.utils.MiscUtils;

public class BannedWordCheckTask implements Runnable {
    final ProfileActivity activity;
    final String          hint;
    final String          text;

    public BannedWordCheckTask(ProfileActivity activity, String hint, String text) {
        this.activity = activity;
        this.hint = hint;
        this.text = text;
    }

    @Override
    public void run() {
        final AboutMeUpdater aboutMeUpdater = new AboutMeUpdater(this);
        // The check sees the case-folded text, not the text as it was typed.
        MiscUtils.bannedWordsCheck(this.activity, this.text.toLowerCase(), aboutMeUpdater);
    }
}
