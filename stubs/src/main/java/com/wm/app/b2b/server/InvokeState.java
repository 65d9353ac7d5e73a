// Stands in for the integration server's invoke state: who a thread runs as, and for which tenant
// and stage, kept in memory.
package com.wm.app.b2b.server;

/**
 * The state a thread runs with: a ServerThread's own, else one kept per thread.
 */
public class InvokeState {

    private static final ThreadLocal<InvokeState> otherThreads = ThreadLocal.withInitial(InvokeState::new);

    private User user;
    private Session session;
    private String tenantID;
    private String stageID;

    public static InvokeState getCurrentState() {
        Thread thread = Thread.currentThread();
        return (thread instanceof ServerThread) ? ((ServerThread) thread).getInvokeState() : otherThreads.get();
    }

    public static void setCurrentState(InvokeState state) {
        Thread thread = Thread.currentThread();
        if (thread instanceof ServerThread) {
            ((ServerThread) thread).setInvokeState(state);
        } else {
            otherThreads.set(state);
        }
    }

    public static User getCurrentUser() {
        return getCurrentState().getUser();
    }

    public static void setCurrentUser(User user) {
        getCurrentState().setUser(user);
    }

    public static Session getCurrentSession() {
        return getCurrentState().session;
    }

    public static void setCurrentSession(Session session) {
        getCurrentState().session = session;
    }

    /**
     * @param withIdentity whether the copy keeps the user and session too
     * @return a copy of this state
     */
    public Object clone(boolean withIdentity) {
        InvokeState copy = new InvokeState();
        copy.tenantID = tenantID;
        copy.stageID = stageID;
        if (withIdentity) {
            copy.user = user;
            copy.session = session;
        }
        return copy;
    }

    public User getUser() { return user; }

    public void setUser(User user) { this.user = user; }

    public String getTenantID() { return tenantID; }

    public void setTenantID(String tenantID) { this.tenantID = tenantID; }

    public String getStageID() { return stageID; }

    public void setStageID(String stageID) { this.stageID = stageID; }
}
