/*
 * Drives a notification listener end to end on a server thread, using a scripted listener L and
 * prefix-matching notifications N. Each test queues items or exceptions into L, which hands them
 * out one at a time from waitForData and cancels its node once the queue is empty. The run helper
 * registers the nodes, starts the thread and waits for the run to finish. The tests then compare
 * L's shared log of transaction calls with expected sequences, and check statistics, node state
 * and the errors recorded under the listener's name. The managers and ErrorManager are shared, and
 * each test uses a name of its own.
 */
package com.wm.adk.notification;

import static org.junit.Assert.*;

import com.wm.adk.error.AdapterConnectionException;
import com.wm.adk.metadata.AdapterParameters;
import com.wm.adk.metadata.ResourceDomainValues;
import com.wm.adk.metadata.WmAdapterAccess;
import com.wm.adk.metadata.WmDescriptor;
import com.wm.app.b2b.server.ISRuntimeException;
import com.wm.app.b2b.server.InvokeState;
import com.wm.app.b2b.server.ServerThread;
import com.wm.lang.ns.NSName;
import com.wm.pkg.art.error.DetailedException;
import com.wm.pkg.art.error.ErrorManager;
import com.wm.pkg.art.ns.*;
import java.util.*;
import java.util.concurrent.ConcurrentLinkedQueue;
import javax.resource.ResourceException;
import org.junit.Test;

public class WmNotificationListenerTest {
    static final ResourceDomainValues[] TREE = new ResourceDomainValues[1];
    static final ResourceException BAD = new ResourceException("bad");
    /**
     * S is the log of one startup: check, begin, the startup hook under Administrator, then
     * commit. D is one shutdown. Expected logs are built from them, so one restart shows as D
     * followed by S.
     */
    static final String S = "check,begin,startup:Administrator,commit,", D = "begin,shutdown,commit";

    static class L extends WmNotificationListener {
        /**
         * The test fills the queue before the thread starts and the listener thread drains it. The
         * log is appended on the listener thread and read by the test, hence the concurrent
         * collections.
         */
        final Queue<Object> items = new ConcurrentLinkedQueue<>();
        final List<String> log = Collections.synchronizedList(new ArrayList<>());
        public void fillWmDescriptor(WmDescriptor d, Locale l) {}
        public void listenerStartup() { log.add("startup:" + InvokeState.getCurrentUser().getName()); }
        public Object waitForData() throws ResourceException {
            Object o = items.poll();
            // An empty queue ends the run: cancelling the node stops the loop. The null return
            // still shows as a final "begin,commit" in each expected log.
            if (o == null) getListenerNode().cancel();
            // Queued exceptions are thrown as they are, so a test can script a failure at an exact
            // point in the stream.
            if (o instanceof ResourceException) throw (ResourceException) o;
            if (o instanceof RuntimeException) throw (RuntimeException) o;
            return o;
        }
        public void listenerShutdown() { log.add("shutdown"); }
        public void notifyEvent(int e) {}
        public void registerResourceDomain(WmAdapterAccess a) {}
        public ResourceDomainValues[] adapterResourceDomainLookup(String s, String r, String[][] v) { return null; }
        public ResourceDomainValues[] adapterTreeViewResourceDomainLookup(String s, String r, String c, boolean b) { return TREE; }
        public Boolean adapterCheckValue(String s, String r, String[][] v, String k) { return null; }
        protected void beginTransaction() { log.add("begin"); }
        protected void checkTransaction() { log.add("check"); }
        protected void commit() { log.add("commit"); }
        protected void rollback() { log.add("rollback"); }
        public int getPort() { return 0; }
        public void setPort(int p) {}
    }

    static class N extends WmListenerNotification {
        final String prefix;
        final L l;
        N(String prefix, L l) { this.prefix = prefix; this.l = l; }
        public String inputRecordName() { return null; }
        public String outputRecordName() { return null; }
        /**
         * With prefix matching, "" accepts every item. So in run(l, ..., "a", "") the second
         * notification takes whatever the first refuses.
         */
        public boolean supports(Object d) { return d.toString().startsWith(prefix); }
        public NotificationResults execute(NotificationEvent e) throws ResourceException {
            String d = (String) e.getData();
            l.log.add(prefix + ":" + d);
            if (d.equals("bad")) throw BAD;
            // A "lost" item returns a result flagged with a connection error, and the tests show
            // it rolled back and followed by a restart. Every other item except "bad" succeeds,
            // echoing its data.
            return new NotificationResults(d, d.equals("lost"), d.equals("lost") ? ace() : null);
        }
    }

    static AdapterConnectionException ace() { return new AdapterConnectionException("none", "1.2", null, null, null); }

    // prefix "-..." registers a disabled notification
    static ListenerNode run(L l, String name, int max, String... prefixes) throws Exception {
        // The listener node is named "h8:" + name, and each notification node is named "h8:" +
        // name + its index, which is how nn() finds them later.
        ListenerNode node = new ListenerNode("h8:" + name, max, 0);
        ListenerManager.getManager().addListenerNode(node);
        l.initListenerNodeProperties(node);
        for (int i = 0; i < prefixes.length; i++) {
            NotificationNode nn = new NotificationNode("h8:" + name + i, "h8:doc", "h8:svc");
            // A leading "-" marks a disabled notification. The dash is stripped, so "-" registers
            // a disabled catch-all with prefix "".
            nn.setEnabled(!prefixes[i].startsWith("-"));
            NotificationManager.getManager().addNotificationNode(nn);
            N n = new N(prefixes[i].replace("-", ""), l);
            n.initNotificationNodeProperties(nn);
            l.registerNotification(n);
        }
        // A ServerThread starts with an invoke state that has no user. The "startup:Administrator"
        // entry therefore shows the listener setting the user itself before listenerStartup.
        new ServerThread(l).start();
        long t = System.currentTimeMillis();
        l.waitForListenerToEnable();
        // Enabling must take under five seconds, and the whole run must then finish within another
        // five.
        assertTrue(System.currentTimeMillis() - t < 5000);
        assertTrue(node.waitForExecCompleted(5000));
        return node;
    }

    static NotificationNode nn(String name) { return NotificationManager.getManager().getNotificationNode("h8:" + name); }

    static List<Throwable> errors(String name) {
        List<Throwable> r = new ArrayList<>();
        // The error collection is also written from the listener thread, so it is walked under its
        // own lock.
        synchronized (ErrorManager.getErrors()) {
            for (Map.Entry<String, Throwable> e : ErrorManager.getErrors())
                if (e.getKey().equals("h8:" + name)) r.add(e.getValue());
        }
        return r;
    }

    static void stats(L l, int... counts) {
        ListenerNodeStatistics s = l.getStatistics();
        // Counts are given in the order registered, executing, succeeded, failed.
        assertArrayEquals(counts, new int[] {s.getRegistered(), s.getExecuting(), s.getSucceeded(), s.getFailed()});
    }

    @Test
    public void runsEachItemThroughFirstSupportingNotification() throws Exception {
        L l = new L();
        l.items.addAll(List.of("a1", "b", "bad"));
        ListenerNode node = run(l, "job", 1, "a", "");
        // a1 goes to the "a" notification, while b and bad fall through to the catch-all. bad
        // throws BAD, which is rolled back and recorded on job1 and under the listener's name. The
        // node stays enabled and the listener's last error stays unset.
        assertEquals(S + "begin,a:a1,commit,begin,:b,commit,begin,:bad,rollback,begin,commit," + D, String.join(",", l.log));
        stats(l, 2, 3, 3, 1);
        assertEquals(List.of(1, 0, 1, 1), List.of(nn("job0").getSucceeded(), nn("job0").getFailed(), nn("job1").getSucceeded(), nn("job1").getFailed()));
        assertSame(BAD, nn("job1").getLastError());
        assertEquals(List.of(BAD), errors("job"));
        assertTrue(node.isEnabled());
        assertNull(l.getLastError());
    }

    @Test
    public void unsupportedItemIsReportedAndRolledBack() throws Exception {
        L l = new L();
        l.items.addAll(List.of("z", "a"));
        run(l, "unsup", 1, "a", "-");
        // z matches neither "a" nor the disabled catch-all, so its transaction is rolled back and
        // error 115.3253, naming the listener, is recorded. a is then processed normally.
        assertEquals(S + "begin,rollback,begin,a:a,commit,begin,commit," + D, String.join(",", l.log));
        stats(l, 2, 2, 2, 1);
        List<Throwable> errs = errors("unsup");
        assertEquals(1, errs.size());
        assertEquals("115.3253", ((ResourceException) errs.get(0)).getErrorCode());
        assertTrue(errs.get(0).getMessage().contains("h8:unsup"));
    }

    @Test
    public void connectionErrorsRestartUntilMaxFailuresThenDisable() throws Exception {
        L l = new L();
        AdapterConnectionException last = ace();
        l.items.addAll(List.of(new ISRuntimeException("down"), "a", "lost", last));
        ListenerNode node = run(l, "retry", 1, "");
        // With max 1, the first two failures each restart the listener: the ISRuntimeException,
        // then the "lost" result, with "a" succeeding between them. The third disables the node
        // with 115.3257, which wraps the queued exception.
        assertEquals(S + "begin,rollback," + D + "," + S + "begin,:a,commit,begin,:lost,rollback," + D + ","
                + S + "begin,rollback," + D, String.join(",", l.log));
        stats(l, 1, 2, 1, 3);
        assertFalse(node.isEnabled());
        DetailedException e = (DetailedException) l.getLastError();
        assertEquals("115.3257", e.getErrorCode());
        assertSame(last, e.getCause());
        assertEquals(List.of(e), errors("retry"));
    }

    @Test
    public void failingRollbackKeepsTheRetryableError() throws Exception {
        L l = new L() {
            boolean down = true;
            public void listenerStartup() {
                super.listenerStartup();
                if (down) { down = false; throw new ISRuntimeException("down"); }
            }
            protected void rollback() { super.rollback(); throw new IllegalStateException("rb"); }
        };
        l.items.addAll(List.of(ace(), "a"));
        ListenerNode node = run(l, "rbfail", 2, "");
        // The first startup throws, so its log has no commit. The rollback throws every time, yet
        // the retryable errors still lead to restarts. The node stays enabled, and the rollback
        // failure is the cause of the first recorded error.
        assertEquals("check,begin,startup:Administrator,rollback," + D + "," + S + "begin,rollback," + D + ","
                + S + "begin,:a,commit,begin,commit," + D, String.join(",", l.log));
        assertTrue(node.isEnabled());
        assertEquals("rb", errors("rbfail").get(0).getCause().getMessage());
    }

    @Test
    public void otherErrorDisablesAtOnce() throws Exception {
        L l = new L();
        l.items.addAll(List.of("a", new IllegalStateException("boom")));
        ListenerNode node = run(l, "fatal", 5, "");
        // An IllegalStateException disables the node at once despite max 5. It is recorded as
        // 115.3258, whose message carries the listener name and the original message.
        assertEquals(S + "begin,:a,commit,begin,rollback," + D, String.join(",", l.log));
        assertFalse(node.isEnabled());
        DetailedException e = (DetailedException) l.getLastError();
        assertEquals("115.3258", e.getErrorCode());
        assertTrue(l.getLastErrorMessage().contains("h8:fatal") && l.getLastErrorMessage().contains("boom"));
        assertEquals(List.of(e), errors("fatal"));
    }

    @Test
    public void registrationFollowsTheNodeAndIsSilentWithoutIt() throws Exception {
        L l = new L();
        ListenerNode node = new ListenerNode("h8:reg", 0, 0);
        ListenerManager.getManager().addListenerNode(node);
        l.initListenerNodeProperties(node);
        N n = new N("", l);
        l.registerNotification(n);
        // Registration reaches the node known to ListenerManager. A listener whose node was never
        // added there drops the registration without throwing.
        assertEquals(List.of(n), node.getRegisteredNotifications());
        l.unregisterNotification(n);
        assertTrue(l.getRegisteredNotifications().isEmpty());
        L absent = new L();
        absent.initListenerNodeProperties(new ListenerNode("h8:absent", 0, 0));
        absent.registerNotification(n);
        assertTrue(absent.getRegisteredNotifications().isEmpty());
    }

    @Test
    public void nodePropertiesLookupsAndErrorText() throws Exception {
        L l = new L();
        // A null node gives 115.3203, and a node without an NSName gives 115.3204.
        assertEquals("115.3203", assertThrows(DetailedException.class, () -> l.initListenerNodeProperties(null)).getErrorCode());
        ListenerNode unnamed = new ListenerNode("h8:x", 0, 0) {
            public NSName getNSName() { return null; }
        };
        assertEquals("115.3204", assertThrows(DetailedException.class, () -> l.initListenerNodeProperties(unnamed)).getErrorCode());
        assertSame(TREE, l.adapterTreeViewResourceDomainLookup("s", "r", "c", true, 0));
        // The five-argument lookup returns the four-argument result for 0 and an empty array for
        // 1.
        assertEquals(0, l.adapterTreeViewResourceDomainLookup("s", "r", "c", true, 1).length);
        assertNull(l.getLastErrorMessage());
        l._lastError = new IllegalStateException();
        // When the last error has no message, its text falls back to the exception's class name.
        assertEquals("java.lang.IllegalStateException", l.getLastErrorMessage());
        AdapterParameters p = new AdapterParameters();
        l.discoverParameters(p);
        // discoverParameters picks up port as an int from the getPort and setPort pair in L.
        assertEquals(Map.of("port", int.class), p.getParameters());
    }
}
