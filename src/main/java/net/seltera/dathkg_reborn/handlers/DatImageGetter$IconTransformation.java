package net.seltera.dathkg_reborn.handlers;

import android.content.Context;
import android.graphics.Bitmap;

import com.koushikdutta.ion.bitmap.Transform;
import com.squareup.picasso.Transformation;

import net.seltera.dathkg_reborn.utils.MiscUtils;

public class DatImageGetter$IconTransformation implements Transform, Transformation
{
    
    private final Context context;
    
    public DatImageGetter$IconTransformation(final Context context)
    {
        this.context = context;
    }
    
    @Override
    public Bitmap transform(Bitmap bitmap)
    {
        // The width is scaled by the screen density in dp, and the height follows the source
        // aspect ratio.
        final int desiredWidth = MiscUtils.dpToPx(this.context, bitmap.getWidth());
        if (desiredWidth != 0)
        {
            final int desiredHeight = (int) (Double.valueOf(bitmap.getHeight()) / bitmap.getWidth() * desiredWidth);
            final Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);
            // The old bitmap is recycled only when a new one was made; recycling the returned one
            // would break it.
            if (resizedBitmap != bitmap)
            {
                bitmap.recycle();
            }
            bitmap = resizedBitmap;
        }
        return bitmap;
    }
    
    @Override
    public String key()
    {
        return "IconTransformation desiredWidth";
    }
}
