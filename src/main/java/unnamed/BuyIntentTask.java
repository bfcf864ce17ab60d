/*
 * Fetches a purchase intent for one SKU from the in-app billing service off the main thread. Then,
 * on the main thread, it closes the settings progress dialog and launches the store's purchase
 * flow, or shows a toast on failure.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.Toast;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.SettingsActivity;

public class BuyIntentTask extends AsyncTask<Void, Void, Bundle> {
    final SettingsActivity activity;
    final String sku;

    public BuyIntentTask(SettingsActivity activity, String sku) {
        this.activity = activity;
        this.sku = sku;
    }

    @Override
    protected Bundle doInBackground(Void... params) {
        Bundle buyIntentBundle = null;
        try {
            // Asks with billing API version 3 for an "inapp" item with an empty developer payload.
            // A RemoteException leaves the bundle null, which launchBuyIntent reports as a
            // connection failure.
            buyIntentBundle = SettingsActivity.getBillingService(activity).getBuyIntent(3, activity.getPackageName(),
                    sku, "inapp", "");
        } catch (RemoteException e) {

        }
        return buyIntentBundle;
    }

    @Override
    protected void onPostExecute(Bundle bundle) {
        launchBuyIntent(bundle);
    }

    protected void launchBuyIntent(Bundle buyIntentBundle) {
        // The dialog is closed first, so it is gone in both the error and the success outcome.
        if (SettingsActivity.getProgressDialog(activity) != null) {
            SettingsActivity.getProgressDialog(activity).dismiss();
            SettingsActivity.setProgressDialog(activity, null);
        }
        if (buyIntentBundle == null)
            Toast.makeText(activity, R.string.error_connection_failed, Toast.LENGTH_SHORT).show();
        else {
            PendingIntent pendingIntent = buyIntentBundle
                    .getParcelable("BUY_INTENT");
            try {
                // Request code 171 is what the activity's result handler receives when the
                // purchase flow returns; the blank Intent and the three zero flag values add
                // nothing to the launch.
                activity.startIntentSenderForResult(pendingIntent
                        .getIntentSender(), 171, new Intent(), Integer
                        .valueOf(0), Integer.valueOf(0), Integer
                        .valueOf(0));
            } catch (IntentSender.SendIntentException e) {
                // A send failure only shows a toast and logs the stack trace; the purchase is not
                // retried.
                Toast.makeText(activity, R.string.settings_toast_iap_iab_error,
                        Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

}
