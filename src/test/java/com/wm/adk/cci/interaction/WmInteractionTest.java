/*
 * Checks how a WmInteraction obtained from a WmConnection runs a WmAdapterService. The service
 * sees the managed connection in its _connection field only while execute runs. Start and
 * completion lines go to System.err. Each failure path surfaces as an AdapterException with a
 * fixed error code and, where a service was involved, the input pipeline. Echo is the service
 * under test: it copies input key x to output key echo and records the connection it saw, or
 * throws when fail is set.
 */
package com.wm.adk.cci.interaction;

import static org.junit.Assert.*;

import com.wm.adk.cci.connection.WmConnection;
import com.wm.adk.cci.record.WmRecord;
import com.wm.adk.connection.WmManagedConnection;
import com.wm.adk.error.AdapterException;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.resource.cci.InteractionSpec;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class WmInteractionTest {

    static class Conn extends WmManagedConnection {
    }

    public static class Echo extends WmAdapterService {
        /**
         * Captured inside execute, because _connection is cleared again once the interaction
         * returns, as the assertNull checks after each call show.
         */
        WmManagedConnection seen;
        boolean fail;

        public WmRecord execute(WmManagedConnection c, WmRecord in) {
            seen = _connection;
            if (fail) {
                throw new IllegalStateException("boom");
            }
            WmRecord out = WmRecord.create();
            out.put("echo", in.get("x"));
            return out;
        }
    }

    @Test
    public void runsServiceAndLogsStartAndElapsed() throws Exception {
        Conn mc = new Conn();
        Echo svc = new Echo();
        WmRecord in = WmRecord.create();
        in.put("x", "hi");
        // System.err is swapped for a buffer so the log lines can be read back, and the finally
        // block restores it even when execute throws, so later tests keep a working stream.
        PrintStream old = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buf, true));
        WmRecord out;
        try {
            out = (WmRecord) new WmConnection(mc).createInteraction().execute(svc, in);
        } finally {
            System.setErr(old);
        }
        assertEquals("hi", out.get("echo"));
        assertSame(mc, svc.seen);
        assertNull(svc._connection);
        String log = buf.toString();
        String name = Echo.class.getName();
        assertTrue(log, log.contains("service execution started: " + name + ", "));
        // The completed line must end with a number, the elapsed time, then a line break; \R
        // accepts any line terminator, and the 5000 bound only rejects an absurd value.
        Matcher m = Pattern.compile("service execution completed: " + Pattern.quote(name) + ", (\\d+)\\R").matcher(log);
        assertTrue(log, m.find());
        assertTrue(log, Long.parseLong(m.group(1)) < 5000);
    }

    private static String code(ThrowingRunnable r) {
        return assertThrows(AdapterException.class, r).getErrorCode();
    }

    @Test
    public void errorPaths() throws Exception {
        WmConnection h = new WmConnection(new Conn());
        WmInteraction ia = (WmInteraction) h.createInteraction();
        WmRecord in = WmRecord.create();

        // The three-argument execute, which takes an output record, is refused with its own code
        // before any service runs.
        assertEquals("114.601", code(() -> ia.execute(new Echo(), in, WmRecord.create())));
        assertEquals("114.530", code(() -> new WmInteraction(null).execute(new Echo(), in)));

        Echo bad = new Echo();
        bad.fail = true;
        AdapterException e = assertThrows(AdapterException.class, () -> ia.execute(bad, in));
        assertEquals("114.505", e.getErrorCode());
        // The exception carries the very input record, not a copy, and wraps the service's own
        // exception as its cause.
        assertSame(in, e.getPipeline());
        assertTrue(e.getCause() instanceof IllegalStateException);
        assertNotNull(bad.seen);
        assertNull(bad._connection);
        assertEquals("The adapter service " + Echo.class.getName() + " failed.", e.getMessage());

        // A spec that is not a WmAdapterService yields the same code as a failing service and
        // still carries the pipeline.
        InteractionSpec other = new InteractionSpec() {
        };
        e = assertThrows(AdapterException.class, () -> ia.execute(other, in));
        assertEquals("114.505", e.getErrorCode());
        assertSame(in, e.getPipeline());

        // After the handle is closed, the interaction created from it earlier can no longer
        // execute and reports the same code as one built with no connection.
        h.close();
        e = assertThrows(AdapterException.class, () -> ia.execute(new Echo(), in));
        assertEquals("114.530", e.getErrorCode());
        assertEquals("The interaction has no open connection.", e.getMessage());
    }
}
