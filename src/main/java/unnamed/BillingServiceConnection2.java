/*
 * Keeps the settings screen's billing service reference in step with the binding, and resumes a
 * purchase the user asked for before the service was bound.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import net.seltera.dathkg_reborn.activities.SettingsActivity;

public class BillingServiceConnection2 implements ServiceConnection {
    final SettingsActivity activity;

    public BillingServiceConnection2(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        SettingsActivity.setBillingService(activity, null);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The raw binder is wrapped in the billing interface before it is stored, so later
        // getBillingService calls get a usable proxy.
        SettingsActivity.setBillingService(activity, IInAppBillingService.Stub.asInterface(service));
        // An open progress dialog marks that the user was waiting on the connection. It is closed,
        // and a pending SKU, if any, is bought now. Without a dialog nothing further happens, even
        // if a SKU is pending.
        if (SettingsActivity.getProgressDialog(activity) != null) {
            SettingsActivity.getProgressDialog(activity).dismiss();
            SettingsActivity.setProgressDialog(activity, null);
            if (SettingsActivity.getPendingSku(activity) != null)
                SettingsActivity.purchaseSku(activity, SettingsActivity.getPendingSku(activity));
        }
    }
}
