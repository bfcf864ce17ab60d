/*
 * On a long press, adds the forum to the saved filtered-forums list or removes it if it is already
 * there. A toast names the forum, and the list is saved. If that forum is the one currently shown,
 * the main title is updated, the list refreshed and the drawer closed. When the
 * "topic_list_filter_little_circle_on" preference is false (it defaults to true), only the
 * message_turn_off_little_circle_to_filter_forums toast is shown.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.text.MessageFormat;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.data.HKGForum;
import net.seltera.dathkg_reborn.fragments.ForumSelectDrawerFragment;
import net.seltera.dathkg_reborn.utils.Database;

public class ForumItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ForumSelectDrawerFragment f;

	public ForumItemLongClickListener(ForumSelectDrawerFragment f) {
		this.f = f;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 and 1 return false, so the long press is not consumed for the first two
		// rows.
		if (position < 2) return false;
		HKGForum forum = f.getForumAdapter().getItem(position);
		Context context = f.getActivity();
		if (!MainActivity.getSP(context).getBoolean("topic_list_filter_little_circle_on", true)) {
			Toast.makeText(context, context.getString(R.string.message_turn_off_little_circle_to_filter_forums), Toast.LENGTH_SHORT).show();
			return true;
		}
		// Removal goes through getSavedData(), while adding uses addUnique, so a forum is not
		// stored twice.
		if (Database.getFilteredForums(context).contains(forum)) {
			Database.getFilteredForums(context).getSavedData().remove(forum);
			Toast.makeText(context, MessageFormat.format(context.getString(R.string.message_forum_unfiltered), forum.getForumName()), Toast.LENGTH_SHORT).show();
		} else {
			Database.getFilteredForums(context).addUnique(forum);
			Toast.makeText(context, MessageFormat.format(context.getString(R.string.message_forum_filtered), forum.getForumName()), Toast.LENGTH_SHORT).show();
		}
		Database.getFilteredForums(context).save();
		// This is a reference comparison: the refresh happens only when the adapter item is the
		// same object as the fragment's current forum.
		if (forum == f.getForum()) {
			MainActivity.getInstance().updateTitle();
			MainActivity.getInstance().refresh();
			ForumSelectDrawerFragment.getDrawerLayout(f).closeDrawer(ForumSelectDrawerFragment.getDrawerView(f));
		}
		return true;
	}
}
