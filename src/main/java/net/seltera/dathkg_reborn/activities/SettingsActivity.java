/*
 * Hosts the settings fragment and runs the in-app purchase of ad removal through the Play billing
 * service, which onCreate binds. BillingServiceConnection2 receives the connection and can store
 * the service through the static setters; those static methods let code outside this class read
 * and write the private billing state. If the button is pressed before the service is set, a wait
 * dialog is shown and the SKU is parked in pendingSku. Otherwise purchaseIfNotOwned checks the
 * local database and then runs PurchaseCheckTask under a progress dialog. restoreSkuAsync runs
 * BuyIntentTask under its own dialog, and a successful result for request code 171 marks the
 * purchase and runs the ownership check again.
 */
package net.seltera.dathkg_reborn.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.snappydb.SnappydbException;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.fragments.SettingsFragment;
import net.seltera.dathkg_reborn.utils.Database;

import unnamed.BillingServiceConnection2;
import unnamed.PurchaseCheckTask;
import unnamed.BuyIntentTask;

public class SettingsActivity extends FragmentActivity {

    /*
     * In-app purchase
     */
    public static final String SKU_AD_REMOVAL = "ad_removal";
    /**
     * Null until it is stored through setBillingService; onDestroy unbinds only when it is
     * non-null.
     */
    private IInAppBillingService billingService;
    private boolean adRemovalPurchased = false;
    /**
     * Each purchase step replaces this reference with a newly shown dialog; it can be read or
     * replaced from outside through the static accessors.
     */
    private ProgressDialog progressDialog;
    /**
     * The SKU requested while the billing service was still missing, readable through
     * getPendingSku.
     */
    private String pendingSku;
    /**
     * Created during field initialization, so it already exists when onCreate binds the service
     * with it.
     */
    ServiceConnection billingConnection = new BillingServiceConnection2(this);

    public static ProgressDialog getProgressDialog(final SettingsActivity instance2) {
        return instance2.progressDialog;
    }

    public static ProgressDialog setProgressDialog(final SettingsActivity instance2, final ProgressDialog progressDialog2) {
        return instance2.progressDialog = progressDialog2;
    }

    public static IInAppBillingService setBillingService(final SettingsActivity instance2, final IInAppBillingService billingService2) {
        return instance2.billingService = billingService2;
    }

    public static void purchaseSku(final SettingsActivity instance2, final String sku) {
        instance2.purchaseIfNotOwned(sku);
    }

    public static String getPendingSku(final SettingsActivity instance2) {
        return instance2.pendingSku;
    }

    public static void restoreSku(final SettingsActivity instance2, final String sku) {
        instance2.restoreSkuAsync(sku);
    }

    public static IInAppBillingService getBillingService(final SettingsActivity instance2) {
        return instance2.billingService;
    }

    public static boolean isAdRemovalPurchased(final SettingsActivity instance2) {
        return instance2.adRemovalPurchased;
    }

    public void onAdRemovalButton() {
        // Until the billing service is connected, remember the SKU and wait
        if (billingService == null) {
            progressDialog = ProgressDialog.show(this, getString(R.string.app_wait), getString(R.string.app_please_wait));
            pendingSku = SKU_AD_REMOVAL;
        } else {
            purchaseIfNotOwned(SKU_AD_REMOVAL);
        }
    }

    private void purchaseIfNotOwned(final String sku) {
        try {
            // An SKU already stored in the local database counts as owned: a toast is shown and
            // the purchase flow never starts. A database exception is only printed, and the flow
            // continues as if the SKU were not owned.
            if (Database.getInstance(this).exists(sku)) {
                Toast.makeText(this, R.string.activity_settings_already_donated, Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (final SnappydbException e) {
            e.printStackTrace();
        }
        progressDialog = ProgressDialog.show(this, getString(R.string.preference_settings_in_app_purchase_item_3_title), getString(R.string.app_please_wait));
        new PurchaseCheckTask(this, sku).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void restoreSkuAsync(final String sku) {
        progressDialog = ProgressDialog.show(this, getString(R.string.preference_settings_in_app_purchase_restore_title), getString(R.string.app_please_wait));
        new BuyIntentTask(this, sku).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Only request code 171 with RESULT_OK is handled. It sets the flag and reruns the
                // check, which stops at the toast if the SKU is by then stored in the database.
                case 171:
                    adRemovalPurchased = true;
                    purchaseIfNotOwned(SKU_AD_REMOVAL);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation; on recreation the framework restores the
        // existing one, so adding it again would stack a duplicate.
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction().add(android.R.id.content, new SettingsFragment()).commit();
        final Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Service intents passed to bindService must be explicit from Android 5.0 on, so the Play
        // Store package is set on the intent.
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, billingConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Binding is requested unconditionally in onCreate, but unbinding happens only once the
        // service reference has been set.
        if (billingService != null)
            unbindService(billingConnection);
    }

}
