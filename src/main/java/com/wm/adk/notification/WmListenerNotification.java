package com.wm.adk.notification;

import com.wm.pkg.art.ns.NotificationManager;

import javax.resource.ResourceException;

/**
 * A notification that a WmNotificationListener runs on the data it receives.
 */
public abstract class WmListenerNotification extends WmNotification
{
	/**
	 * @return whether the notification node is enabled
	 */
	public boolean enabled()
	{
		return( NotificationManager.getInstance().getNotificationNode( nodeName() ).isEnabled() );
	}

	/**
	 * @return whether this notification handles the data
	 */
	public abstract boolean supports( Object data );

	/**
	 * Handles the data of the event.
	 */
	public abstract NotificationResults execute( NotificationEvent event ) throws ResourceException;
}
