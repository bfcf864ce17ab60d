/*
 * Applies the colour theme to a dialog when it is shown by handing it to
 * DatColorTheme.handleDialog.
 */
package unnamed;

import android.content.DialogInterface;

import net.seltera.dathkg_reborn.data.DatColorTheme;

public final class DialogThemeListener implements DialogInterface.OnShowListener {
	@Override
	public void onShow(final DialogInterface dialog) {
		DatColorTheme.handleDialog(dialog);
	}
}
