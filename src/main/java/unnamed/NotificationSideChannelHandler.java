/*
 * Callback that receives an INotificationSideChannel to act on and may throw RemoteException.
 */
package unnamed;

import android.os.RemoteException;
import android.support.v4.app.INotificationSideChannel;

public interface NotificationSideChannelHandler {
    void notifySideChannel(INotificationSideChannel sideChannel) throws RemoteException;
}
