/*
 * Checks that InLiveInvokeStateManager, given a user id and a subscriber name of the form
 * fld_tenant_stageNN, switches the current InvokeState to a new one carrying that tenant and
 * stage. The new state runs as a live user named from the id, and that user is added to a tenant
 * administrator group allowed by a tenant ACL. resetInvokeState restores the saved state and user.
 * Subscriber names that do not parse leave state and user as they were. Each scenario runs on a
 * ServerThread with the default user.
 */
package com.wm.adk.notification;

import static com.wm.adk.notification.InLiveInvokeStateManager.*;
import static org.junit.Assert.*;

import com.wm.app.b2b.server.*;
import com.wm.app.b2b.server.ilive.ILiveUserManager;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;

public class InLiveInvokeStateManagerTest {

    /**
     * Failures inside the body are captured and rethrown on the test thread, and the join limit
     * with the isAlive check stops a hung body from passing silently.
     */
    private static void onServerThread(Runnable r) throws Throwable {
        AtomicReference<Throwable> err = new AtomicReference<>();
        ServerThread t = new ServerThread(() -> {
            try {
                InvokeState.setCurrentUser(UserManager.getDefaultUser());
                r.run();
            } catch (Throwable e) {
                err.set(e);
            }
        });
        t.start();
        t.join(5000);
        assertFalse(t.isAlive());
        if (err.get() != null) throw err.get();
    }

    /**
     * Group and ACL names join tenant id and stage with an underscore before a fixed suffix.
     */
    private static Group group(String ts) {
        return UserManager.getGroup(ts + "_Administrator");
    }

    private static ACLManager.ACLGroup acl(String ts) {
        return ACLManager.getGroup(ts + "_IntegrationLiveTenantExecutors");
    }

    @Test
    public void switchesToLiveUserForTenantAndStageThenResets() throws Throwable {
        onServerThread(() -> {
            InvokeState saved = InvokeState.getCurrentState();
            InLiveInvokeStateManager m = new InLiveInvokeStateManager();
            // The part after the colon, h67a1, becomes the user name, while the full id is kept as
            // the iLiveUserID property.
            m.updateInvokeState("iLive:h67a1", "fld_h67job_eu_stage07");
            InvokeState s = InvokeState.getCurrentState();
            assertNotSame(saved, s);
            assertEquals("h67job_eu", s.getTenantID());
            assertEquals("stage07", s.getStageID());
            User u = InvokeState.getCurrentUser();
            assertSame(ILiveUserManager.getUser("h67a1"), u);
            assertEquals("iLive:h67a1", u.getProperty("iLiveUserID"));
            Group g = group("h67job_eu_stage07");
            assertEquals("[h67a1]", g.membershipNames().toString());
            assertArrayEquals(new Group[] {g}, acl("h67job_eu_stage07").allowed());
            // The saved state object itself is left untouched; only the new state carries tenant
            // and stage.
            assertNull(saved.getTenantID());
            m.resetInvokeState();
            assertSame(saved, InvokeState.getCurrentState());
            assertSame(UserManager.getDefaultUser(), InvokeState.getCurrentUser());
        });
    }

    @Test
    public void secondSwitchReusesAclAndGroupAndFillsMissingProperty() throws Throwable {
        onServerThread(() -> {
            new InLiveInvokeStateManager().updateInvokeState("iLive:h67b1", "fld_h67two_stage01");
            ACLManager.ACLGroup a = acl("h67two_stage01");
            Group g = group("h67two_stage01");
            ILiveUserManager.addUser("h67b2");
            // The same tenant and stage reuse the existing ACL and group. User h67b2 existed
            // without the property, so it gets the full id x:h67b2 now, and the prefix before the
            // colon is not checked.
            new InLiveInvokeStateManager().updateInvokeState("x:h67b2", "fld_h67two_stage01");
            assertSame(a, acl("h67two_stage01"));
            assertSame(g, group("h67two_stage01"));
            assertEquals("[h67b1, h67b2]", g.membershipNames().toString());
            assertEquals("x:h67b2", ILiveUserManager.getUser("h67b2").getProperty("iLiveUserID"));
            assertEquals("h67b2", InvokeState.getCurrentUser().getName());
        });
    }

    @Test
    public void userNameWithLeadingColonOrNoColonKeptWhole() throws Throwable {
        onServerThread(() -> {
            // With a leading colon or no colon at all, the whole id is used as the user name.
            for (String id : new String[] {":h67c1", "h67c2"}) {
                new InLiveInvokeStateManager().updateInvokeState(id, "fld_h67col_stage02");
                User u = InvokeState.getCurrentUser();
                assertSame(ILiveUserManager.getUser(id), u);
                assertEquals(id, u.getProperty("iLiveUserID"));
                assertTrue(group("h67col_stage02").membershipNames().contains(id));
            }
        });
    }

    @Test
    public void nullOrNonMatchingSubscriberFallsBackToSavedStateAndUser() throws Throwable {
        onServerThread(() -> {
            InvokeState saved = InvokeState.getCurrentState();
            // A null or non-matching subscriber keeps the saved state and default user, and no
            // group is made from null parts.
            for (String subscriber : new String[] {null, "h67nomatch"}) {
                new InLiveInvokeStateManager().updateInvokeState("iLive:h67d1", subscriber);
                assertSame(saved, InvokeState.getCurrentState());
                assertSame(UserManager.getDefaultUser(), InvokeState.getCurrentUser());
                assertNull(saved.getTenantID());
            }
            assertNull(group("null_null"));
        });
    }

    @Test
    public void parsesSubscriberNames() {
        // The tenant id is everything between fld_ and the last underscore, so it may contain
        // underscores; the stage must be lower-case stage followed by exactly two digits.
        assertEquals("acme_eu", getTenantIdFromSubscriber("fld_acme_eu_stage07"));
        assertEquals("stage07", getStageNameFromSubscriber("fld_acme_eu_stage07"));
        // One digit, three digits, an upper-case S and a missing fld_ prefix each yield null for
        // both parts.
        for (String bad : new String[] {"fld_acme_stage7", "fld_acme_stage071", "fld_acme_Stage07", "acme_stage07"}) {
            assertNull(bad, getTenantIdFromSubscriber(bad));
            assertNull(bad, getStageNameFromSubscriber(bad));
        }
    }
}
