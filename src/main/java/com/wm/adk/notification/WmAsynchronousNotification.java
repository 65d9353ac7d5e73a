/*
 * Publishes adapter notification records asynchronously, either to JMS or through the dispatcher,
 * and then hands the record's data to the event bus. Each doNotify call validates its input, asks
 * the notification node whether it is configured for JMS, and picks the producer path when it is
 * and the dispatcher path otherwise. A caller-supplied message id is prefixed with the inherited
 * _UUID to form the published key, so its length is capped to leave room for that prefix.
 * Duplicate-message failures are logged and swallowed; other publishing failures become an
 * AdapterException with code 3010, which also skips the event bus step.
 */
package com.wm.adk.notification;

import com.wm.adk.cci.record.WmRecord;
import com.wm.adk.error.AdapterConnectionException;
import com.wm.adk.error.AdapterException;
import com.wm.adk.metadata.ComplexMetadata;
import com.wm.adk.metadata.PipelineRecordProperties;
import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.ServiceThread;
import com.wm.app.b2b.server.Session;
import com.wm.app.b2b.server.UserManager;
import com.wm.app.b2b.server.dispatcher.DispatchFacade;
import com.wm.app.b2b.server.dispatcher.exceptions.DupeMsgException;
import com.wm.app.b2b.server.dispatcher.exceptions.PersistenceException;
import com.wm.app.b2b.server.indoubtresolver.jdbc.MessageHistoryJDBCHandler;
import com.wm.app.b2b.server.jms.JMSSubsystemException;
import com.wm.app.b2b.server.jms.ResourceUnavailableException;
import com.wm.app.b2b.server.jms.producer.ProducerFacade;
import com.wm.app.store.TSDupeMsgException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.data.ValuesEmulator;
import com.wm.lang.ns.NSName;
import com.wm.pkg.art.isproxy.Config;
import com.wm.pkg.art.log.ARTJLog;
import com.wm.pkg.art.ns.NotificationManager;
import com.wm.pkg.art.ns.NotificationNode;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.resource.ResourceException;

abstract public class WmAsynchronousNotification extends WmNotification {

    /**
     * Number of characters reserved for internal use.
     */
    public static final int ART_RESERVED_MSG_ID_CHARS = 36; // strlen( UUID );

    /**
     * Returns the JMS details of the subject notification node, or null if it
     * is not configured to publish to JMS.
     * @return
     * @throws AdapterException
     */
    private  Map<String,Object> getJMSDetails() throws AdapterException {

        // jmsDetails stays null for a node without JMS, and doNotify reads that null as the signal
        // to publish through the dispatcher.
        boolean isJMSConfigured = false;
        Map<String,Object> jmsDetails = null;

        // extract JMS details from the notification node
        try {
            NotificationManager nm = NotificationManager.getManager();
            NotificationNode node = nm.getNotificationNode(_notificationNodeName.getFullName());
            // A missing node makes this call throw, and the catch below wraps that failure like
            // any other lookup error.
            isJMSConfigured = node.isJMSConfigured();

            if(!isJMSConfigured) {
                return jmsDetails;
            }

            String destinationType = node.getJMSDestinationType();
            jmsDetails = new HashMap<String,Object>();
            jmsDetails.put("ConnectionAliasName", node.getJMSConnectionAliasName());
            jmsDetails.put("DestinationName", node.getJMSDestinationName());
            // The type is stored as an Integer; publishToProducer turns it back into a string and
            // parses it again, so a non-numeric type fails here instead.
            jmsDetails.put("DestinationType", Integer.valueOf(destinationType.toString()));
            return jmsDetails;

        }catch(Throwable t){
            // Any Throwable from the lookup, checked or not, surfaces to doNotify as code 3010
            // naming the node.
            String[] args = { _notificationNodeName.getFullName(), t.getMessage() };
            throw new AdapterException( 116,
                    3010,
                    args, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, t );

        }

    }

    public void doNotify( WmRecord rec ) throws IllegalArgumentException, AdapterException {


        // A null record is rejected before the node lookup or any publish.
        if( rec == null ) {
            throw new IllegalArgumentException();
        }

        // The node is looked up again on every call, so a changed JMS setting applies from the
        // next notification on.
        Map<String,Object> jmsDetails = getJMSDetails();

        // publish to JMS Trigger
        if(jmsDetails != null){
            publishToProducer(rec, null, jmsDetails);
        }else{	// publish to dispatcher
            publishToDispatcher(rec, null );
        }

        // Now, lets handle the event bus
        IData idata = rec.getIData();
        // Only reached after the publish succeeded or a duplicate was swallowed; a rethrown
        // failure skips the event bus.
        sendEventToEventBus(idata);
    }

    public void doNotify( WmRecord rec, String msgID ) throws IllegalArgumentException, AdapterException {

        // Unlike the single-argument variant, this one requires an id, since the id becomes part
        // of the published key.
        if( msgID == null ) {
            throw new IllegalArgumentException();
        }

        if( rec == null ) {
            throw new IllegalArgumentException();
        }

        // Make sure the msgID isn't too long

        int adapterMax = adapterMaxMessageIdLen();
        // The limit comes from adapterMaxMessageIdLen; if the column held 100 characters, the
        // limit would be 64 and a 65-character id would be rejected here.
        if( msgID.length() > adapterMax ) {

            // Code 3108 reports both the id and the limit, and nothing is published.
            throw new AdapterException( 116,
                    3108,
                    new String[] { msgID, Integer.toString( adapterMax ) }, 
                    "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, null );
        }

        Map<String,Object> jmsDetails = getJMSDetails();

        // publish to JMS Trigger
        if(jmsDetails != null){
            publishToProducer(rec, msgID, jmsDetails);
        }else{	// publish to dispatcher
            publishToDispatcher(rec, msgID );
        }

        // Now, lets handle the event bus
        IData idata = rec.getIData();
        sendEventToEventBus(idata);
    }

    private void invokeService( WmRecord rec, String msgID )
    throws AdapterException
    {
        IData input = rec.getIData();

        // Puts the id under MessageId in the record's IData before the inherited _serviceName is
        // invoked with it.
        ValuesEmulator.put( input, "MessageId", msgID );
        NSName serviceName = super._serviceName;

        try {
            Service.doInvoke( serviceName, input );
        } catch( Exception ex ) {
            // Any invocation failure is wrapped with code 3143, naming the service and the node,
            // and the input is attached.
            throw new AdapterException( 116,
                    3143,
                    new String[] { serviceName.getFullName(), 
                    _notificationNodeName.getFullName() },
                    "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", input, ex );
        }
    }

    /**
     * 
     * @return the maximum number of characters the developer can set an id.
     */
    public int adapterMaxMessageIdLen()
    {
        int maxMsgIdLen = MessageHistoryJDBCHandler.UUID_COLUMN_SIZE;
        // Subtracts the 36 characters the _UUID prefix takes in the stored key, so prefix plus id
        // still fits the column.
        return maxMsgIdLen - ART_RESERVED_MSG_ID_CHARS;
    }

    @Override
    public final String inputRecordName() {
        // No input document is declared for these notifications.
        return null;
    }

    @Override
    public final String outputRecordName() {
        // The published document's node name doubles as the output record name.
        return _pubRecNodeName.getNodeName().toString();
    }

    protected  void setDocumentProperties(PipelineRecordProperties properties) throws ResourceException {
        // This version only logs; subclasses override it to fill the output document properties.
        ARTJLog.debugPlus( 5, 1111, new String[] {"setDocumentProperties", nodeNameOrUnknown() } );
    }

    @Override
    public  void configureIOProperties(PipelineRecordProperties input, PipelineRecordProperties output) throws ResourceException {
        try {
            // AdapterConnectionException is swallowed so metadata can be configured without a live
            // connection; other ResourceExceptions propagate.
            setDocumentProperties(output);
        } catch(AdapterConnectionException ace) {
            // connection errors are ignored here
        }
    }

    @Override
    public final void populateMetadata( ComplexMetadata md, Locale l ) 
    throws ResourceException
    {
        super.populateMetadata( md, l );
        // Only the declared fields are passed on, not the whole pipeline.
        md.setPassFullPipeline( false );
    }


    private void publishToDispatcher( WmRecord data, String msgID ) throws AdapterException {
        try {
            // Log code 3505 marks the start of a publish, with "???" for a missing node name and a
            // blank for a missing id.
            ARTJLog.logDebugPlus( 1, 3505,
                    116, new String[] {
                    _notificationNodeName == null ? "???" : _notificationNodeName.getFullName(),
                            msgID == null ? " " : msgID, _UUID } );

            if( msgID == null ) {
                DispatchFacade.publish( _pubRecNodeName, data.getIData(), _localPublish );
            } else {
                // With _UUID "U" and msgID "42", the key published is "U42"; without an id the
                // dispatcher gets no key at all.
                DispatchFacade.publish( _pubRecNodeName, _UUID + msgID, data.getIData(), _localPublish );
            }
        } catch( DupeMsgException dme ) {
            // A duplicate id counts as already published: it is logged with code 3506 and the
            // method returns normally.
            ARTJLog.logDebugPlus( 1, 3506,
                    116, new String[] {
                    _notificationNodeName == null ? "???" : _notificationNodeName.getFullName(),
                            msgID == null ? " " : msgID, _UUID } );
        } catch( Throwable t ) {
            boolean eatit = false;
            if( t instanceof PersistenceException ) {
                // A duplicate can also arrive wrapped by the persistence layer; a wrapped
                // TSDupeMsgException gets the same duplicate handling.
                Throwable t2 = ((PersistenceException) t).getWrappedException();
                if( t2 != null && t2 instanceof TSDupeMsgException ) {
                    eatit = true;
                    ARTJLog.logDebugPlus( 1, 3506,
                            116, new String[] {
                            _notificationNodeName == null ? "???" : _notificationNodeName.getFullName(),
                                    msgID == null ? " " : msgID, _UUID } );
                }
            }

            if( !eatit ) {

                // Everything not recognised as a duplicate is rethrown as code 3010 with the
                // original cause kept.
                String[] args = {_notificationNodeName.getFullName(), t.getMessage()};
                throw new AdapterException( 116,
                        3010, 
                        args, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, t );
            }
        }
    }

    private void publishToProducer( WmRecord data, String msgID, Map<String,Object> jmsDetails ) throws AdapterException {
        try {
            ARTJLog.logDebugPlus( 1, 3505,
                    116, new String[] {
                    _notificationNodeName == null ? "???" : _notificationNodeName.getFullName(),
                            msgID == null ? " " : msgID, _UUID } );

            // The keys match those written by getJMSDetails; a missing key would fail here and be
            // wrapped by the final catch.
            String aliasName = jmsDetails.get("ConnectionAliasName").toString();
            String destinationName = jmsDetails.get("DestinationName").toString();
            int destinationType = Integer.valueOf(jmsDetails.get("DestinationType").toString()).intValue();
            IData header = null;
            IData properties = null;
            IData body = null;
            IDataCursor propertiesCur = null, bodyCur = null;

            // The header stays empty, the properties get a uuid only when an id is given, and the
            // body carries the record under "data".
            header = IDataFactory.create();
            properties = IDataFactory.create();
            body = IDataFactory.create();
            bodyCur = body.getCursor();
            propertiesCur = properties.getCursor();
            try {

                bodyCur.first();

                if( msgID != null) {
                    propertiesCur.first();
                    IDataUtil.put( propertiesCur, "uuid", _UUID + msgID );
                }

                IDataUtil.put(bodyCur, "data", data.getIData() );
            } finally {
                // The cursors are destroyed in finally, so they are released even when a put
                // fails.
                propertiesCur.destroy();
                bodyCur.destroy();
            }
            // Boolean.valueOf gives false for an absent property, so a direct ProducerFacade send
            // is the default.
            Boolean useJmsSend = Boolean.valueOf(Config.getProperty("watt.art.notification.jmsSend.usePublicService"));
            boolean useCSQ = Boolean.valueOf(Config.getProperty("watt.art.notification.publishToJMS.useCSQ"));

            if(useJmsSend){
                // This path goes through the pub.jms:send service instead of calling the producer
                // directly.
                sendToJMSProducer(aliasName, destinationName, destinationType, header, properties, body, useCSQ);
            }else{

                if( msgID == null ) {
                    ProducerFacade.send(aliasName, destinationName, destinationType,header, properties, body, useCSQ );
                } else {
                    ProducerFacade.send(aliasName, destinationName, destinationType,header, properties, body, useCSQ );
                } 

            }

        } catch( ResourceUnavailableException rue ) {

            // Resource and JMS subsystem errors are wrapped at once, without the duplicate check
            // the final catch applies.
            String[] args = {_notificationNodeName.getFullName(), rue.getMessage()};
            throw new AdapterException( 116,
                    3010, 
                    args, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, rue );
        }catch( JMSSubsystemException jse ) {
            String[] args = {_notificationNodeName.getFullName(), jse.getMessage()};
            throw new AdapterException( 116,
                    3010, 
                    args, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, jse );

        }catch(Throwable t){
            boolean eatit = false;

            // Same duplicate rule as the dispatcher path, but there is no separate
            // DupeMsgException catch here.
            if( t instanceof PersistenceException ) {
                Throwable t2 = ((PersistenceException) t).getWrappedException();
                if( t2 != null && t2 instanceof TSDupeMsgException ) {
                    eatit = true;
                    ARTJLog.logDebugPlus( 1, 3506,
                            116, new String[] {
                            _notificationNodeName == null ? "???" : _notificationNodeName.getFullName(),
                                    msgID == null ? " " : msgID, _UUID } );
                }
            }

            if( !eatit ) {

                String[] args = {_notificationNodeName.getFullName(), t.getMessage()};
                throw new AdapterException( 116,
                        3010, 
                        args, "com.wm.pkg.art.i18n.resources.AdapterRuntimeResourceBundle", null, t );
            }
        } 
    }

    private void sendToJMSProducer(String aliasName, String destinationName, int destinationType,
            IData header, IData properties, IData body, boolean useCSQ)throws Exception {

        String serviceName = "pub.jms:send";

        NSName service = NSName.create(serviceName);
        IData pipeline = null;

        // The pipeline is laid out as the input of pub.jms:send, with the header, properties and
        // body nested under JMSMessage.
        pipeline		=	IDataFactory.create();
        IData JMSMessage = IDataFactory.create();

        ValuesEmulator.put( JMSMessage, "header", header);
        ValuesEmulator.put( JMSMessage, "properties", properties );
        ValuesEmulator.put( JMSMessage, "body", body);

        ValuesEmulator.put( pipeline, "connectionAliasName", aliasName);
        ValuesEmulator.put( pipeline, "destinationName", destinationName );
        ValuesEmulator.put( pipeline, "destinationType", Integer.valueOf(destinationType));
        ValuesEmulator.put( pipeline, "JMSMessage", JMSMessage);
        ValuesEmulator.put( pipeline, "useCSQ", Boolean.valueOf(useCSQ) ); 


        // A thread with no current user runs the send as the Administrator user, so the invoked
        // service has a user to run as.
        if (InvokeState.getCurrentUser() == null) {
            String userName = "Administrator";
            InvokeState.setCurrentUser(UserManager.getUser(userName));
        }

        if (InvokeState.getCurrentSession() == null) {
            // A session is created only when none exists, and it is named after the notification
            // node.
            Session session = new Session(" Session for ART Notificaiton : " + _notificationNodeName.getFullName());
            InvokeState.setCurrentSession(session);
        }


        try{//threadInvoke
            // The send runs on a service thread; getIData waits for its result, so the method
            // returns only after the service has finished.
            ServiceThread st = Service.doThreadInvoke(service, pipeline);
            st.getIData();

            return;
        }
        catch(Exception e)
        {
            throw e;
        }
    }
}
