/*
 * On click, shows a dialog for one gift. The dialog holds a custom view with the gift's message
 * and a title built from a template string, the sender's username and a beer-or-BBQ label. Its
 * positive button opens the sender's profile through GiftProfileButtonCallback. Every context
 * lookup goes through the adapter's static accessors.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.text.MessageFormat;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.adapters.GiftsAdapter;
import net.seltera.dathkg_reborn.data.HKGGift;

public class GiftMessageClickListener implements View.OnClickListener {

    final ProfileActivity activity;
    final GiftsAdapter adapter;
    final HKGGift gift;

    public GiftMessageClickListener(GiftsAdapter adapter, ProfileActivity activity, HKGGift gift) {
        this.adapter = adapter;
        this.activity = activity;
        this.gift = gift;
    }

    @Override
    public void onClick(View view) {
        // The view is inflated without a parent because the dialog adopts it as its custom view.
        LinearLayout llayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.item_gift_message, null);
        TextView giftMessageTextView = (TextView) llayout.findViewById(R.id.gift_message);
        // An empty message shows a placeholder and turns off text selection; a non-empty message
        // keeps the layout's own selectable setting.
        if (gift.getMessage().isEmpty()) {
            giftMessageTextView.setText(GiftsAdapter.getActivityContext(adapter).getString(R.string.no_gift_message_available));
            giftMessageTextView.setTextIsSelectable(false);
        } else
            giftMessageTextView.setText(gift.getMessage());
        String message = GiftsAdapter.getAdapterContext(adapter).getString(R.string.message_presented_beer_gift_append);
        String beerGiftLiteral = GiftsAdapter.getDisplayContext(adapter).getString(gift.isBeer() ? R.string.app_name_beer : R.string.app_name_bbq);
        // The pattern places the template text, then the username in corner brackets, then the
        // label, so template T, user U and label L give "T「U」L".
        String finalTitle = MessageFormat.format("{0}「{1}」{2}", message, gift.getMember().getUsername(), beerGiftLiteral);
        // The false argument keeps MaterialDialogs from wrapping the custom view in a scroll view.
        new MaterialDialog.Builder(GiftsAdapter.getItemContext(adapter)).title(finalTitle).customView(llayout, false)
                .positiveText(R.string.browse_member_profile).callback(new GiftProfileButtonCallback(this)).show();
    }
}
