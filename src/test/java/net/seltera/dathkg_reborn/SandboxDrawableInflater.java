package net.seltera.dathkg_reborn;

import android.content.res.Resources;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * appcompat's TintResources comes from the deprecated Resources constructor, whose class loader is the system one;
 * in the test JVM that one holds the plain android-all on the class path, so drawables named by a framework class
 * (the progress spinner of ProgressDialog) failed to inflate. This inflater loads them in the sandbox, as a device
 * loads them from its boot class path. Registered in robolectric.properties.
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
