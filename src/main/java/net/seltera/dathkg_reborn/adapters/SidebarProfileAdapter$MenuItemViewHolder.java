package net.seltera.dathkg_reborn.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.data.DatColorTheme;

/**
 * Built once per menu row and stored as the view's tag.
 */
class SidebarProfileAdapter$MenuItemViewHolder {

		@Bind(R.id.nav_icon) ImageView icon = null;

		@Bind(R.id.nav_label) TextView name = null;

		public SidebarProfileAdapter$MenuItemViewHolder(View view) {
			ButterKnife.bind(this, view);
			// Icon and label are themed once here; a recycled row keeps this styling.
			DatColorTheme.primaryColorIcon(icon);
			name.setTextColor(DatColorTheme.whiteThemeColor(name.getContext(), R.color.default_username_color));
		}
	}
