/*
 * Fallback action after a failed upload. It restores the pre-failure text without the placeholder
 * line, then sends the same image through uploadToHollandpk.
 */
package unnamed;

import net.seltera.dathkg_reborn.fragments.ReplyFragment;

class NacxFallbackRunnable implements Runnable {
	final NacxUploadHandler	handler;
	final String			text;

	NacxFallbackRunnable(NacxUploadHandler handler, String text) {
		this.handler = handler;
		this.text = text;
	}

	@Override
	public void run() {
		handler.fragment.contentEditText.setText(text.replace(handler.placeholder.concat("\n"), ""));
		ReplyFragment.uploadToHollandpk(handler.fragment, handler.uri);
	}
}
