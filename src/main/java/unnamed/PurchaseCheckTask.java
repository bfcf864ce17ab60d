/*
 * Checks in the background whether one SKU is owned, by asking both the in-app billing service and
 * the forum server, then reports the outcome on the main thread. OwnedSkuResponseHandler parses
 * the server answer and writes serverOk and purchased back onto this task. A synchronous HTTP
 * client is used, so those writes can happen before doInBackground returns and before showResult
 * reads them. Either check also writes an owned SKU to the local database as true.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.SettingsActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.utils.DatURL;
import net.seltera.dathkg_reborn.utils.DatURLBuilder;
import net.seltera.dathkg_reborn.utils.Database;

public class PurchaseCheckTask extends AsyncTask<Void, Void, Void> {
    final SettingsActivity activity;
    /**
     * True when the server check got an answer, or was skipped because the profile is not a member
     * profile.
     */
    public boolean serverOk;
    /**
     * True when the billing service answered with response code 0, whatever its item list held.
     */
    public boolean localOk;
    /**
     * Set by either check when it finds the SKU owned.
     */
    boolean purchased;
    final String sku;

    public PurchaseCheckTask(SettingsActivity activity, String sku) {
        this.activity = activity;
        this.sku = sku;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The local check runs first, so a SKU found there is already marked purchased before the
        // server is asked.
        localOk = checkLocalPurchase();
        checkServerOwnership();
        return null;
    }

    private void checkServerOwnership() {
        // Without a member profile there is nothing to ask the server, so that check counts as
        // passed.
        if (!SidebarProfileAdapter.isMemberProfile(activity)) {
            serverOk = true;
            return;
        }
        MainActivity.getSyncHTTPClient(activity)
                .get(new DatURLBuilder(DatURL.OWNED_SKU_JSON).getURL(), new OwnedSkuResponseHandler(this));
    }

    private boolean checkLocalPurchase() {
        // An earlier positive result skips the billing query.
        if (purchased) return true;
        try {
            Bundle ownedItems = SettingsActivity.getBillingService(activity).getPurchases(3,
                    activity.getPackageName(), "inapp", null);

            // 0 is the billing API's success code; any other code makes the local check fail.
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> ownedSkus = ownedItems
                        .getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

                if (ownedSkus.contains(sku)) {
                    Database.getInstance(activity).put(sku, true);
                    purchased = true;
                }

                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any exception makes the local check count as failed, whether it comes from the
            // billing call or from a null item list.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Void result) {
        showResult(result);

    }

    protected void showResult(Void result) {
        // One successful check is enough. Example: if the billing service fails but the server
        // answers, ok is true; the connection error toast appears only when both checks fail.
        boolean ok = localOk || serverOk;
        if (SettingsActivity.getProgressDialog(activity) != null) {
            SettingsActivity.getProgressDialog(activity).dismiss();
            SettingsActivity.setProgressDialog(activity, null);
        }
        if (!ok)
            Toast.makeText(activity, R.string.error_connection_failed, Toast.LENGTH_SHORT).show();
        else {
            // If neither check found the SKU, it is passed to restoreSku. If it is owned, the
            // toast depends on whether ad removal is recorded as purchased.
            if (!purchased)
                SettingsActivity.restoreSku(activity, sku);
            else {
                if (SettingsActivity.isAdRemovalPurchased(activity))
                    Toast.makeText(activity, R.string.settings_toast_iap_already_purchased, Toast.LENGTH_SHORT)
                            .show();
                else
                    Toast.makeText(activity, R.string.api_member_check_success, Toast.LENGTH_SHORT)
                            .show();
            }
        }
    }
}
