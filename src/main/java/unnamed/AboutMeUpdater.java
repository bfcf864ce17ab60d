/*
 * Applies a finished reply draft from the profile screen. On another member's profile, the draft
 * is previewed and then sent as a private message through PreviewCompletion. On the signed-in
 * member's own profile, it becomes that member's about-me field.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.callbacks.ProfileFieldChangeCallback;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;

class AboutMeUpdater implements Runnable {
    final BannedWordCheckTask draft;

    AboutMeUpdater(BannedWordCheckTask draft) {
        this.draft = draft;
    }

    @Override
    public void run() {
        // Comparing the profile's member with the sidebar's member decides which of the two paths
        // runs.
        if (!draft.activity.getMember().equals(SidebarProfileAdapter.getMember())) {
            DatTopicUtils.previewPost(draft.activity, draft.hint, draft.text, null, new PreviewCompletion(this));
        } else {
            draft.activity.destroyReplyFragment();
            // Builds JSON such as {"fieldname":"abtme","fieldvalue":"hello"}, in any key order,
            // for the profile field update.
            Map<String, String> params = new HashMap<String, String>();
            params.put("fieldname", "abtme");
            params.put("fieldvalue", draft.text);
            String json = MainActivity.gson.toJson(params);
            ProfileFieldChangeCallback.workout(draft.activity, null, json);
        }
    }
}
