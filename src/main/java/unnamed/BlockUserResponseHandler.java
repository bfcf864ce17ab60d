/*
 * Handles the server's reply to a block or unblock request. It parses the JSON body, updates the
 * signed-in member's list of blocked member IDs, saves that list, shows a toast when asked, and
 * changes the profile screen's block state when the context is a ProfileActivity. It then runs the
 * optional callback. A non-empty error message in the reply is shown as given, and the local list
 * is changed only when that message contains "before".
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;
import java.util.Map;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.activities.ViewTopicActivity.BlockUserJsonResponse;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.data.HKGMember;

import org.apache.http.Header;

public final class BlockUserResponseHandler extends AsyncHttpResponseHandler
{
	/**
	 * When false, the success and error-message toasts are skipped, but the failure toasts in the
	 * catch block and in onFailure always show.
	 */
	final boolean showToast;
	final Context context;
	final HKGMember member;
	final Runnable callback;
	/**
	 * Picks the success text and the value passed to toggleBlock. For example, true shows the
	 * unblocked text and passes false.
	 */
	final boolean unblock;
	
	public BlockUserResponseHandler(boolean showToast, Context context, HKGMember member, Runnable callback, boolean unblock)
	{
		super();
		this.showToast = showToast;
		this.context = context;
		this.member = member;
		this.callback = callback;
		this.unblock = unblock;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
	{
		try
		{
			final String content = new String(responseBody);
			final BlockUserJsonResponse response = MainActivity.gson.fromJson(content, BlockUserJsonResponse.class);
			// A non-empty errMsg means the request was refused. An empty one means the reply
			// carries the full current block list.
			if (!response.d.errMsg.isEmpty())
			{
				if (showToast)
					Toast.makeText(context, response.d.errMsg, Toast.LENGTH_SHORT).show();
				// The contains check keeps the same ID from being added twice when this reply
				// arrives again for a member already in the list.
				if (response.d.errMsg.contains("before") && !SidebarProfileAdapter.getMember().getBlockedMemberIDs().contains(member.getUid()))
				{
					SidebarProfileAdapter.getMember().getBlockedMemberIDs().add(member.getUid());
					if (context instanceof ProfileActivity)
						((ProfileActivity) context).getmProfileFragment().toggleBlock(true);
					MainActivity.getProfileAdapter().saveMember();
				}
				if (callback != null)
					callback.run();
			}
			else
			{
				// The list is cleared first, so it becomes an exact copy of the server's list
				// instead of a merge with old IDs.
				SidebarProfileAdapter.getMember().getBlockedMemberIDs().clear();
				// Each entry adds its "block_id" value, so an empty server list leaves the member
				// with no blocked IDs.
				for (final Map map : response.d.list)
				{
					((List) SidebarProfileAdapter.getMember().getBlockedMemberIDs()).add(map.get("block_id"));
				}
				if (showToast)
					Toast.makeText(context, context.getString(unblock ? (R.string.member_unblocked) : (R.string.member_blocked)), Toast.LENGTH_SHORT).show();
				if (context instanceof ProfileActivity)
					((ProfileActivity) context).getmProfileFragment().toggleBlock(!unblock);
				MainActivity.getProfileAdapter().saveMember();
				
				if (callback != null)
					callback.run();
			}
		}
		catch (final Exception e)
		{
			// Any parse or lookup error ends up here, such as a body that is not valid JSON or a
			// reply without d. The callback is not run on this path.
			Toast.makeText(context, context.getString(R.string.operation_failed), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
	{
		Toast.makeText(context, context.getString(R.string.operation_failed), Toast.LENGTH_SHORT).show();
		if (callback != null)
			callback.run();
	}
}
