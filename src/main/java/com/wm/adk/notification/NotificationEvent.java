package com.wm.adk.notification;

/**
 * The data that a listener hands to a notification.
 */
public class NotificationEvent
{
	private Object	_data;

	public NotificationEvent( Object data )
	{
		_data = data;
	}

	public Object getData()
	{
		return( _data );
	}
}
