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
        SettingsActivity.accessSetBillingService(activity, null);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        SettingsActivity.accessSetBillingService(activity, IInAppBillingService.Stub.asInterface(service));
        if (SettingsActivity.accessProgressDialog(activity) != null) {
            SettingsActivity.accessProgressDialog(activity).dismiss();
            SettingsActivity.accessSetProgressDialog(activity, null);
            if (SettingsActivity.accessPendingSku(activity) != null)
                SettingsActivity.accessCheckPurchase(activity, SettingsActivity.accessPendingSku(activity));
        }
    }
}
