/*
 * Implements both the Ion and Picasso transformation interfaces with one scaling routine, so
 * either library shrinks bitmaps the same way for this getter.
 */
package unnamed;

import android.graphics.Bitmap;

import com.koushikdutta.ion.bitmap.Transform;
import com.squareup.picasso.Transformation;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.handlers.DatImageGetter;

/**
 * Scales bitmaps down to fit the view width, a maximum height to width ratio
 * and a 4096 pixel limit per side.
 */
public class ImageTransform implements Transform, Transformation {

    final DatImageGetter getter;

    private ImageTransform(DatImageGetter getter) {
        this.getter = getter;
    }

    /**
     * The ImageSizeTask argument is not kept; the object depends only on the getter.
     */
    public ImageTransform(DatImageGetter datImageGetter, ImageSizeTask imageSizeTask) {
        this(datImageGetter);
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int desiredWidth = DatImageGetter.getTextView(getter).getWidth();
        double maxGlWidth = 4096;
        double maxSideRatio = 20;
        double widthScale = 1;
        int sourceWidth;
        // DatImageGetter.maxWidth is shared and only grows, keeping the widest text view width
        // seen so far.
        if (desiredWidth > DatImageGetter.maxWidth) {
            DatImageGetter.maxWidth = desiredWidth;
        }
        // Until some text view has a width, bitmaps pass through unscaled.
        if (DatImageGetter.maxWidth == 0) {
            return source;
        }
        int maxWidth = DatImageGetter.maxWidth;
        // With the compress setting on, which is its default, the width cap is divided by the zoom
        // ratio, e.g. 1080 / 1.5 = 720 pixels.
        if (MainActivity.getSP(DatImageGetter.getActivity(getter)).getBoolean("load_image_preview_compress", true))
            maxWidth = (int) (maxWidth / DatImageGetter.getZoomRatio(getter));
        double sideRatio = (double) source.getHeight() / (double) source.getWidth();
        sourceWidth = source.getWidth();
        if (sourceWidth <= maxWidth && sideRatio <= maxSideRatio
                && sourceWidth <= maxGlWidth && source.getHeight() <= maxGlWidth) {
            return source;
        }
        double resultWidth = sourceWidth;
        double resultHeight = source.getHeight();
        // For a very tall image both sides are multiplied by sideRatio / 20; a 100x3000 image has
        // ratio 30 and becomes 150x4500, and sideRatio is set to 20 for the width clamp below.
        if (sideRatio > maxSideRatio) {
            resultWidth = (resultWidth / maxSideRatio) * sideRatio;
            resultHeight = (resultHeight / maxSideRatio) * sideRatio;
            sideRatio = maxSideRatio;
        }
        // Continuing the example, 4500 is over 4096, so both sides scale by 4096 / 4500 to about
        // 136x4096.
        if (resultHeight > maxGlWidth) {
            widthScale = maxGlWidth / resultHeight;
            resultWidth *= widthScale;
            resultHeight *= widthScale;
        }
        // Width over the cap is clamped and height becomes sideRatio times the cap, e.g. 2000x1000
        // with a 720 cap becomes 720x360.
        if (resultWidth > maxWidth) {
            resultWidth = maxWidth;
            resultHeight = sideRatio * maxWidth;
        }
        // Clamping to 1 keeps createScaledBitmap from receiving a zero size after the int cast.
        if (resultWidth < 1) {
            resultWidth = 1;
        }
        if (resultHeight < 1) {
            resultHeight = 1;
        }
        Bitmap result = Bitmap.createScaledBitmap(source, (int) resultWidth, (int) resultHeight, true);
        // The source is recycled only when a new bitmap was made, since createScaledBitmap can
        // return the source itself.
        if (result != source) source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "ImageTransformation desiredWidth";
    }
}
