/*
 * Stand-in for the Play Store's in-app billing service (com.android.vending.billing.InAppBillingService.BIND), which
 * can't be had here. It has sold nothing and sells nothing: getPurchases lists no owned item, and getBuyIntent gives
 * the buy intent of the store's own purchase screen, which this host does not show. No key, setting or date makes it
 * answer paid. bind() makes it the service that the billing intent binds under Robolectric; the start (AppStart) and
 * every test's set-up (AppDriver) call it.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;

public final class UnpaidBilling implements IInAppBillingService {

    private final Binder binder = new Binder();

    private UnpaidBilling() {
        binder.attachInterface(this, "com.android.vending.billing.IInAppBillingService");
    }

    /** Binds a new billing service for the intent that SettingsActivity binds. */
    public static void bind() {
        final Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.android.vending", "InAppBillingService"), new UnpaidBilling().binder);
    }

    @Override
    public Bundle getPurchases(final int apiVersion, final String packageName, final String type, final String token) {
        final Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(final int apiVersion, final String packageName, final String sku, final String type,
            final String payload) {
        final Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
