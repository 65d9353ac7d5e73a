package com.wm.adk.cci.interaction;

import com.wm.adk.ADKGLOBAL;
import com.wm.adk.cci.connection.WmConnection;
import com.wm.adk.cci.record.WmRecord;
import com.wm.adk.connection.WmManagedConnection;
import com.wm.adk.error.AdapterException;
import com.wm.data.IData;
import com.wm.pkg.art.log.ARTJLog;

import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.Interaction;
import javax.resource.cci.InteractionSpec;
import javax.resource.cci.Record;
import javax.resource.cci.ResourceWarning;

/**
 * WmInteraction is used to facilitate calling an adapter service
 * over the connection it was created for.
 */
public class WmInteraction implements Interaction {

    /**
     * Null is accepted here; the failure only shows up later, when getManagedConnection throws
     * 114.530.
     */
    private WmConnection _CCIConnectionHandle = null;

    public WmInteraction(WmConnection connection) {
        // Set the connection handle.
    	_CCIConnectionHandle = connection;
        
    } // end WmInteraction(WmConnection connection)


    public Connection getConnection() {
        return _CCIConnectionHandle;
        
    } // end getConnection()


    public void close() {
	}
    
    /**
     * A convenience method for obtaining the ManagedConnection
     * (WmManagedConnection) currently associated with the
     * Interaction.
     *
     * @return Managed connection currently associated with this Interaction.
     * @exception ResourceException generic exception if operation failed.
     */
    protected WmManagedConnection getManagedConnection() throws ResourceException {
        WmManagedConnection conn = null;

        // Throws 114.530 both when there is no handle and when the handle has no managed
        // connection, so callers never receive null.
        if ((_CCIConnectionHandle != null) &&
            (conn = _CCIConnectionHandle.getManagedConnection()) != null) {

            return conn;
        }

        throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR,
                                   "114.530",
                                   null,
                                   null,
                                   null);
    } // end getManagedConnection()
    
    
    /**
     * Executes the adapter service given as the interaction spec on the
     * managed connection and returns its output record.
     */ 
    public Record execute(InteractionSpec interactionSpec, Record inputRec) throws ResourceException {
        try {
           	WmManagedConnection conn = getManagedConnection();

            // A spec that is not a WmAdapterService, or an input that is not a WmRecord, fails the
            // cast and is reported through the Throwable branch below as 114/505.
            WmAdapterService wmAdapterService = (WmAdapterService) interactionSpec;
           	wmAdapterService.useConnection(conn);
			
            long executionStartTime = System.currentTimeMillis();
            ARTJLog.inLiveLogInfo(1502, "service execution started: " + wmAdapterService.serviceName() + ", " + executionStartTime);
				
            try {
                return wmAdapterService.execute(conn, (WmRecord) inputRec);
            } finally {
                // Logs elapsed milliseconds: a start at 1000 and a finish at 1250 gives 250.
                ARTJLog.inLiveLogInfo(1502, "service execution completed: " + wmAdapterService.serviceName() + ", " + (System.currentTimeMillis() - executionStartTime));
                // Runs in finally so the service is detached from the connection even when execute
                // throws.
                wmAdapterService.useConnection(null);
			}
        } catch (ResourceException re) {
            throw re;
        } catch(Throwable t) {
            IData idata = null;

            // The input is attached to the exception only when it is an IData, which every
            // WmRecord is.
            if (inputRec instanceof IData) {
                idata = (IData) inputRec;
            }
            throw new AdapterException(114,
                                       505,
                                       new String[] {interactionSpec.getClass().getName()},
                                       ADKGLOBAL.getAdapterResourceBundleName(),
                                       idata,
                                       t);
        }

    } // end execute(InteractionSpec interactionSpec, Record inputRec)


    /**
     * This is not implemented; it always throws an AdapterException.
     */
    public boolean execute(InteractionSpec interactionSpec, Record inputRec, Record outputRec)
        throws ResourceException
    {
        throw new AdapterException(ADKGLOBAL.ERROR_RESOURCE_BUNDLE_MGR,
                                   "114.601",
                                   null,
                                   null,
                                   null);
    } // end execute(InteractionSpec interactionSpec, Record inputRec, Record outputRec)


    public void clearWarnings() {
    	// WmInteraction doesn't initialize any warnings so no need to clear
    } // end clearWarnings()


    public ResourceWarning getWarnings() {
        return null;
    } // end getWarnings()

} // end class WmInteraction
