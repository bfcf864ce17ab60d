/*
 * Implements RemoteInputBridge by passing both calls straight to RemoteInputHelper, which reads
 * reply results from an intent or adds them to a fill-in intent.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.RemoteInput;

public class RemoteInputImpl implements RemoteInputBridge {

	@Override
	public Bundle getRemoteBundle(Intent intent) {
		return RemoteInputHelper.getResultsFromIntent(intent);
	}

	@Override
	public void sendRemoteInput(RemoteInput[] remoteInputs, Intent fillInIntent, Bundle results) {
		RemoteInputHelper.addResultsToIntent(remoteInputs, fillInIntent, results);
	}

}
