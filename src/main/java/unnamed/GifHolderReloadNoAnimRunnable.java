/*
 * Runnable that asks DatImageGetter to reload the holder's text view, taking the activity and the
 * GIF thread's frame delay from that thread, with false as the final flag.
 */
package unnamed;

import net.seltera.dathkg_reborn.handlers.DatImageGetter;
import net.seltera.dathkg_reborn.handlers.GifThread;

public class GifHolderReloadNoAnimRunnable implements Runnable {

		final GifThread thread;
		final ImageHolder holder;

		public GifHolderReloadNoAnimRunnable(GifThread gifThread,
				ImageHolder holder) {
			this.thread = gifThread;
			this.holder = holder;
		}

		@Override
		public void run() {
			DatImageGetter.delayedContainerReload(GifThread.getActivity(this.thread),
					this.holder.view,
					GifThread.getFrameDelay(this.thread), false);
		}
	}
