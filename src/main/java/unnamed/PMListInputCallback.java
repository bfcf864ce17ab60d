/*
 * Treats the number typed into a dialog as a member ID and opens ViewTopicActivity with a new
 * private-message topic for that member, dated now. Input that is not a whole number, such as
 * "12a", makes parseInt throw. The error is printed and the input dialog is shown again.
 */
package unnamed;

import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.InputCallback;

import java.util.Date;

import net.seltera.dathkg_reborn.activities.PMListActivity;
import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.data.HKGPMTopic;

public class PMListInputCallback implements InputCallback
{
	final PMListActivity activity;
	
	public PMListInputCallback(PMListActivity pmListActivity)
	{
		activity = pmListActivity;
	}

	@Override
	public void onInput(MaterialDialog dialog, CharSequence input)
	{
		try
		{
			final Intent intent = new Intent(activity, ViewTopicActivity.class);
			final HKGMember member = new HKGMember(Integer.parseInt(input.toString()), null);
			intent.putExtra("topic", new HKGPMTopic(member.getUid(), null, member, new Date()));
			activity.startActivity(intent);
		}
		catch (final Exception CE)
		{
			CE.printStackTrace();
			PMListActivity.triggerInputDialog(activity);
		}
	}
}
