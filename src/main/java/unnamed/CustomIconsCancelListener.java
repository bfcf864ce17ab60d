/*
 * When the custom icons dialog is cancelled, for example with back or a tap outside it, this runs
 * SettingsFragment.customHKGIcons again with the same context and runnable. That restarts the same
 * flow with the same callback.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import net.seltera.dathkg_reborn.fragments.SettingsFragment;

public final class CustomIconsCancelListener implements DialogInterface.OnCancelListener {

    final Context context;
    final Runnable runnable;

    public CustomIconsCancelListener(Context context, Runnable runnable) {
        this.context = context;
        this.runnable = runnable;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        SettingsFragment.customHKGIcons(context, runnable);
    }
}
