/*
 * Shows a long toast with the element's trimmed text on MainActivity's instance.
 */
package unnamed;

import android.widget.Toast;

import net.seltera.dathkg_reborn.activities.MainActivity;

import org.jsoup.nodes.Element;

public final class ToastTextRunnable implements Runnable {
    final Element element;

    public ToastTextRunnable(Element target) {
        element = target;
    }

    @Override
    public void run() {
        Toast.makeText(MainActivity.getInstance(), element.text().trim(), Toast.LENGTH_LONG).show();
    }
}
