package com.wm.adk.cci.connection;

import com.wm.adk.cci.interaction.WmInteraction;
import com.wm.adk.connection.WmManagedConnection;

import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionMetaData;
import javax.resource.cci.Interaction;
import javax.resource.cci.LocalTransaction;
import javax.resource.cci.ResultSetInfo;

/**
 * The CCI connection handle on a WmManagedConnection.
 */
public class WmConnection implements Connection {

	/**
	 * Null once the handle is closed.
	 */
	private WmManagedConnection _managedConnection;

	public WmConnection(WmManagedConnection managedConnection) {
		_managedConnection = managedConnection;
	} // end WmConnection(WmManagedConnection managedConnection)


	/**
	 * @return the managed connection, or null once the handle is closed
	 */
	public WmManagedConnection getManagedConnection() {
		return _managedConnection;
	} // end getManagedConnection()


	/**
	 * @return a new WmInteraction on this handle
	 */
	public Interaction createInteraction() {
		return new WmInteraction(this);
	} // end createInteraction()


	/**
	 * Lets go of the managed connection; interactions on this handle then fail with 114.530.
	 */
	public void close() {
		_managedConnection = null;
	} // end close()


	public LocalTransaction getLocalTransaction() {
		return null;
	} // end getLocalTransaction()


	public ConnectionMetaData getMetaData() {
		return null;
	} // end getMetaData()


	public ResultSetInfo getResultSetInfo() {
		return null;
	} // end getResultSetInfo()

} // end class WmConnection
