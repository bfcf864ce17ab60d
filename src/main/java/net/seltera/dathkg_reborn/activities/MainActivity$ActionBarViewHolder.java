package net.seltera.dathkg_reborn.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.seltera.dathkg_reborn.R;

/**
 * Holds the views of a custom action bar layout; it is bound once, in the constructor.
 */
public class MainActivity$ActionBarViewHolder {

	/**
	 * The root view that was passed in, kept so the caller can attach it.
	 */
	public final View layout;
	@Bind(R.id.bar_title)
	TextView title;
	@Bind(R.id.bar_subtitle)
	TextView subtitle;

	public MainActivity$ActionBarViewHolder(View v) {
		layout = v;
		ButterKnife.bind(this, v);
	}

	public TextView getSubtitle() {
		return subtitle;
	}

	public TextView getTitle() {
		return title;
	}
}
