package com.wm.adk.notification;

/**
 * The results of one notification run.
 */
public class NotificationResults
{
	protected String	_notificationName;
	protected boolean	_hadError;
	protected Object	_errorInfo;

	/**
	 * @param errorInfo the error, a Throwable or null
	 */
	public NotificationResults( String notificationName, boolean hadError, Object errorInfo )
	{
		_notificationName = notificationName;
		_hadError = hadError;
		_errorInfo = errorInfo;
	}

	public boolean hadError()
	{
		return( _hadError );
	}

	public void setHadError( boolean hadError )
	{
		_hadError = hadError;
	}

	public Object getErrorInfo()
	{
		return( _errorInfo );
	}
}
