/*
 * Tapping the centre title of the icon pager indicator opens a dialog that lists every icon
 * series. Each series name is formatted with its one-based index. The dialog icon is an asset
 * bitmap whose pixel size is passed through MiscUtils.dpToPx. IconSeriesSelectionCallback handles
 * the chosen index. If the asset cannot be read, the IOException is only printed and the dialog
 * still opens, just without an icon.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.viewpagerindicator.TitlePageIndicator;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.data.HKGIconType;
import net.seltera.dathkg_reborn.data.HKGInternalIcon;
import net.seltera.dathkg_reborn.fragments.ReplyFragment;
import net.seltera.dathkg_reborn.utils.MiscUtils;

public class IconSeriesCenterClickListener implements TitlePageIndicator.OnCenterItemClickListener {
	final ReplyFragment	fragment;

	public IconSeriesCenterClickListener(ReplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCenterItemClick(final int position) {
		final MaterialDialog.Builder builder = new MaterialDialog.Builder(ReplyFragment.getHostActivity(fragment));
		final String[] seriesNames = new String[HKGIconType.values().length];
		for (int i = 0; i < seriesNames.length; i++) {
			// MessageFormat puts i + 1 into the first placeholder of the series name, so the first
			// series is numbered 1, not 0.
			seriesNames[i] = MessageFormat.format(HKGIconType.values()[i].getIconSeriesName(), i + 1);
		}
		builder.title(R.string.title_fragment_icons_series).items(seriesNames);
		try {
			// Set drawable dimensions (bounds, too)
			final InputStream in = ReplyFragment.getHostActivity(fragment).getAssets()
					.open(HKGInternalIcon.CLOWN.getAssetPath());
			final Bitmap bitmapOrig;
			try {
				bitmapOrig = BitmapFactory.decodeStream(in);
			} finally {
				// Closing in finally releases the asset stream even when decoding throws.
				in.close();
			}
			// Both the width and the height of the decoded bitmap go through MiscUtils.dpToPx, and
			// the bitmap is scaled to the results with filtering on.
			final Bitmap bitmap = Bitmap.createScaledBitmap(bitmapOrig, MiscUtils.dpToPx(ReplyFragment.getHostActivity(fragment), bitmapOrig
					.getWidth()), MiscUtils.dpToPx(ReplyFragment.getHostActivity(fragment), bitmapOrig.getHeight()), true);
			// createScaledBitmap may hand back the same bitmap when the size is unchanged. The
			// original is recycled only when a separate scaled copy was made.
			if (bitmap != bitmapOrig) {
				bitmapOrig.recycle();
			}
			final BitmapDrawable drawable = new BitmapDrawable(fragment.getResources(), bitmap);
			drawable.setBounds(0, 0, MiscUtils.dpToPx(ReplyFragment.getHostActivity(fragment), bitmapOrig.getWidth()), MiscUtils.dpToPx(
					ReplyFragment.getHostActivity(fragment), bitmapOrig.getHeight()));
			builder.icon(drawable);
		} catch (final IOException e) {
			e.printStackTrace();
		}
		builder.itemsCallback(new IconSeriesSelectionCallback(this));
		builder.show();
	}
}
