/*
 * Holds a ComponentName together with an IBinder in two final package-private fields, with no
 * behaviour beyond the constructor.
 */
package unnamed;

import android.content.ComponentName;
import android.os.IBinder;

public class ComponentBinding {
    final ComponentName component;
    final IBinder binder;

    public ComponentBinding(ComponentName component, IBinder binder) {
        this.component = component;
        this.binder = binder;
    }
}
