/*
 * Runnable that asks DatImageGetter to reload the given text view, taking the activity and the GIF
 * thread's frame delay from that thread, with true as the final flag.
 */
package unnamed;

import android.widget.TextView;

import net.seltera.dathkg_reborn.handlers.DatImageGetter;
import net.seltera.dathkg_reborn.handlers.GifThread;

public class GifReloadRunnable1 implements Runnable {

		final GifThread thread;
		final TextView view;

		public GifReloadRunnable1(GifThread gifThread, TextView textView) {
			this.thread = gifThread;
			this.view = textView;
		}

		@Override
		public void run() {
			DatImageGetter.delayedContainerReload(GifThread.getActivity(this.thread), this.view,
					GifThread.getFrameDelay(thread), true);
		}
	}
