/*
 * When the dialog's neutral button is pressed, calls the activity's onHitBag with the fixed
 * argument -1. Other buttons keep ButtonCallback's default handling.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ButtonCallback;

import net.seltera.dathkg_reborn.activities.PhotoActivity;

public class PhotoNeutralButtonCallback extends ButtonCallback
{
	final PhotoActivity activity;
	
	public PhotoNeutralButtonCallback(PhotoActivity photoActivity)
	{
		activity = photoActivity;
	}

	@Override
	public void onNeutral(MaterialDialog dialog)
	{
		activity.onHitBag(-1);
	}
}
