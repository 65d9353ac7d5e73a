package com.wm.adk.notification;

/**
 * The results of an asynchronous notification run.
 */
public class AsyncNotificationResults extends NotificationResults
{
	public AsyncNotificationResults( String notificationName, boolean hadError, Throwable error )
	{
		super( notificationName, hadError, error );
	}
}
