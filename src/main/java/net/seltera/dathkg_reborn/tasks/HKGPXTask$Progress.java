package net.seltera.dathkg_reborn.tasks;

import android.content.Context;
import android.support.annotation.StringRes;

import net.seltera.dathkg_reborn.R;

/**
 * Steps of the HKGPX linking flow, in the order they run, each with its label for the progress
 * dialog.
 */
public enum HKGPXTask$Progress {
	FETCHING_OLD_FIELD(R.string.px_fetching_old_field), CREATING_NEW_HKGPX_ACCOUNT(
			R.string.px_creating_new_acc), CHANGING_FIELD(R.string.px_changing_field), VERIFYING_HKGPX_ACCOUNT(
			R.string.px_verifying_acc), RESTORING_FIELD(R.string.px_restoring_old_field);

	private final int stringRes;

	HKGPXTask$Progress(@StringRes int stringRes) {
		this.stringRes = stringRes;
	}

	public String getString(Context c) {
		return c.getString(stringRes);
	}
}
