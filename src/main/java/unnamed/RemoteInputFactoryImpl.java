/*
 * Support-library RemoteInput factory: build and newArray delegate to createRemoteInput and
 * createRemoteInputArray, which construct a RemoteInput or a new array of the given length.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.RemoteInput;
import android.support.v4.app.RemoteInputCompatBase;

public final class RemoteInputFactoryImpl implements RemoteInputCompatBase.RemoteInput.Factory {
    public RemoteInputFactoryImpl() {
    }

    @Override
    public RemoteInputCompatBase.RemoteInput build(String resultKey, CharSequence label,
                                                   CharSequence[] choices, boolean allowFreeform, Bundle extras) {
        return createRemoteInput(resultKey, label, choices, allowFreeform, extras);
    }

    @Override
    public RemoteInputCompatBase.RemoteInput[] newArray(int length) {
        return createRemoteInputArray(length);
    }

    public RemoteInput createRemoteInput(
            String resultKey, CharSequence label, CharSequence[] choices, boolean allowFreeFormTextInput,
            Bundle extras) {
        // All five arguments pass through unchanged and in the same order.
        return new RemoteInput(resultKey, label, choices, allowFreeFormTextInput, extras);
    }

    public RemoteInput[] createRemoteInputArray(int len) {
        // Every slot of the new array starts null.
        return new RemoteInput[len];
    }
}
