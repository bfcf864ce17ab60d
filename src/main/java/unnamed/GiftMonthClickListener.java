/*
 * Marks one gift month as selected in the adapter's selection array and redraws the list.
 */
package unnamed;

import android.view.View;

import net.seltera.dathkg_reborn.adapters.GiftsAdapter;
import net.seltera.dathkg_reborn.data.HKGGift;

public class GiftMonthClickListener implements View.OnClickListener {

    final HKGGift.GiftMonth month;
    final GiftsAdapter adapter;

    public GiftMonthClickListener(GiftsAdapter adapter, HKGGift.GiftMonth month) {
        this.adapter = adapter;
        this.month = month;
    }

    @Override
    public void onClick(View view) {
        // Year and month are packed into one key as year*100+month, so year 12 and month 3 give
        // key 1203.
        GiftsAdapter.getSelectedItemsOf(adapter).append(month.getYear() * 100 + month.getMonth(), true);
        adapter.notifyDataSetChanged();
    }

}
