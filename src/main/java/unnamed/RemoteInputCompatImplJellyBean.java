/*
 * RemoteInputBridge implementation that passes both operations straight to
 * RemoteInputCompatHelper. One reads remote-input results from an intent, and the other adds
 * results to an intent.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.RemoteInput;

public class RemoteInputCompatImplJellyBean implements RemoteInputBridge {
	@Override
	public Bundle getRemoteBundle(final Intent intent) {
		return RemoteInputCompatHelper.getResultsFromIntent(intent);
	}

	@Override
	public void sendRemoteInput(final RemoteInput[] inputs, final Intent input, final Bundle bundle) {
		RemoteInputCompatHelper.addResultsToIntent(inputs, input, bundle);
	}
}
