/*
 * Switches the logged-in account when an entry in the account list is picked. Entry 0 logs out.
 * Any other entry i maps to saved credential i - 1, which is moved to the front of the saved list;
 * cookies are then cleared and a session request runs in the background behind a cancelable
 * progress dialog. The credential that was at the front before is given to the cancel and failure
 * handlers so they can put it back, while the success handler takes the new one.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ListCallback;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.data.HKGLoginCredential;
import net.seltera.dathkg_reborn.tasks.GetLoginSessionTask;
import net.seltera.dathkg_reborn.utils.Database;

public class AccountSelectCallback implements ListCallback {
    /**
     * SessionSuccessTask and SessionFailTask dismiss this dialog, so it is assigned before the
     * task starts.
     */
    ProgressDialog          progressDialog;
    /**
     * Kept so SessionCancelListener can cancel the request.
     */
    GetLoginSessionTask     loginTask;
    final MainActivity      activity;

    public AccountSelectCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
        if (i == 0) {
            // Entry 0 only logs out when a member profile is shown; as a guest it does nothing.
            if (SidebarProfileAdapter.isMemberProfile()) {
                activity.userLogout(true, false);
            }
        } else {
            // The test reduces to: skip only when i is 1 and a member profile is shown. E.g. i = 3
            // loads saved credential 2; i = 1 as a guest loads credential 0.
            if ((i - 1 == 0 && !SidebarProfileAdapter.isMemberProfile()) || i - 1 != 0) {
                HKGLoginCredential lastUsedCredential = Database.getLoginCredentials(activity).getSavedData().get(i - 1);
                // Read before the reorder so the earlier front entry can be restored.
                HKGLoginCredential originalLastUsed = Database.getLoginCredentials(activity).getSavedData().get(0);
                Database.getLoginCredentials(activity).prependOrBringToFront(lastUsedCredential);
                // Clearing cookies keeps the session request from carrying the previous account's
                // cookies.
                MainActivity.getCookieStore(activity).clear();

                progressDialog = ProgressDialog.show(activity, activity.getString(2131165671), activity.getString(2131165621), true, true, new SessionCancelListener(this, originalLastUsed));
                loginTask = new GetLoginSessionTask(activity).registerCallback(new SessionSuccessTask(this, lastUsedCredential)).registerFailCallback(new SessionFailTask(this, originalLastUsed));
                // THREAD_POOL_EXECUTOR runs the request in parallel instead of queuing it behind
                // other AsyncTasks on the default serial executor.
                loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }
}
