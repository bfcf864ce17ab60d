/*
 * Runs a chain of HTTP requests on a background thread. It fetches a profile and creates an
 * account on the configured HKGPX host with a private token. It then writes newField into the
 * profile's website field, verifies the account, and writes originalField back. The response
 * handlers record results through the static setters. Each step stops the chain when the result it
 * needs is missing. Each step replaces a ProgressDialog. onPostExecute then saves the hkgpx_on
 * flag, shows a message, or relogs in and restarts.
 */
package net.seltera.dathkg_reborn.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.StringRes;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.LoginActivity;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.utils.DatStringUtils;
import net.seltera.dathkg_reborn.utils.DatURL;
import net.seltera.dathkg_reborn.utils.DatURLBuilder;

import org.apache.http.entity.StringEntity;

import unnamed.FieldValueVerifyHandler;
import unnamed.PxPublicTokenHandler;
import unnamed.PxTaskRestartRunnable;
import unnamed.PxTokenSaveHandler;
import unnamed.PxWebsiteHandler;

public class HKGPXTask extends AsyncTask<Void, HKGPXTask.Progress, Boolean> {
    public static final String PREF_CUSTOM_SERVER = "hkgpx_custom_host";
    public static final String PREF_PRIVATE_TOKEN = "hkgpx_private_token";
    /**
     * 32 random characters, unless the two-argument constructor reuses a saved token. It is sent
     * with account creation and verification.
     */
    private final String privateToken;
    private final Activity activity;
    private ProgressDialog progressDialog;
    private String originalField;
    private boolean verified;
    private String newField;
    private String failMessage;
    private int userId = 0; // If a user's uid is not specified, use current HKG
    // account's
    private boolean accountCreated;
    /**
     * Defaults to true. onPostExecute takes the relogin-and-restart path only after this is set
     * false and no fail message exists.
     */
    private boolean reloginAllowed = true;

    public static int setUserId(HKGPXTask task, int userId) {
        task.userId = userId;
        return userId;
    }

    public static String getPrivateToken(HKGPXTask task) {
        return task.privateToken;
    }

    public static String setFailMessage(HKGPXTask task, String failMessage) {
        task.failMessage = failMessage;
        return failMessage;
    }

    public static boolean setVerified(HKGPXTask task, boolean verified) {
        task.verified = verified;
        return verified;
    }

    public static Activity getActivity(HKGPXTask task) {
        return task.activity;
    }

    public static String setOriginalField(HKGPXTask task, String originalField) {
        task.originalField = originalField;
        return originalField;
    }

    public static boolean setAccountCreated(HKGPXTask task, boolean accountCreated) {
        task.accountCreated = accountCreated;
        return accountCreated;
    }

    public static int getUserId(HKGPXTask task) {
        return task.userId;
    }

    public static String setNewField(HKGPXTask task, String newField) {
        task.newField = newField;
        return newField;
    }

    public static boolean setReloginAllowed(HKGPXTask task, boolean reloginAllowed) {
        task.reloginAllowed = reloginAllowed;
        return reloginAllowed;
    }

    public HKGPXTask(Activity origin) {
        this.activity = origin;
        this.privateToken = DatStringUtils.randomString(32);
    }

    /**
     * A null origin falls back to the MainActivity instance. With useExisting, the token saved
     * under PREF_PRIVATE_TOKEN is reused, and a new 32-character one is made only if none is
     * stored.
     */
    public HKGPXTask(Activity origin, boolean useExisting) {
        this.activity = origin == null ? MainActivity.getInstance() : origin;
        if (useExisting) {
            String savedPrivToken = MainActivity.getSP(this.activity).getString(HKGPXTask.PREF_PRIVATE_TOKEN, null);
            this.privateToken = savedPrivToken == null ? DatStringUtils.randomString(32) : savedPrivToken;
        } else {
            this.privateToken = DatStringUtils.randomString(32);
        }
    }

    /**
     * Uses the built-in host unless a custom one is saved under PREF_CUSTOM_SERVER.
     */
    public static String getHost(Context c) {
        return MainActivity.getSP(c).getString(HKGPXTask.PREF_CUSTOM_SERVER,
                "http://hkgpx-server.example");
    }

    /**
     * True only when a member profile is loaded, hkgpx_on is set and a private token is stored.
     * Any one missing gives false.
     */
    public static boolean wasUsingHKGPX(Context c) {
        return SidebarProfileAdapter.isMemberProfile()
                && MainActivity.getSP(c).getBoolean("hkgpx_on", false)
                && MainActivity.getSP(c).contains(HKGPXTask.PREF_PRIVATE_TOKEN);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Zero means no uid was given, so the logged-in member's uid is used. This requires a
        // member to be loaded.
        if (userId == 0) {
            userId = SidebarProfileAdapter.getMember().getUid();
        }
        publishProgress(Progress.FETCHING_OLD_FIELD);
        fetchProfile();

        // Each check reads a field right after its request call returns. It therefore relies on
        // the request and its handler having finished by then.
        if (originalField == null) {
            return false;
        } else {
            publishProgress(Progress.CREATING_NEW_HKGPX_ACCOUNT);

            createAccount();

            if (newField == null) {
                return false;
            } else {
                publishProgress(Progress.CHANGING_FIELD);

                updateField(newField);

                // accountCreated must be true after the field change for the chain to continue. It
                // is then cleared, and onPostExecute reads its final value to decide on the
                // existing-account toast.
                if (!accountCreated) {
                    return false;
                } else {
                    accountCreated = false;

                    publishProgress(Progress.VERIFYING_HKGPX_ACCOUNT);

                    verifyAccount();

                    // Both branches restore the original website value, so the profile is put back
                    // whether or not verification passed. Only the result differs.
                    if (!verified) {
                        publishProgress(Progress.RESTORING_FIELD);

                        updateField(originalField);
                        return false;
                    } else {
                        publishProgress(Progress.RESTORING_FIELD);

                        updateField(originalField);
                        return true;
                    }
                }
            }
        }
    }

    private void verifyAccount() {
        String url = new DatURLBuilder(DatURL.HKGPX_VERIFY_ACCOUNT).setUserID(userId)
                .setPrivateToken(privateToken).setHkgpxHost(getHost(activity)).getURL();
        MainActivity.getSyncHTTPClient(activity).post(url, new PxTokenSaveHandler(this));
    }

    private void fetchProfile() {
        String url = new DatURLBuilder(DatURL.PROFILE).setUserID(userId).setPage(1)
                .setFilterType("all").getURL();
        MainActivity.getSyncHTTPClient(activity).get(url, new PxWebsiteHandler(this));
    }

    private void createAccount() {
        String url = new DatURLBuilder(DatURL.HKGPX_NEW_ACCOUNT).setUserID(userId)
                .setHkgpxHost(getHost(activity)).setPrivateToken(privateToken)
                .getURL();
        MainActivity.getSyncHTTPClient(activity).put(url, new PxPublicTokenHandler(this));
    }

    @Override
    protected void onProgressUpdate(Progress... progress) {
        // Each step dismisses the previous dialog before showing one with its own label, so only
        // one dialog is on screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = ProgressDialog.show(activity, activity.getString(R.string.please_wait),
                progress[0].getString(activity));
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // doInBackground always publishes a step before returning, and progress updates are
        // delivered before the result, so the dialog is set here.
        progressDialog.dismiss();
        // Success stores hkgpx_on, which wasUsingHKGPX later checks. It also adds the
        // existing-account toast when accountCreated ended false.
        if (result) {
            MainActivity.getSP(activity).edit().putBoolean("hkgpx_on", true)
                    .apply();
            Toast.makeText(activity, R.string.hkgpx_success, Toast.LENGTH_SHORT).show();
            if (!accountCreated) {
                Toast.makeText(activity, activity.getString(R.string.hkgpx_existing),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (failMessage != null) {
            Toast.makeText(activity, failMessage, Toast.LENGTH_SHORT).show();
        } else if (!reloginAllowed) {
            LoginActivity.registerSuccessCallback(new PxTaskRestartRunnable(this));
            LoginActivity.reLogin();
        } else {
            Toast.makeText(activity, activity.getString(R.string.error_unknown),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds a JSON object with fieldname set to website and fieldvalue set to newValue. For "abc"
     * the body carries fieldvalue "abc". The object is posted as application/json, and
     * FieldValueVerifyHandler receives the same JSON string.
     */
    private void updateField(String newValue) {
        Map<String, String> m = new HashMap<String, String>();
        m.put("fieldname", "website");
        m.put("fieldvalue", newValue);

        String json = MainActivity.gson.toJson(m);

        String url = new DatURLBuilder(DatURL.UPDATE_FIELD).getURL();

        // UTF-8 is always supported, so StringEntity's checked UnsupportedEncodingException does
        // not occur in practice.
        try {
            MainActivity.getSyncHTTPClient(activity).post(activity, url,
                    new StringEntity(json, "UTF-8"),
                    "application/json", new FieldValueVerifyHandler(this, json));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each step holds the string resource shown in the progress dialog, resolved through getString
     * with the given Context.
     */
    public enum Progress {
        FETCHING_OLD_FIELD(R.string.px_fetching_old_field), CREATING_NEW_HKGPX_ACCOUNT(
                R.string.px_creating_new_acc), CHANGING_FIELD(R.string.px_changing_field), VERIFYING_HKGPX_ACCOUNT(
                R.string.px_verifying_acc), RESTORING_FIELD(R.string.px_restoring_old_field);

        private final int stringRes;

        Progress(@StringRes int stringRes) {
            this.stringRes = stringRes;
        }

        public String getString(Context c) {
            return c.getString(stringRes);
        }
    }
}
