/*
 * Icon picker page that inserts icon BBCode into the reply being edited. newInstance stores a
 * position in the arguments. onCreateView turns that position into an HKGIconType, using one of
 * two orderings chosen by the "custom_hkg_icons_front" preference, then fills an IconsAdapter
 * through addIcons. A tap inserts one icon's code at the cursor of the ReplyingActivity's reply
 * field. A long press opens a count dialog whose IconInsertCallback receives the selection bounds
 * captured when it opened. The hosting activity must implement ReplyingActivity.
 */
package net.seltera.dathkg_reborn.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.NumberPicker;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.IOException;
import java.io.InputStream;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.adapters.IconsAdapter;
import net.seltera.dathkg_reborn.data.HKGCustomIcon;
import net.seltera.dathkg_reborn.data.HKGIconType;
import net.seltera.dathkg_reborn.data.HKGInternalIcon;
import net.seltera.dathkg_reborn.interfaces.ReplyingActivity;
import net.seltera.dathkg_reborn.utils.MiscUtils;

import unnamed.IconInsertCallback;

public class IconsFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private IconsAdapter adapter;
	private Activity activity;
	@Bind(R.id.gv_icon)
	GridView gridView;
	private HKGIconType iconType;

	public static IconsAdapter getAdapter(IconsFragment parent) {
		return parent.adapter;
	}

	/**
	 * The int is a position into whichever HKGIconType ordering onCreateView picks, not
	 * necessarily a plain ordinal.
	 */
	public static IconsFragment newInstance(int iconTypeOrdinal) {
		final IconsFragment fragment = new IconsFragment();

		final Bundle args = new Bundle();
		args.putInt("icon_type_ordinal", iconTypeOrdinal);

		fragment.setArguments(args);

		return fragment;
	}

	public HKGIconType getIconType() {
		return iconType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		// Fails early because both click handlers cast the activity to ReplyingActivity.
		if (activity instanceof ReplyingActivity == false) {
			throw new IllegalArgumentException("Activity must implement ReplyingActivity.");
		}

		final View rootView = inflater.inflate(R.layout.fragment_icons, container, false);

		ButterKnife.bind(this, rootView);

		adapter = new IconsAdapter(activity, R.layout.item_icon);

		// The same argument gives a different type depending on the preference: it indexes
		// customAtFrontValues() when custom icons come first, and values() otherwise.
		iconType = MainActivity.getSP(activity).getBoolean("custom_hkg_icons_front", false) ? HKGIconType.customAtFrontValues()[getArguments().getInt("icon_type_ordinal")] : HKGIconType.values()[getArguments().getInt("icon_type_ordinal")];
		addIcons();

		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);

		return rootView;
	}

	/**
	 * Rebuilds the list from scratch each time: CUSTOM lists every custom icon for the activity,
	 * any other type lists only the internal icons of that type. notifyDataSetChanged then
	 * refreshes the grid.
	 */
	public void addIcons() {
		adapter.getData().clear();

		if (iconType == HKGIconType.CUSTOM) {
			for (final HKGCustomIcon icon : HKGCustomIcon.values(activity)) {
				adapter.getData().add(icon);
			}
		}
		else {
			for (final HKGInternalIcon icon : HKGInternalIcon.values()) {
				if (icon.getIconType() == iconType) {
					adapter.getData().add(icon);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final ReplyingActivity activity = (ReplyingActivity) this.activity;

		// getSelectionStart/End return -1 when the field has no cursor, so both are clamped to 0
		// and the text is inserted at the start.
		final int start = Math.max(activity.getReplyFragment().contentEditText.getSelectionStart(), 0);
		final int end = Math.max(activity.getReplyFragment().contentEditText.getSelectionEnd(), 0);

		if (start == end) {
			activity.getReplyFragment().contentEditText.getText().insert(start, adapter.getItem(position).getBBCode().concat(" "));
		}
		else {
			activity.getReplyFragment().contentEditText.getText().insert(end, adapter.getItem(position).getBBCode().concat(" "));
			activity.getReplyFragment().contentEditText.getText().replace(start, end, "");
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The picker offers counts from 1 to 25, starting at 1.
		final NumberPicker numberPicker = new NumberPicker(activity);
		numberPicker.setMinValue(1);
		numberPicker.setMaxValue(25);
		numberPicker.setValue(1);

		final ReplyingActivity act = (ReplyingActivity) activity;

		// The selection is captured now, before the dialog opens, and handed to IconInsertCallback
		// together with the picker and the item position.
		final int start = Math.max(act.getReplyFragment().contentEditText.getSelectionStart(), 0);
		final int end = Math.max(act.getReplyFragment().contentEditText.getSelectionEnd(), 0);
		final MaterialDialog.Builder builder = new MaterialDialog.Builder(activity).title(R.string.how_many).customView(numberPicker, false).positiveText(R.string.ok).callback(new IconInsertCallback(this, act, numberPicker, start, position, end));

		// Only internal icons have an asset to preview. The bitmap is scaled up by treating its
		// pixel size as dp, and if the asset cannot be read the dialog is shown without an icon.
		if (adapter.getItem(position) instanceof HKGInternalIcon) {

			try {
				final InputStream is = activity.getAssets().open(((HKGInternalIcon) adapter.getItem(position)).getAssetPath());
				final Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(is);
				}
				finally {
					is.close();
				}

				final Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, MiscUtils.dpToPx(activity, bitmap.getWidth()), MiscUtils.dpToPx(activity, bitmap.getHeight()), true);
				if (bitmap2 != bitmap) {
					bitmap.recycle();
				}
				final BitmapDrawable ob = new BitmapDrawable(getResources(), bitmap2);
				ob.setBounds(0, 0, MiscUtils.dpToPx(activity, bitmap.getWidth()), MiscUtils.dpToPx(activity, bitmap.getHeight()));
				builder.icon(ob);
			}
			catch (final IOException e) {
				e.printStackTrace();
			}

		}

		builder.show();

		// Returning true consumes the long press, so onItemClick is not also triggered.
		return true;
	}

}
