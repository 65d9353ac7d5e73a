/*
 * Checks how WmAsynchronousNotification delivers a record for a registered NotificationNode.
 * Without JMS settings it publishes through DispatchFacade. With a JMS alias it sends through
 * ProducerFacade, or through a send service when the system property is true. Each delivery adds
 * one EventBus event keyed by the node name and carrying the record's IData. An optional message
 * id is appended to the node UUID. Facades and the event bus keep lists across tests, so
 * assertions compare with sizes taken before each call.
 */
package com.wm.adk.notification;

import static org.junit.Assert.*;

import com.wm.adk.cci.record.WmRecord;
import com.wm.adk.error.AdapterConnectionException;
import com.wm.adk.error.AdapterException;
import com.wm.adk.metadata.ComplexMetadata;
import com.wm.adk.metadata.PipelineRecordProperties;
import com.wm.app.b2b.server.EventBus;
import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.UserManager;
import com.wm.app.b2b.server.dispatcher.DispatchFacade;
import com.wm.app.b2b.server.dispatcher.DispatchFacade.Published;
import com.wm.app.b2b.server.jms.producer.ProducerFacade;
import com.wm.app.b2b.server.jms.producer.ProducerFacade.Sent;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSRecord;
import com.wm.pkg.art.ns.NotificationManager;
import com.wm.pkg.art.ns.NotificationNode;
import java.util.List;
import java.util.Locale;
import javax.resource.ResourceException;
import org.junit.Test;

public class WmAsynchronousNotificationTest {

    /**
     * When this property is true, JMS delivery goes through a send service that leaves
     * Administrator as the current user with a session; it still appears in ProducerFacade's sent
     * list.
     */
    private static final String SEND = "watt.art.notification.jmsSend.usePublicService";
    /**
     * One record shared by a test's notifications; node() rewrites its k value with each node
     * name.
     */
    private final WmRecord rec = WmRecord.create();
    private NotificationNode node;

    /**
     * Builds a node, document and service named from name under h67b and keeps it in node for
     * later assertions; it does not register the node.
     */
    private NotificationNode node(String name) {
        node = new NotificationNode("h67b:" + name, "h67b:" + name + "Doc", "h67b:" + name + "Svc");
        rec.put("k", name);
        return node;
    }

    private WmAsynchronousNotification notif(String name, boolean jms) {
        NotificationManager.getManager().addNotificationNode(node(name));
        if (jms) node.setJMS("h67alias", "h67queue", "2");
        return notif();
    }

    /**
     * Binds the anonymous subclass to whatever node currently holds, so node must be set first.
     */
    private WmAsynchronousNotification notif() {
        WmAsynchronousNotification n = new WmAsynchronousNotification() {};
        n.initNotificationNodeProperties(node);
        return n;
    }

    private static <T> T last(List<T> l) {
        return l.get(l.size() - 1);
    }

    private static Object get(IData d, String key) {
        IDataCursor c = d.getCursor();
        Object v = IDataUtil.get(c, key);
        c.destroy();
        return v;
    }

    /**
     * Exactly one event was added since before, whose value is the record's own IData and whose
     * key is the node's full name.
     */
    private void assertEvent(int before) {
        assertEquals(before + 1, EventBus.getEvents().size());
        assertSame(rec.getIData(), last(EventBus.getEvents()).getValue());
        assertEquals(node.getNSName().getFullName(), last(EventBus.getEvents()).getKey());
    }

    private void assertSent(String id, int events) {
        Sent s = last(ProducerFacade.getSent());
        assertEquals("h67alias", s.alias());
        assertEquals("h67queue", s.destinationName());
        assertEquals(2, s.destinationType());
        assertFalse(s.useCSQ());
        assertSame(rec.getIData(), get(s.body(), "data"));
        // Without an id no uuid property is sent; with one it is the node UUID followed by the id.
        assertEquals(id == null ? null : node.getUUID() + id, get(s.properties(), "uuid"));
        assertEvent(events);
    }

    @Test
    public void publishesToDispatcherWithAndWithoutId() throws Exception {
        int events = EventBus.getEvents().size();
        notif("disp", false).doNotify(rec);
        Published p = last(DispatchFacade.getPublished());
        assertEquals("h67b:dispDoc", p.document().getFullName());
        assertNull(p.uuid());
        assertSame(rec.getIData(), p.data());
        assertFalse(p.local());
        assertEvent(events);
        NotificationManager.getManager().addNotificationNode(node("dispId"));
        // setLocalPublish makes the dispatch publish local.
        node.setLocalPublish(true);
        notif().doNotify(rec, "m1");
        p = last(DispatchFacade.getPublished());
        assertEquals("h67b:dispIdDoc", p.document().getFullName());
        assertEquals(node.getUUID() + "m1", p.uuid());
        assertSame(rec.getIData(), p.data());
        assertTrue(p.local());
        assertEvent(events + 1);
    }

    @Test
    public void publishesToJmsThroughProducer() throws Exception {
        int events = EventBus.getEvents().size(), published = DispatchFacade.getPublished().size();
        notif("jms", true).doNotify(rec);
        assertSent(null, events);
        assertEquals(published, DispatchFacade.getPublished().size());
    }

    @Test
    public void publishesToJmsThroughSendService() throws Exception {
        InvokeState prior = InvokeState.getCurrentState();
        // A fresh InvokeState is installed so the user and session set by the send-service path
        // can be checked; the finally block restores the prior state and clears the property.
        InvokeState.setCurrentState(new InvokeState());
        System.setProperty(SEND, "true");
        try {
            int events = EventBus.getEvents().size();
            notif("send", true).doNotify(rec, "s1");
            assertSent("s1", events);
            assertSame(UserManager.getUser("Administrator"), InvokeState.getCurrentUser());
            assertNotNull(InvokeState.getCurrentSession());
        } finally {
            System.clearProperty(SEND);
            InvokeState.setCurrentState(prior);
        }
    }

    @Test
    public void duplicateIdTakenAsSuccessOnEachPath() throws Exception {
        for (String path : new String[] {"dupDisp", "dupJms", "dupSend"}) {
            boolean jms = !path.equals("dupDisp");
            WmAsynchronousNotification n = notif(path, jms);
            if (path.equals("dupSend")) System.setProperty(SEND, "true");
            try {
                // The first call with id d delivers. Repeating it delivers nothing on any of the
                // three paths but still adds one event. A new node with the same id delivers
                // again, because the uuid combines node UUID and id.
                n.doNotify(rec, "d");
                int events = EventBus.getEvents().size();
                int pub = DispatchFacade.getPublished().size(), sent = ProducerFacade.getSent().size();
                n.doNotify(rec, "d");
                assertEquals(path, pub, DispatchFacade.getPublished().size());
                assertEquals(path, sent, ProducerFacade.getSent().size());
                assertEvent(events);
                notif(path + "B", jms).doNotify(rec, "d");
                assertEquals(path, pub + sent + 1,
                        DispatchFacade.getPublished().size() + ProducerFacade.getSent().size());
            } finally {
                System.clearProperty(SEND);
            }
        }
    }

    @Test
    public void messageIdLongerThanLimitRejected() throws Exception {
        WmAsynchronousNotification n = notif("len", false);
        // The limit applies to the id alone: 64 characters pass and appear after the UUID, while
        // 65 are rejected with code 116.3108, no publish and no event.
        assertEquals(64, n.adapterMaxMessageIdLen());
        n.doNotify(rec, "x".repeat(64));
        assertEquals(node.getUUID() + "x".repeat(64), last(DispatchFacade.getPublished()).uuid());
        int events = EventBus.getEvents().size(), pub = DispatchFacade.getPublished().size();
        AdapterException e = assertThrows(AdapterException.class, () -> n.doNotify(rec, "y".repeat(65)));
        assertEquals("116.3108", e.getErrorCode());
        assertEquals(pub, DispatchFacade.getPublished().size());
        assertEquals(events, EventBus.getEvents().size());
    }

    @Test
    public void nullArgumentsRejected() {
        WmAsynchronousNotification n = notif("null", false);
        int events = EventBus.getEvents().size(), pub = DispatchFacade.getPublished().size();
        // A null record or null id throws IllegalArgumentException before any publish or event.
        assertThrows(IllegalArgumentException.class, () -> n.doNotify(null));
        assertThrows(IllegalArgumentException.class, () -> n.doNotify(null, "a"));
        assertThrows(IllegalArgumentException.class, () -> n.doNotify(rec, null));
        assertEquals(pub, DispatchFacade.getPublished().size());
        assertEquals(events, EventBus.getEvents().size());
    }

    @Test
    public void missingNodeOrBadJmsTypeFails3010() {
        // This node is built but never registered, so its notification fails. A JMS destination
        // type given as queue instead of a number like 2 fails with the same code. Neither adds an
        // event.
        node("missing");
        WmAsynchronousNotification missing = notif();
        WmAsynchronousNotification badType = notif("badType", false);
        node.setJMS("a", "q", "queue");
        int events = EventBus.getEvents().size();
        assertEquals("116.3010", assertThrows(AdapterException.class, () -> missing.doNotify(rec)).getErrorCode());
        assertEquals("116.3010", assertThrows(AdapterException.class, () -> missing.doNotify(rec, "a")).getErrorCode());
        assertEquals("116.3010", assertThrows(AdapterException.class, () -> badType.doNotify(rec)).getErrorCode());
        assertEquals(events, EventBus.getEvents().size());
    }

    @Test
    public void configureIOPropertiesPassesOnlyConnectionErrors() throws Exception {
        PipelineRecordProperties out = new PipelineRecordProperties(new NSRecord("out"));
        ResourceException[] thrown = new ResourceException[1];
        PipelineRecordProperties[] got = new PipelineRecordProperties[1];
        // setDocumentProperties is overridden to record its argument and throw whatever thrown
        // currently holds.
        WmAsynchronousNotification n = new WmAsynchronousNotification() {
            @Override
            protected void setDocumentProperties(PipelineRecordProperties p) throws ResourceException {
                got[0] = p;
                throw thrown[0];
            }
        };
        thrown[0] = new AdapterConnectionException("b", "116.1", null, null, null);
        // A connection exception is swallowed after setDocumentProperties has received the output
        // properties, while any other AdapterException propagates as the same object.
        n.configureIOProperties(null, out);
        assertSame(out, got[0]);
        thrown[0] = new AdapterException("b", "116.2", null, null, null);
        assertSame(thrown[0], assertThrows(AdapterException.class, () -> n.configureIOProperties(null, out)));
    }

    @Test
    public void populateMetadataDropsFullPipeline() throws Exception {
        ComplexMetadata md = new ComplexMetadata();
        md.setPassFullPipeline(true);
        // populateMetadata turns pass-full-pipeline off even when it was set beforehand.
        notif("md", false).populateMetadata(md, Locale.ROOT);
        assertFalse(md.isPassFullPipeline());
    }
}
