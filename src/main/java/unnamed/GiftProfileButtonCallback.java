/*
 * Handles the gift dialog's positive button. After the base handler runs, it starts
 * ProfileActivity with the gift sender's member object, taking the adapter and gift from the
 * owning listener.
 */
package unnamed;

import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.adapters.GiftsAdapter;

class GiftProfileButtonCallback extends MaterialDialog.ButtonCallback {

    final GiftMessageClickListener owner;

    GiftProfileButtonCallback(GiftMessageClickListener giftMessageClickListener) {
        owner = giftMessageClickListener;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        Intent intent = new Intent(GiftsAdapter.getListContext(owner.adapter), ProfileActivity.class);
        // ProfileActivity has to read the member back under this same "member" key.
        intent.putExtra("member", owner.gift.getMember());
        GiftsAdapter.getViewContext(owner.adapter).startActivity(intent);
    }
}
