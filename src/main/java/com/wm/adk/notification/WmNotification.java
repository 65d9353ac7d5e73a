package com.wm.adk.notification;

import com.wm.adk.metadata.ComplexMetadata;
import com.wm.adk.metadata.PipelineRecordProperties;
import com.wm.app.b2b.server.EventBus;
import com.wm.data.IData;
import com.wm.lang.ns.NSName;
import com.wm.pkg.art.ns.NotificationNode;

import java.util.Locale;

import javax.resource.ResourceException;

/**
 * The base of an adapter's notifications. It takes its names and publishing settings from its
 * notification node.
 */
public abstract class WmNotification
{
	protected NSName	_notificationNodeName = null;
	protected NSName	_serviceName = null;
	protected NSName	_pubRecNodeName = null;
	protected boolean	_localPublish = false;
	protected String	_UUID = null;

	/**
	 * Takes the names, the local-publish flag and the UUID of the given notification node.
	 */
	public void initNotificationNodeProperties( NotificationNode nodeObj )
	{
		_notificationNodeName = nodeObj.getNSName();
		_serviceName = nodeObj.getServiceName();
		_pubRecNodeName = nodeObj.getPublishableDocumentName();
		_localPublish = nodeObj.isLocalPublish();
		_UUID = nodeObj.getUUID();
	}

	/**
	 * @return the full name of the notification node
	 */
	public String nodeName()
	{
		return( _notificationNodeName.getFullName() );
	}

	/**
	 * @return the full name of the notification node, or "???" when it has not been set
	 */
	public String nodeNameOrUnknown()
	{
		return( ( _notificationNodeName == null ) ? "???" : nodeName() );
	}

	public abstract String inputRecordName();

	public abstract String outputRecordName();

	/**
	 * Configures the notification's input and output records; the default does nothing.
	 */
	public void configureIOProperties( PipelineRecordProperties input, PipelineRecordProperties output ) throws ResourceException
	{
	}

	/**
	 * Fills the notification's metadata; the default does nothing.
	 */
	public void populateMetadata( ComplexMetadata md, Locale l ) throws ResourceException
	{
	}

	/**
	 * Hands the data, with the notification node's name, to the server's event bus.
	 */
	public void sendEventToEventBus( IData data )
	{
		EventBus.send( nodeNameOrUnknown(), data );
	}
}
