/*
 * Loads the saved avatar bitmap in the background and hands it to the sidebar profile adapter on
 * the main thread. The bitmap is read from the database under the avatar key that SaveAvatarTask
 * writes. When there is none, the avatar falls back to the cached member's avatar URL, then to
 * post icon 0.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.snappydb.SnappydbException;

import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.utils.Database;

public class LoadAvatarTask extends AsyncTask<Void, Void, Bitmap> {

	final SidebarProfileAdapter adapter;

	public LoadAvatarTask(SidebarProfileAdapter adapter) {
		this.adapter = adapter;
	}

	protected Bitmap doInBackground(Void... nothing) {
		return loadAvatarBitmap(nothing);
	}

	protected void onPostExecute(Bitmap avatarBitmap) {
		applyAvatar(avatarBitmap);
	};

	protected Bitmap loadAvatarBitmap(Void... nothing) {
		// A hidden profile skips the database and returns null, so applyAvatar still takes the
		// fallback path.
		if (adapter.hideProfile() == true) {
			return null;
		}
		byte[] data;
		Bitmap avatarBitmap = null;
		try {
			// A missing key, a database error or bytes that do not decode leave the bitmap null.
			if (Database.getInstance(null).exists(SidebarProfileAdapter.getAvatarKey())) {
				data = Database.getInstance(null).getBytes(SidebarProfileAdapter.getAvatarKey());
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				avatarBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			}
		} catch (SnappydbException e) {
			e.printStackTrace();
		}
		return avatarBitmap;
	}

	protected void applyAvatar(Bitmap avatarBitmap) {
		super.onPostExecute(avatarBitmap);
		if (avatarBitmap != null) {
			adapter.setAvatarBitmap(avatarBitmap);
		} else if (SidebarProfileAdapter.getCachedMember() != null && SidebarProfileAdapter.getCachedMember().getMemberField() != null && SidebarProfileAdapter.getCachedMember().getMemberField().avatarURL != null) {
			adapter.setAvatarURL(SidebarProfileAdapter.getCachedMember().getMemberField().avatarURL);
		} else {
			adapter.setAvatarFromPostIcon(0);
		}
	}

}
