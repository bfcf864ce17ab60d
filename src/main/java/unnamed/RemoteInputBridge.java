package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.RemoteInput;

/**
 * Interface that provides a unified bridge to 'android.support.v4.app.RemoteInput'.
 */
public interface RemoteInputBridge {

  /**
   * Returns the remote input results bundle carried by the intent.
   */
  Bundle getRemoteBundle(Intent inputIntent);

  /**
   * Attaches the given inputs' results from the bundle to the intent.
   */
  void sendRemoteInput(RemoteInput[] inputs, Intent inputIntent, Bundle bundle);

}
