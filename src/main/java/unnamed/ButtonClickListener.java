/*
 * Click listener that opens the profile info through MainActivity.openProfileInfo; the clicked
 * view itself is not used.
 */
package unnamed;

import android.view.View;

import net.seltera.dathkg_reborn.activities.MainActivity;

public class ButtonClickListener implements View.OnClickListener {

    final MainActivity activity;

    public ButtonClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity.openProfileInfo(activity);
    }
}
