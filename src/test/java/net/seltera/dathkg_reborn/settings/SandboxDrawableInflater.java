package net.seltera.dathkg_reborn.settings;

import android.content.res.Resources;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Framework drawables named by class (the default ProgressBar's, shown by the topic list's "more" row) load with
 * the sandbox's class loader. Appcompat's TintResources is built with the Resources constructor that takes the
 * system class loader, which under Robolectric holds android-all outside the sandbox, so its classes aren't the
 * sandbox's Drawables there.
 */
@Implements(DrawableInflater.class)
public class SandboxDrawableInflater {

    @RealObject
    private DrawableInflater real;

    @Implementation
    protected void __constructor__(final Resources res, final ClassLoader classLoader) {
        Shadow.invokeConstructor(DrawableInflater.class, real, ClassParameter.from(Resources.class, res),
                ClassParameter.from(ClassLoader.class, DrawableInflater.class.getClassLoader()));
    }
}
