/*
 * Holds the state of one link to a notification side-channel service: its component, whether it is
 * connected, the service interface, a queue of handlers and a retry count. A new record starts
 * disconnected, with an empty queue and a count of 0.
 */
package unnamed;

import android.content.ComponentName;
import android.support.v4.app.INotificationSideChannel;

import java.util.LinkedList;

class ServiceConnectionRecord
{
	public boolean connected = false;
	public final ComponentName componentName;
	public INotificationSideChannel service;
	public LinkedList<NotificationSideChannelHandler> queue = new LinkedList<NotificationSideChannelHandler>();
	public int retryCount = 0;
	
	public ServiceConnectionRecord(ComponentName name)
	{
		componentName = name;
	}
}
