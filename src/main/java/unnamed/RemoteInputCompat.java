/*
 * Converts between support-library RemoteInputCompatBase.RemoteInput objects and platform
 * android.app.RemoteInput objects. It copies result key, label, choices, the free-form flag and
 * extras field by field. fromPlatform uses a factory supplied by the caller to create both the
 * array and each element. toPlatform rebuilds each element with RemoteInput.Builder. The two
 * package-private helpers hand result reading and writing to the platform class, converting compat
 * inputs first.
 */
package unnamed;

import android.app.RemoteInput;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.RemoteInputCompatBase;

public class RemoteInputCompat {

    public static RemoteInputCompatBase.RemoteInput[] fromPlatform(RemoteInput[] remoteInputs,
            RemoteInputCompatBase.RemoteInput.Factory factory) {
        // A null array maps to null rather than to an empty array; toPlatform does the same.
        if (remoteInputs == null) {
            return null;
        }
        // The factory creates the typed array, so the result keeps the input's length and order.
        RemoteInputCompatBase.RemoteInput[] result = factory.newArray(remoteInputs
                .length);
        for (int i = 0; i < remoteInputs.length; i++) {
            RemoteInput remoteInput = remoteInputs[i];
            result[i] = factory.build(remoteInput.getResultKey(), remoteInput.getLabel(),
                    remoteInput.getChoices(), remoteInput.getAllowFreeFormInput(),
                    remoteInput.getExtras());
        }
        return result;
    }

    public static RemoteInput[] toPlatform(RemoteInputCompatBase.RemoteInput[] remoteInputs) {
        if (remoteInputs == null) {
            return null;
        }
        RemoteInput[] result = new RemoteInput[remoteInputs.length];
        for (int i = 0; i < remoteInputs.length; i++) {
            RemoteInputCompatBase.RemoteInput remoteInput = remoteInputs[i];
            // The result key goes to the Builder constructor, and the other four fields are copied
            // through its setters.
            result[i] = new RemoteInput.Builder(remoteInput.getResultKey())
                    .setLabel(remoteInput.getLabel())
                    .setChoices(remoteInput.getChoices())
                    .setAllowFreeFormInput(remoteInput.getAllowFreeFormInput())
                    .addExtras(remoteInput.getExtras())
                    .build();
        }
        return result;
    }

    static Bundle getResults(Intent intent) {
        return RemoteInput.getResultsFromIntent(intent);
    }

    static void addResultsToIntent(RemoteInputCompatBase.RemoteInput[] remoteInputs,
            Intent intent, Bundle results) {
        // Conversion comes first because the platform addResultsToIntent accepts only platform
        // RemoteInput objects.
        RemoteInput.addResultsToIntent(toPlatform(remoteInputs), intent, results);
    }
}
