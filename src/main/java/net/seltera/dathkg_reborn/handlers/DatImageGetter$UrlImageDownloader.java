package net.seltera.dathkg_reborn.handlers;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Wrapper drawable returned at once to Html. Its inner drawable is swapped in after loading and it
 * draws nothing until then.
 */
public class DatImageGetter$UrlImageDownloader extends BitmapDrawable
{
    
    public Drawable drawable;
    final DatImageGetter owner;
    
    public DatImageGetter$UrlImageDownloader(final DatImageGetter owner, final Resources res)
    {
        super(res);
        this.owner = owner;
    }
    
    @Override
    public void draw(final Canvas canvas)
    {
        if (this.drawable != null)
        {
            this.drawable.draw(canvas);
        }
    }
}
