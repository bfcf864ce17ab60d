/*
 * Picasso callback that, once the avatar image has loaded, saves it in the background with
 * SaveAvatarTask.
 */
package unnamed;

import android.os.AsyncTask;

import com.squareup.picasso.Callback;

public class AvatarSaveCallback implements Callback {

	@Override
	public void onSuccess() {
		new SaveAvatarTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onError() {
	}

}
