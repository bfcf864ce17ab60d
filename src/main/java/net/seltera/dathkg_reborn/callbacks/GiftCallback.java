/*
 * Handles the two buttons of a gift dialog for one member. The positive button starts a plus gift
 * and the negative button starts a minus one. give() logs an analytics event, then opens a second
 * dialog titled with the chosen sign and showing a good or bad icon. That dialog's text input goes
 * to a GiftInputCallback built from this callback and the sign. The static getters expose the
 * stored activity and member to code that holds the callback.
 */
package net.seltera.dathkg_reborn.callbacks;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.Builder;
import com.afollestad.materialdialogs.MaterialDialog.ButtonCallback;
import com.google.android.gms.analytics.HitBuilders;

import java.text.MessageFormat;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.datHKG;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.HKGMember;

import unnamed.GiftInputCallback;

public class GiftCallback extends ButtonCallback {
	private final Activity activity;

	private final HKGMember member;

	public static HKGMember getMember(GiftCallback callback) {
		return callback.member;
	}

	public static Activity getActivity(GiftCallback callback) {
		return callback.activity;
	}

	public GiftCallback(Activity activity, HKGMember member) {
		this.activity = activity;
		this.member = member;

	}

	@Override
	public void onPositive(MaterialDialog dialog) {
		super.onPositive(dialog);
		give(true);
	}

	@Override
	public void onNegative(MaterialDialog dialog) {
		super.onNegative(dialog);
		give(false);
	}

	/**
	 * isPlus selects the title word, the icon, and the sign passed to the input callback.
	 */
	public void give(final boolean isPlus) {
		((datHKG) activity.getApplication()).getTracker(datHKG.TrackerName.GLOBAL_TRACKER).send(
				new HitBuilders.EventBuilder().setAction("Gift").build());

		Builder builderSingle = new Builder(activity);

		// MessageFormat fills {0} in dialog_gift_title with the localized positive or negative
		// word.
		builderSingle.title(MessageFormat.format(activity.getString(R.string.dialog_gift_title),
				isPlus ? activity.getString(R.string.positive) : activity.getString(R.string.negative)));
		builderSingle.positiveText(R.string.dialog_ok);
		builderSingle.showListener(DatColorTheme.getShowListener());

		builderSingle.iconRes(isPlus ? R.drawable.ic_action_good : R.drawable.ic_action_bad);
		// The text the user enters is handed to GiftInputCallback together with this callback and
		// isPlus.
		builderSingle.input(0, 0, new GiftInputCallback(this, isPlus));

		builderSingle.show();
	}
}
