package net.seltera.dathkg_reborn.adapters;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.DatColorType;
import net.seltera.dathkg_reborn.widgets.AnimatingTextView;

/**
 * Only one instance is kept, in the adapter's static field, so the last inflated header wins.
 */
public class SidebarProfileAdapter$ProfileViewHolder {

		@Bind(R.id.sidebar_profile_top_field_background)
		RelativeLayout container;

		@Bind(R.id.hkg_avatar)
		public CircleImageView avatar;

		@Bind(R.id.hkg_username)
		TextView username;

		@Bind(R.id.hkg_beer)
		AnimatingTextView beer;

		@Bind(R.id.hkg_plastic)
		AnimatingTextView plastic;

		@Bind(R.id.hkg_block)
		AnimatingTextView block;

		public SidebarProfileAdapter$ProfileViewHolder(View view) {
			ButterKnife.bind(this, view);
			// Only the white theme overrides the header background; other themes keep the layout's
			// color.
			if (DatColorTheme.isWhiteTheme(view.getContext()))
				container.setBackgroundColor(
						DatColorTheme.getColor(view.getContext(), DatColorType.TITLE_INDICATOR_LINE_COLOR));
		}
	}
