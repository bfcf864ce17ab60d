/*
 * Single-choice dialog callback that saves the picked topic list style in shared preferences under
 * "topic_list_style". It stores the enum constant's name() rather than its position.
 */
package unnamed;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ListCallbackSingleChoice;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.adapters.TopicListAdapter.TopicListStyle;
import net.seltera.dathkg_reborn.fragments.SettingsFragment;

public class TopicListStyleSelector implements ListCallbackSingleChoice {

	final TopicListStyle[]	styles;
	final SettingsFragment	fragment;

	public TopicListStyleSelector(SettingsFragment fragment, TopicListStyle[] styles) {
		super();
		this.fragment = fragment;
		this.styles = styles;
	}

	@Override
	public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
		// which indexes straight into styles, so that array has to list the styles in the dialog's
		// item order.
		MainActivity.getSP(SettingsFragment.getSettingsActivity(fragment)).edit().putString("topic_list_style", styles[which].name()).apply();
		return false;
	}

}
