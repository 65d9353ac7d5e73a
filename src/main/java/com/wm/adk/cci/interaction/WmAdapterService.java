package com.wm.adk.cci.interaction;

import com.wm.adk.cci.record.WmRecord;
import com.wm.adk.connection.WmManagedConnection;

import javax.resource.ResourceException;
import javax.resource.cci.InteractionSpec;

/**
 * The base of an adapter's services; WmInteraction runs one as its interaction spec.
 */
public abstract class WmAdapterService implements InteractionSpec {

	private static final long serialVersionUID = 1L;

	/**
	 * The connection the service runs on, or null.
	 */
	protected transient WmManagedConnection _connection = null;

	/**
	 * Keeps the connection the service runs on; null lets go of it.
	 */
	public void useConnection(WmManagedConnection connection) {
		_connection = connection;
	} // end useConnection(WmManagedConnection connection)


	/**
	 * @return the service's name in the log: its class name, unless a service says otherwise
	 */
	public String serviceName() {
		return getClass().getName();
	} // end serviceName()


	/**
	 * Runs the service.
	 *
	 * @return the service's output record
	 */
	public abstract WmRecord execute(WmManagedConnection connection, WmRecord input) throws ResourceException;

} // end class WmAdapterService
