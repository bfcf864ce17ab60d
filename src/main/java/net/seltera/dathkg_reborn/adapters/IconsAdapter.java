/*
 * Loads each HKGIcon's URL with Ion into the row's icon_view, passing the bitmap through
 * DatImageGetter.IconTransformation with smart sizing and a fade-in. getData returns the adapter's
 * live list.
 */
package net.seltera.dathkg_reborn.adapters;

import android.content.Context;
import android.widget.ImageView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.koushikdutta.ion.Ion;

import java.util.List;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.handlers.DatImageGetter;
import net.seltera.dathkg_reborn.interfaces.HKGIcon;

public class IconsAdapter extends QuickAdapter<HKGIcon> {

    public IconsAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, HKGIcon icon) {
        ImageView iconImageView = helper.getView(R.id.icon_view);
        Ion.with(context).load(icon.getURL())
                .withBitmap()
                .smartSize(true)
                .fadeIn(true)
                .transform(new DatImageGetter.IconTransformation(context))
                .intoImageView(iconImageView);
    }

    /**
     * The list itself, not a copy: changes to it are not redrawn until notifyDataSetChanged is
     * called.
     */
    public List<HKGIcon> getData() {
        return data;
    }

}
