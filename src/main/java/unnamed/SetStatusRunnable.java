/*
 * Makes the owning image getter's hint text view visible and sets it to the given status text;
 * HideProgressRunnable hides it again.
 */
package unnamed;

import android.view.View;

import net.seltera.dathkg_reborn.handlers.DatImageGetter;

public class SetStatusRunnable implements Runnable {
    final DatImageGetter.ImageDownloadProgressCallback callback;
    final String text;

    public SetStatusRunnable(DatImageGetter.ImageDownloadProgressCallback callback, String text) {
        this.callback = callback;
        this.text = text;
    }

    @Override
    public void run() {
        DatImageGetter.getHintTextView(callback.owner).setVisibility(View.VISIBLE);
        DatImageGetter.getHintTextView(callback.owner).setText(text);
    }
}
