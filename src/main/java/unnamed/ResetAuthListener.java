/*
 * Revokes the stored NACX login by clearing the manager's in-memory access token and removing the
 * token and its expiry from shared preferences, then shows a toast.
 */
package unnamed;

import android.widget.Toast;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.utils.NacxManager;

public class ResetAuthListener implements Runnable {

    final NacxManager manager;

    public ResetAuthListener(NacxManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        NacxManager.setAccessToken(manager, null);
        // Both keys are removed together so no expiry is left without a token; apply() writes in
        // the background.
        MainActivity.getSP(NacxManager.getContext(manager)).edit().remove("nacx_access_token_expire").remove("nacx_access_token").apply();
        Toast.makeText(NacxManager.getContext(manager), 
                NacxManager.getContext(manager).getString(R.string.info_nacx_auth_revoked), 
                Toast.LENGTH_SHORT).show();
    }

}
