package com.wm.adk.connection;

/**
 * The base of an adapter's connection to its resource. An adapter extends it with what its
 * services need of the resource; WmConnection hands it to them.
 */
public abstract class WmManagedConnection {
} // end class WmManagedConnection
