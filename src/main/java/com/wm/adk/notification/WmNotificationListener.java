package com.wm.adk.notification;

import com.wm.adk.error.AdapterConnectionException;
import com.wm.adk.error.AdapterException;
import com.wm.adk.metadata.AdapterParameters;
import com.wm.adk.metadata.LookUpResult;
import com.wm.adk.metadata.ResourceDomainValues;
import com.wm.adk.metadata.WmAdapterAccess;
import com.wm.adk.metadata.WmDescriptor;
import com.wm.adk.metadata.WmUIDescriptor;
import com.wm.app.b2b.server.ISRuntimeException;
import com.wm.app.b2b.server.Server;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.NSName;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.DetailedServiceException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.log.ARTJLog;
import com.wm.pkg.art.notification.NotificationExecution;
import com.wm.pkg.art.ns.ListenerManager;
import com.wm.pkg.art.ns.ListenerNode;
import com.wm.pkg.art.ns.ListenerNodeStatistics;
import com.wm.pkg.art.ns.NotificationManager;
import com.wm.pkg.art.ns.NotificationNode;
import com.wm.pkg.art.util.InvokeStateAuditRuntime;
import com.wm.util.JournalLogger;

import javax.resource.ResourceException;

public abstract class WmNotificationListener implements java.lang.Runnable, com.wm.adk.metadata.ResourceDomainDataProvider, com.wm.pkg.art.metadata.BaseTemplate, com.wm.adk.metadata.WmAdapterUIResourceDomainLookUp
{
	protected volatile	NSName	_listenerNodeName = null;
	protected volatile	ListenerNodeStatistics	_statistics = null;

	protected volatile  Throwable   _lastError;
	protected volatile	int		_retryCount;
	
	public LookUpResult resourceDomainLookup( String lookupKey, String value, String[][] inputValues ) throws AdapterException 
	{
		return null;
	}

	public IData getRuntimeState( IData input ) throws Exception
	{
		return IDataFactory.create();
	}

	/**
	 * Set once the listener has been enabled; waiting threads block on the lock object below.
	 */
	private volatile boolean isListenerEnabled = false;
	private Object waitForListenerToEnable = new Object();
	public void waitForListenerToEnable()
	{
		try
		{
			synchronized( waitForListenerToEnable )
			{
				// A single check rather than a loop: the call returns after at most 10000 ms, or
				// earlier on notify, spurious wakeup or interrupt, whether or not the listener is
				// enabled. Callers must recheck state themselves.
				if( !isListenerEnabled )
					waitForListenerToEnable.wait( 10000 );
			}
		}
		catch( InterruptedException ie )
		{
			// The interrupt is kept for the caller to see.
			Thread.currentThread().interrupt();
		}
	}

	public void listenerDisabled()
	{
		synchronized( waitForListenerToEnable )
		{
			isListenerEnabled = false;
		}
	}

	public void listenrEnabled()
	{
		synchronized( waitForListenerToEnable )
		{
			isListenerEnabled = true;
			waitForListenerToEnable.notifyAll();
		}
	}

	/** 
	 * Call this method when (re)starting a listener.
	 */
	protected void resetRetryCount()
	{
		_retryCount = 0;
	}

	public String getLoggableName()
	{
		return( _listenerNodeName.getFullName() );
	}

	/**
	 * Fills the descriptor for this listener's properties.
	 * @param descriptor The WmDescriptor that is used for the input fields.
	 * @param locale The locale in use for the metadata.
	 * @throws  ResourceException if a failure occurs
	 */
	public abstract void fillWmDescriptor(WmDescriptor descriptor, java.util.Locale locale) throws ResourceException;

	public void fillWmUIDescriptor(WmUIDescriptor userInterfaceDescriptor, java.util.Locale locale) throws ResourceException {}

	/**
	 * Main listener loop: starts the listener in a transaction, then repeatedly waits for
	 * data and runs the matching notification, committing on success and rolling back on
	 * failure, until the listener node is cancelled.
	 * @throws ResourceException
	 */
	public void runListener() throws javax.resource.ResourceException, java.lang.Throwable
	{
		ListenerNode ln = getListenerNode();

		if( !ln.isCancelled() )
		{
			// Called before the startup transaction, ahead of any other transaction work in this
			// run.
			checkTransaction();

			beginTransaction();
			try
			{
				listenerStartup();
				commit();
			}
			catch( Throwable t )
			{
				// A failing rollback is only reported, so the startup error is the one rethrown.
				try
				{
					rollback();
				}
				catch( Throwable t2 )
				{
					handleFatalException( t2 );
				}
				throw t;
			}

			// The node is marked enabled only after startup has committed. A failed startup rolls
			// back and propagates without waking waiters here.
			ln.enableCompleted();
			listenrEnabled();

			while( !ln.isCancelled() )
			{
				beginTransaction();
				try
				{
					Object data = waitForData();
					// The retry count tracks consecutive failures only, so any successful wait for
					// data clears the count built up by earlier restarts.
					resetRetryCount();

					if( data == null )// no data this round
					{
						_statistics.succeeded();
						commit();
						// Gives other threads a turn between rounds that received no data.
						Thread.yield();
					}
					else// data is presumably an actual request
					{
						_statistics.executing();

						NotificationResults results;
						boolean isError;

						try
						{
							NotificationExecution ne = runNotifications( data );
							results = ( ne == null ) ? null : ne.getResults();
						}
						catch( Throwable t )
						{
							// A throw from the notification run becomes an error result, so
							// processNotificationResults() still sees it and the transaction is
							// rolled back instead of the loop ending.
							results = new AsyncNotificationResults( null, false, t );
							results.setHadError( true );
						}

						processNotificationResults( results );

						// A null result counts as success and is committed.
						isError = ( results == null ) ? false : results.hadError();

						if( !isError )
						{
							_statistics.succeeded();
							commit();
						}
						else
						{
							Object errInfo = results.getErrorInfo();

							// Connection errors escape the loop so that execute() can restart the
							// listener. The catch block below still records the failure and rolls
							// back before rethrowing.
							if( errInfo instanceof AdapterConnectionException )
								throw (AdapterConnectionException) errInfo;

							if( errInfo instanceof Throwable )
								ErrorManager.put( (Throwable) errInfo, _listenerNodeName.getFullName() );

							_statistics.failed();
							rollback();
						}
					}
				}
				catch( Throwable t )
				{
					// If recording the failure or the rollback throws, that error is only
					// reported. The rollback still runs and the original throwable is the one
					// rethrown.
					try
					{
						_statistics.failed();
					}
					catch( Throwable t2 )
					{
						handleFatalException( t2 );
					}
					finally
					{
						try
						{
							rollback();
						}
						catch( Throwable t3 )
						{
							handleFatalException( t3 );
						}
					}
					throw t;
				}
			}
		}
		// Waiters are released even when the node was already cancelled before startup, so
		// waitForListenerToEnable() never has to run out its 10-second timeout on that path.
		listenrEnabled();
	}

	/**
	 * Runs the first enabled registered notification that supports the data.
	 * If none matches, an error is reported and an error result is recorded.
	 * @param data the received data
	 * @return the execution with its results
	 * @throws ResourceException
	 */
	public NotificationExecution runNotifications( Object data ) throws ResourceException
	{
		java.util.List<WmNotification> registeredNotifications = getRegisteredNotifications();
		NotificationExecution ne = new NotificationExecution( this, registeredNotifications, data );
		NotificationResults results;
		java.util.Iterator<WmNotification> it = registeredNotifications.iterator();
		WmNotification next;
		boolean found = false;

		// The list is walked in order and only the first enabled WmListenerNotification that
		// supports the data runs. Entries of other WmNotification types are skipped.
		while( it.hasNext() )
		{
			next = it.next();
			if( next instanceof WmListenerNotification )
			{
				WmListenerNotification notif = (WmListenerNotification) next;
				if( notif.enabled() )
					if( notif.supports( data ) )
					{
						found = true;
						results = processNotification( notif, data );
						ne.setResults( notif, results );
						break;
					}
			}
		}

		if( !found )
		{
			// "???" stands in for the listener name when it has not been set.
			String param = ( _listenerNodeName == null ) ? "???" : _listenerNodeName.toString();
			ErrorManager.put( DetailedServiceException.create( 115, 3253, param ), _listenerNodeName.getFullName() );
			// When nothing matches, the error is reported here and an error result with no error
			// info is recorded. The main loop then rolls back without reporting it a second time.
			results = new AsyncNotificationResults( null, false, null );
			results.setHadError(true);
			ne.setResults( null, results );
		}
		return( ne );
	}

	/**
	 * Hook called with the results of each notification run; the default does nothing.
	 * @param results
	 * @throws ResourceException
	 */
	public void processNotificationResults( NotificationResults results ) throws ResourceException
	{
	}

	protected NotificationResults processNotification( WmListenerNotification notif, Object data ) throws ResourceException
	{
		NotificationEvent evt = createNotificationEvent( data );

		NotificationNode notifNode = null;
		Object statisticsObject = null;
		NotificationResults nr;

		try
		{
			evt = createNotificationEvent( data );

			notifNode = NotificationManager.getInstance().getNotificationNode( notif.nodeName() );

			statisticsObject = notifNode.getNotificationStatisticsObject();

			nr = notif.execute( evt );

			// The error info is cast to Throwable, so a notification reporting an error must
			// supply a Throwable or null.
			if( ( nr != null ) && nr.hadError() )
				notifNode.notificationFail( statisticsObject, (Throwable) nr.getErrorInfo() );
			else
				notifNode.notificationSucceed( statisticsObject );
		}
		catch( ResourceException re )
		{
			// Failure statistics are recorded only when the node and its statistics object were
			// obtained before the exception.
			if( statisticsObject != null )
				notifNode.notificationFail( statisticsObject, re );

			throw re;
		}
		return( nr );
	}

	/**
	 * If the listener node cannot be found, registration silently does nothing. The same holds for
	 * unregisterNotification and setRegisteredNotifications.
	 */
	public void registerNotification( WmListenerNotification notif )
	{
		try
		{
			ListenerNode listNode = getListenerNode();

			listNode.registerNotification( notif );
		}
		catch( DetailedException de )
		{
		}
	}


	public void unregisterNotification( WmListenerNotification notif )
	{
		try
		{
			ListenerNode listNode = getListenerNode();

			listNode.unregisterNotification( notif );
		}
		catch( DetailedException de )
		{
		}
	}


	/**
	 * @return the registered notifications, or an empty list if the listener node is not available
	 */
	public java.util.List<WmNotification> getRegisteredNotifications()
	{
		try
		{
			ListenerNode listNode = getListenerNode();

			return( listNode.getRegisteredNotifications() );
		}
		catch( DetailedException de )
		{
			return( new java.util.Vector<WmNotification>() );
		}
	}

	public void setRegisteredNotifications( java.util.List<WmNotification> notifications )
	{
		try
		{
			ListenerNode listNode = getListenerNode();

			listNode.setRegisteredNotifications( notifications );
		}
		catch( DetailedException de )
		{
		}
	}

	/**
	 * Starts the listener; called inside a transaction before the receive loop begins.
	 * @throws ResourceException  
	 */
	public abstract void listenerStartup() throws ResourceException;

	/**
	 * Waits for the next piece of data. Returning null means no data this round.
	 */
	public abstract Object waitForData() throws ResourceException;

	/**
	 * Hook to interrupt the listener; the default does nothing.
	 */
	public void interrupt() 
	{
	}

	/**
	 * Shuts the listener down; called inside a transaction when the listener stops or retries.
	 */
	public abstract void listenerShutdown();

	/**
	 * @return the notification types this listener is restricted to; null by default
	 */
	public String[] restrictNotificationTypes()
	{
		return( null );
	}

	/**
	 * Takes the namespace name of the given listener node.
	 * @throws DetailedException if the node or its name is missing
	 */
	public final void initListenerNodeProperties( ListenerNode nodeObj ) throws DetailedException
	{
		// Rejects a missing node with code 3203 and a node without a namespace name with code
		// 3204.
		if( nodeObj == null )
			throw( makeDetailedException( 3203 ) );

		this._listenerNodeName = nodeObj.getNSName();

		if( ( _listenerNodeName == null ) )
			throw( makeDetailedException( 3204 ) );
	}

	/**
	 * @return the current statistics, or fresh ones if the listener has not been set up
	 */
	public ListenerNodeStatistics getStatistics()
	{
		// The fresh object is not stored, so each call before setup() returns a new one sized to
		// the current registrations.
		if( _statistics == null )
			return( new ListenerNodeStatistics( getRegisteredNotifications().size() ) );

		return( _statistics );
	}

	private com.wm.app.b2b.server.User getAdminUser()
	{
		com.wm.app.b2b.server.Group adminGroup = com.wm.app.b2b.server.UserManager.getAdminGroup();
		com.wm.app.b2b.server.User admin = null;

		if( adminGroup != null )
		{
			// Only the first member of the admin group is used. The user named "Administrator" is
			// the fallback when the group is missing or empty, or that member is not found.
			java.util.Vector<String> names = adminGroup.membershipNames();
			if( names != null && !names.isEmpty() )
			{
				String name = names.firstElement();
				if( name != null )
					admin = com.wm.app.b2b.server.UserManager.getUser( name );
			}
		}

		if( admin == null )
			admin = com.wm.app.b2b.server.UserManager.getUser( "Administrator" );

		return( admin );
	}

	void setThreadAccessLevel()
	{
		com.wm.app.b2b.server.User user = getAdminUser();
		// With no admin user, the thread runs as the default user and a warning is logged.
		if( user == null )
		{
			user = com.wm.app.b2b.server.UserManager.getDefaultUser();
			JournalLogger.logWarning( 3713, 115, _listenerNodeName );
		}

		com.wm.app.b2b.server.InvokeState.setCurrentUser( user );
	}

	/**
	 * Thread entry point: waits for the server to start, runs as an administrator user
	 * and executes the listener.
	 */
	public void run()
	{
		// Blocks until the server has started, so no listener work happens during server startup.
		Server.waitForStartup();

		setThreadAccessLevel();

		JournalLogger.logDebugPlus( 3, 3714, 115, _listenerNodeName );

		ARTJLog.inLiveLogInfo( 1502, "start execution of listener " + _listenerNodeName );

		execute();
	}

	/**
	 * Wraps the error if needed, records it as the last error and reports it.
	 * @param t
	 */
	protected void handleFatalException( Throwable t )
	{
		// Throwables other than DetailedException are wrapped with code 3258 carrying the listener
		// name and the original text. Either way the result becomes the last error.
		if( !( t instanceof DetailedException ) )
			t = makeDetailedException( 3258, _listenerNodeName.getFullName(), t.toString(), t );

		_lastError = t;

		ErrorManager.put( t, _listenerNodeName.getFullName() );
	}
	
	/**
	 * Handle a recoverable exception.
	 * Do any recovery here so that the listener can properly restart. 
	 * 
	 * Default behavior is to do nothing for recovery.
	 * 
	 * @param t the throwable to be recovered from
	 * @throws DetailedException
	 */
	protected void handleRecoverableException( Throwable t ) throws DetailedException
	{
		// Default does nothing.
	}

	public void execute()
	{
		ListenerNode listenerNode = null;
		InvokeStateAuditRuntime isar = null;

		try
		{
			// Setup an invoke state for this execution thread.
			isar = new InvokeStateAuditRuntime();

			listenerNode = getListenerNode();

			try
			{
				int maxFailures = listenerNode.getRetryMaxFailures();
				_lastError = null;

				setup();
				resetRetryCount();

				while( true )
				{
					try
					{
						runListener();
						// A normal return means the node was cancelled. The flag is cleared so
						// that a later start is not cancelled at once.
						listenerNode.resetCancel();
						break;
					}
					catch( Throwable rlError )
					{
						ARTJLog.inLiveLogInfo( 1502, "error while running listener " +_listenerNodeName + "error=" + rlError.getMessage() );
						// Only ISRuntimeException and AdapterConnectionException are retried. Any
						// other throwable is fatal and disables the node. With maxFailures = 3,
						// the fourth consecutive retryable failure becomes fatal with code 3257.
						if( ( rlError instanceof ISRuntimeException ) || ( rlError instanceof AdapterConnectionException ) )
						{
							_retryCount++;
							
							if( _retryCount > maxFailures )
								throw( makeDetailedException( 3257, _listenerNodeName.getFullName(), rlError.toString(), rlError ) );
							else
							{
								ARTJLog.inLiveLogInfo( 1502, "retry running listener after error, listener=" + _listenerNodeName + " retryCount=" + _retryCount + ", maxFailures=" + maxFailures );

								// The listener is shut down before the retry so that the next
								// runListener() call starts it up from scratch.
								doShutdown();
								handleRecoverableException( rlError );
								
								int retryInterval = listenerNode.getSecondsBetweenRetries();
								ARTJLog.inLiveLogInfo( 1502, "listener=" + _listenerNodeName + ", retryInterval=" + retryInterval );
								// The setting is in seconds, so 5 becomes a 5000 ms sleep.
								Thread.sleep( retryInterval * 1000 );
							}
						}
						else
							throw rlError;
					}
				}
			}//end inner 
			catch( Throwable t )
			{
				handleFatalException( t );

				//disable the listener node, due to an error
				listenerNode.setAsDisabledOnFailure();
			}
			finally
			{
				// This runs on every exit, including after retries that already shut the listener
				// down, so listenerShutdown() may be called more than once.
				doShutdown();

				listenerNode.execCompleted();

				try
				{
					cleanup();
				}
				catch( Throwable t )
				{
					handleFatalException( t );
				}
			}
		}//end outer
		catch( Throwable t )
		{
			handleFatalException( t );
		}
		finally
		{
			if( isar != null )
				isar.close();
		}
	}

	protected void doShutdown()
	{
		ARTJLog.inLiveLogInfo( 1502, "shutdown listener=" + _listenerNodeName );

		boolean isTranStarted = false;
		
		// If the transaction cannot be started, the error is reported and listenerShutdown() still
		// runs. Commit and rollback are used only when a transaction really began.
		try
		{
			beginTransaction();
			isTranStarted = true;
		}
		catch( Throwable t )
		{
			ErrorManager.put( t, _listenerNodeName.getFullName() );
		}

		try
		{
			listenerShutdown();

			if( isTranStarted )
			{
				commit();
			}
		}
		catch( Throwable t )
		{
			ARTJLog.inLiveLogInfo( 1502, "error while shutdown listener=" + _listenerNodeName + ", error=" + t.getMessage() );
			
			ErrorManager.put( t, _listenerNodeName.getFullName() );

			if( isTranStarted )
			{
				try
				{
					rollback();
				}
				catch( Throwable t2 )
				{
					ErrorManager.put( t2, _listenerNodeName.getFullName() );
				}
			}
		}
		
		ARTJLog.inLiveLogInfo( 1502, "shutdown completed for listener=" + _listenerNodeName );
	}

	public void setup() throws ResourceException
	{
		// The statistics are sized by the number of notifications registered at setup time. Later
		// registrations do not resize them.
		_statistics = new ListenerNodeStatistics( getRegisteredNotifications().size() );

		//wait for the package to load
		getListenerNode().waitUntilPackageLoaded();
	}

	public void initialize()
	{
		try
		{
			// Failures from the lifecycle event are ignored.
			notifyEvent( 2 );
		}
		catch( DetailedException de )
		{
		}
	}

	/**
	 * Hook run after the listener has stopped; the default does nothing.
	 */
	protected void cleanup()
	{
	}

	public abstract void notifyEvent( int lifecycleEvent ) throws DetailedException;

	public void discoverParameters( AdapterParameters adapterParameters ) throws AdapterException
	{
		adapterParameters.discoverParameters( this, WmNotificationListener.class );
	}

	public void logDebugPlus( int code, String param1, String param2 )
	{
		int plus = 1;
		int facility = 115;

		ARTJLog.logDebugPlus( plus, code, facility, param1, param2 );
	}

	public Throwable getLastError()
	{
		return( this._lastError );
	}
	
	public String getLastErrorMessage()
	{
		if( _lastError == null )
			return( null );
		
		String msg = _lastError.getMessage();
		// Falls back to toString() for exceptions that carry no message.
		if( msg == null )
			msg = _lastError.toString();
		
		return( msg );
	}
	
	protected void logDebugPlusNamed( int code )
	{
		ARTJLog.logDebugPlus( 1, code, 115, new String[] { (_listenerNodeName == null) ? "???" : _listenerNodeName.toString() } );
	}

	protected void logDebugPlusNamed( int code, String what )
	{
		ARTJLog.logDebugPlus( 1, code, 115, new String[] { what, (_listenerNodeName == null) ? "???" : _listenerNodeName.toString() } );
	}
	
	protected void logCallback( String what )
	{
		logDebugPlusNamed( 3700, what );
	}

	public abstract void registerResourceDomain( WmAdapterAccess access ) throws AdapterException;

	public abstract ResourceDomainValues[] adapterResourceDomainLookup( String serviceName, String resourceDomainName, String[][] values ) throws AdapterException;

	public ResourceDomainValues[] adapterTreeViewResourceDomainLookup( String serviceName, String resourceDomainName, String currentNode, boolean currentNodeChildrenLookup ) throws AdapterException
	{
		return( null );
	}

	/**
	 * Delegates to the four-argument lookup for metadata version 0; other versions get no values.
	 */
	public ResourceDomainValues[] adapterTreeViewResourceDomainLookup( String serviceName, String resourceDomainName, String currentNode, boolean currentNodeChildrenLookup, int metadataVersion ) throws AdapterException
	{
		// Only version 0 falls back to the four-argument lookup. Other versions get an empty array
		// rather than null.
		if( metadataVersion == 0 )
			return( adapterTreeViewResourceDomainLookup( serviceName, resourceDomainName, currentNode, currentNodeChildrenLookup ) );

		return( new ResourceDomainValues[0] );
	}

	public abstract Boolean adapterCheckValue( String serviceName, String resourceDomainName, String[][] values, String key ) throws AdapterException;

	/** 
	 * Looks up and caches the listener node for this listener.
	 * @return the listener node for this listener instance
	 */
	private ListenerNode _listNode;

	/**
	 * The first lookup is cached, including a null result. initListenerNodeProperties() must have
	 * run first, because the name is needed for the lookup.
	 */
	public ListenerNode getListenerNode() throws DetailedException
	{
		if( _listNode == null )
		{
			ListenerManager listMgr = ListenerManager.getManager();
			String listName = _listenerNodeName.toString();

			_listNode = listMgr.getListenerNode( listName );
		}
		return( _listNode );
	}

	protected DetailedException makeDetailedException( int minorCode, String what1, String what2, Throwable ex )
	{
		return( new DetailedException( 115, minorCode, new String[] { what1, what2 }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", ex ) );
	}

	protected DetailedException makeDetailedException( int minorCode, String what, Throwable ex )
	{
		return( new DetailedException( 115, minorCode, new String[] { what }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", ex ) );
	}

	protected DetailedException makeDetailedException( int minorCode, String what )
	{
		return( new DetailedException( 115, minorCode, new String[] { what }, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle" ) );
	}

	protected DetailedException makeDetailedException( int minorCode )
	{
		return( new DetailedException( 115, minorCode, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle" ) );
	}

	/**
	 * Start a transaction in the resource.
	 * @exception ResourceException if a failure occurs
	 */
	protected abstract void beginTransaction() throws ResourceException;

	/**
	 * Check if a transaction is already being done in the resource.
	 * @exception ResourceException if a failure occurs
	 */
	protected abstract void checkTransaction() throws ResourceException;

	protected NotificationEvent createNotificationEvent( Object data )
	{
		return( new NotificationEvent( data ) );
	}

	/**
	 * Commit a transaction in the resource.
	 * @exception ResourceException if a failure occurs
	 */
	protected abstract void commit() throws ResourceException;

	/**
	 * Rollback a transaction in the resource.
	 * @exception ResourceException if a failure occurs
	 */
	protected abstract void rollback() throws ResourceException;
}
