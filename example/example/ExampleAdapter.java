/*
 * Runs the example adapter's steps in order from main, each printing what the library gives back:
 * typed reads on a WmRecord, StockService run through a WmConnection interaction, AdapterValues
 * applied to a Settings bean, a saved resource domain, a field's display type and facets, invoke
 * state set and reset, notifications published, and OrderListener draining its queue. The
 * notification and listener steps add their nodes to the managers before the notifications and
 * listener initialise from those nodes.
 */
package example;

import com.wm.adk.cci.connection.WmConnection;
import com.wm.adk.cci.record.WmRecord;
import com.wm.adk.error.AdapterException;
import com.wm.adk.metadata.AdapterValues;
import com.wm.adk.metadata.ContentType;
import com.wm.adk.metadata.PipelineFieldProperties;
import com.wm.adk.metadata.PipelineRecordProperties;
import com.wm.adk.metadata.ResourceDomainValues;
import com.wm.adk.notification.InLiveInvokeStateManager;
import com.wm.app.b2b.server.EventBus;
import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.ServerThread;
import com.wm.app.b2b.server.dispatcher.DispatchFacade;
import com.wm.app.b2b.server.jms.producer.ProducerFacade;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.ValuesEmulator;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.schema.datatypev2.Constraint;
import com.wm.lang.schema.datatypev2.Datatype;
import com.wm.pkg.art.ns.ListenerManager;
import com.wm.pkg.art.ns.ListenerNode;
import com.wm.pkg.art.ns.NotificationManager;
import com.wm.pkg.art.ns.NotificationNode;
import com.wm.util.Values;

import java.math.BigDecimal;
import java.util.Hashtable;

/**
 * An example adapter on the library, run on the stand-ins for the server and its runtime. Each
 * step prints what the library gives back; the stand-ins log to standard error.
 */
public class ExampleAdapter {

    public static void main(String[] args) throws Exception {
        System.out.println("== a record");
        WmRecord order = WmRecord.create();
        order.put("item", "bolt");
        order.put("quantity", 100);
        order.put("price", "2.50");
        order.put("note", new StringBuilder("handle with care"));
        // The quantity 100 is read as both int and long; if getBigDecimal gives 2.50 for the
        // string, BigDecimal keeps scale 2, so the product prints as 250.00.
        System.out.println("  " + order.keySet() + " quantity=" + order.getInt("quantity")
                + " price=" + order.getBigDecimal("price").multiply(BigDecimal.valueOf(order.getLong("quantity"))));
        // The note holds a StringBuilder rather than a number, so this int read is expected to
        // throw; the catch prints the AdapterException's code and message instead of ending main.
        try {
            order.getInt("note");
        } catch (AdapterException e) {
            System.out.println("  " + e.getErrorCode() + ": " + e.getMessage());
        }

        System.out.println("== a service over a connection");
        // StockService runs on this handle's StockConnection, where bolt has 120 in stock against
        // the 100 ordered, so the output holds inStock=120 and available=true. The cast is needed
        // because a CCI Interaction's execute is declared to return a Record.
        WmRecord stock = (WmRecord) new WmConnection(new StockConnection()).createInteraction().execute(new StockService(), order);
        System.out.println("  " + stock.entrySet());

        System.out.println("== adapter values applied to a bean");
        IData input = IDataFactory.create();
        // Every value goes in as a string; the keys name Settings properties, and timeouts.read
        // names read on the bean that getTimeouts returns.
        ValuesEmulator.put(input, "host", "stock.example");
        ValuesEmulator.put(input, "port", "8443");
        ValuesEmulator.put(input, "secure", "Y");
        ValuesEmulator.put(input, "timeouts.read", "3000");
        AdapterValues values = new AdapterValues();
        values.loadFromIData(input);
        Settings settings = new Settings();
        Hashtable<String, Boolean> wasSet = new Hashtable<String, Boolean>();
        values.setProperties(settings, wasSet, false);
        System.out.println("  " + settings + " (" + wasSet.size() + " set)");

        System.out.println("== a resource domain saved as IData");
        ResourceDomainValues items = new ResourceDomainValues("items", new String[] {"bolt", "nut"},
                new String[] {"Bolt", "Nut"}, null, new boolean[] {true, false});
        System.out.println("  " + items.saveAsIData());

        System.out.println("== a field's display type and facets");
        NSRecord document = new NSRecord("Order");
        NSField code = new NSField("code", NSField.FIELD_STRING, 0);
        Values hints = new Values();
        hints.put("field_password", "true");
        code.setHints(hints);
        // The printout reads these two constraints back through getMaxLength and getPattern, and
        // the password hint set above is compared with DT_PASSWORD there.
        code.setContentType(new Datatype("itemCode", "string", new Constraint(2, "8"), new Constraint(3, "[a-z]+")));
        document.addField(code);
        // getFieldProperties scans the record's fields by name and returns null when none matches,
        // so the field has to be added to the record first.
        PipelineFieldProperties field = new PipelineRecordProperties(document).getFieldProperties("code");
        ContentType type = field.getContentType();
        System.out.println("  displayType=" + field.getStringDisplayType() + " (password is " + PipelineFieldProperties.DT_PASSWORD
                + ") type=" + type.getName() + " base=" + type.getBaseName() + " maxLength=" + type.getMaxLength()
                + " pattern=" + type.getPattern()[0]);

        System.out.println("== the invoke state of a live user, and back");
        // The invoke-state calls run on a ServerThread, and main joins it so this step's lines
        // print before the notification step starts.
        ServerThread thread = new ServerThread(() -> {
            InLiveInvokeStateManager manager = new InLiveInvokeStateManager();
            manager.updateInvokeState("iLive:user1", "fld_acme_eu_stage07");
            InvokeState state = InvokeState.getCurrentState();
            System.out.println("  tenant=" + state.getTenantID() + " stage=" + state.getStageID() + " user=" + InvokeState.getCurrentUser()
                    + " iLiveUserID=" + InvokeState.getCurrentUser().getProperty("iLiveUserID"));
            manager.resetInvokeState();
            System.out.println("  after reset: tenant=" + InvokeState.getCurrentState().getTenantID() + " user=" + InvokeState.getCurrentUser());
        });
        thread.start();
        thread.join();

        System.out.println("== a notification published");
        NotificationNode lowNode = new NotificationNode("stock:lowStock", "stock.docs:LowStock", "stock:lowStockService");
        // The node goes into the NotificationManager before the notification copies its names,
        // local-publish flag and UUID.
        NotificationManager.getManager().addNotificationNode(lowNode);
        LowStockNotification lowStock = new LowStockNotification();
        lowStock.initNotificationNodeProperties(lowNode);
        WmRecord low = WmRecord.create();
        low.put("item", "nut");
        low.put("inStock", 4);
        lowStock.doNotify(low, "nut-1");
        // Sent twice with the same ID, so the printout can compare the dispatcher's publish count
        // with the two notices.
        lowStock.doNotify(low, "nut-1");
        System.out.println("  dispatcher: " + DispatchFacade.getPublished().size() + " published for 2 notices of one ID");
        // Gives the node JMS settings, then notifies with no ID; the printout shows the sends, the
        // first one's destination and the event bus count.
        lowNode.setJMS("stockAlias", "lowStockQueue", "1");
        lowStock.doNotify(low);
        System.out.println("  JMS: " + ProducerFacade.getSent().size() + " sent to " + ProducerFacade.getSent().get(0).destinationName()
                + "; event bus: " + EventBus.getEvents().size() + " events");

        System.out.println("== a listener");
        ListenerNode listenerNode = new ListenerNode("stock:orders", 3, 0);
        ListenerManager.getManager().addListenerNode(listenerNode);
        NotificationNode orderNode = new NotificationNode("stock:orderNotification", null, null);
        NotificationManager.getManager().addNotificationNode(orderNode);
        OrderListener listener = new OrderListener();
        // OrderNotification.execute calls nodeName, which needs the name that
        // initNotificationNodeProperties sets, so both objects are initialised before
        // registration.
        listener.initListenerNodeProperties(listenerNode);
        OrderNotification orders = new OrderNotification();
        orders.initNotificationNodeProperties(orderNode);
        listener.registerNotification(orders);
        // order:bolt is supported and succeeds, order: is supported but its empty item yields
        // hadError true, and refund:nut fails OrderNotification.supports.
        listener.items.add("order:bolt");
        listener.items.add("order:");
        listener.items.add("refund:nut");
        new ServerThread(listener).start();
        // The queue empties when the listener takes its last item, not when it has handled it, so
        // main also cancels the node and waits on it before reading the counters.
        while (!listener.items.isEmpty()) {
            Thread.sleep(20);
        }
        listenerNode.cancel();
        listenerNode.waitForExecCompleted(5000);
        System.out.println("  " + listener.getStatistics() + " commits=" + listener.commits + " rollbacks=" + listener.rollbacks);
    }
}
