/*
 * Saves the chosen topic action from a single-choice dialog as the enum constant's name. It uses
 * the key "topic_long_click_action" when longClick is set and "topic_click_action" otherwise. The
 * row position indexes actions directly, so the array must match the row order; row 2 stores
 * actions[2].name().
 */
package unnamed;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.fragments.SettingsFragment;
import net.seltera.dathkg_reborn.fragments.TopicListFragment;

public class TopicActionSelectionListener implements MaterialDialog.ListCallbackSingleChoice {

    final SettingsFragment fragment;
    final boolean longClick;
    final TopicListFragment.TopicAction[] actions;

    public TopicActionSelectionListener(SettingsFragment settingsFragment, boolean longClick, TopicListFragment.TopicAction[] actions) {
        this.fragment = settingsFragment;
        this.longClick = longClick;
        this.actions = actions;
    }

    @Override
    public boolean onSelection(MaterialDialog materialDialog, View view, int which, CharSequence charSequence) {
        MainActivity.getSP(SettingsFragment.getSettingsActivity(fragment)).edit().putString(longClick ? "topic_long_click_action" : "topic_click_action", actions[which].name()).apply();
        return false;
    }

}
