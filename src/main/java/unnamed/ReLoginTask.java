/*
 * Drops the member from the main profile adapter, then starts the login screen from the current
 * MainActivity instance with the boolean extra "re_login" set to true.
 */
package unnamed;

import android.content.Intent;

import net.seltera.dathkg_reborn.activities.LoginActivity;
import net.seltera.dathkg_reborn.activities.MainActivity;

public final class ReLoginTask implements Runnable {
    @Override
    public void run() {
        MainActivity.getProfileAdapter().setMember(null);

        Intent intent = new Intent(MainActivity.getInstance(), LoginActivity.class).putExtra("re_login", true);
        MainActivity.getInstance().startActivity(intent);
    }
}
