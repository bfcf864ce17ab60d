package net.seltera.dathkg_reborn.adapters;

import net.seltera.dathkg_reborn.R;

/**
 * Order defines sidebar rows 1..n; reordering changes which position maps to which item.
 */
public enum SidebarProfileAdapter$MenuItem {
		/**
		 * Labels are literal strings, not string resources.
		 */
		PM("私人訊息", R.drawable.ic_pm), VIEWED("已閱讀", R.drawable.ic_viewed), REPLIED("發貼記錄", R.drawable.ic_replied), LMED("已留名", R.drawable.ic_lmed), SETTING(
				"設定", R.drawable.ic_settings), ABOUT("關於", R.drawable.ic_about);

		final String label;
		final int iconResId;

		SidebarProfileAdapter$MenuItem(final String label, final int iconResId) {
			this.label = label;
			this.iconResId = iconResId;
		}
	}
