/*
 * Action passed to the authorization-error prompt. It turns on nacx_disable_auth, removes the
 * placeholder line from the text saved before the failure, and retries the upload of the same
 * image.
 */
package unnamed;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.fragments.ReplyFragment;

class NacxDisableAuthRunnable implements Runnable {
	final NacxUploadHandler	handler;
	final String			text;

	NacxDisableAuthRunnable(NacxUploadHandler handler, String text) {
		this.handler = handler;
		this.text = text;
	}

	@Override
	public void run() {
		MainActivity.getSP(ReplyFragment.getHostActivity(handler.fragment)).edit().putBoolean("nacx_disable_auth", true)
				.apply();
		handler.fragment.contentEditText.setText(text.replace(handler.placeholder.concat("\n"), ""));
		ReplyFragment.uploadImageToNacx(handler.fragment, handler.uri);
	}
}
