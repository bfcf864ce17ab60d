/*
 * Callback handed to the custom icon settings. It finds the first icons page whose type is CUSTOM
 * and calls addIcons on it. All other pages are left alone.
 */
package unnamed;

import net.seltera.dathkg_reborn.data.HKGIconType;
import net.seltera.dathkg_reborn.fragments.IconsFragment;

class CustomIconsRunnable implements Runnable {
	final CustomIconsLongClickListener	listener;

	CustomIconsRunnable(CustomIconsLongClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		for (final IconsFragment frag : listener.fragment.getIconsFrags()) {
			if (frag.getIconType() == HKGIconType.CUSTOM) {
				frag.addIcons();
				break;
			}
		}
	}
}
