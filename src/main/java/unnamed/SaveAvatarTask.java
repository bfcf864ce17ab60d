/*
 * Stores the avatar currently shown in the sidebar profile view in the database as PNG bytes,
 * under the key LoadAvatarTask reads, on a background thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.snappydb.SnappydbException;

import java.io.ByteArrayOutputStream;

import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.utils.Database;

class SaveAvatarTask extends AsyncTask<Void, Void, Void> {

	final AvatarSaveCallback callback;

	SaveAvatarTask(AvatarSaveCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(Void... nothing) {
		return saveAvatar(nothing);
	}

	protected Void saveAvatar(Void... nothing) {
		// The drawable must be a BitmapDrawable or the cast throws; PNG is lossless, so the
		// quality of 100 is ignored.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		((BitmapDrawable) SidebarProfileAdapter.getProfileViewHolder().avatar.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, baos);
		try {
			Database.getInstance(null).put(SidebarProfileAdapter.getAvatarKey(), baos.toByteArray());
		} catch (SnappydbException e) {
			e.printStackTrace();
		}
		return null;
	}

}
