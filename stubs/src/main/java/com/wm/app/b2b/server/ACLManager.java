// Stands in for the integration server's access control lists, kept in memory.
package com.wm.app.b2b.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ACLs by name, each with the groups it allows and denies.
 */
public class ACLManager {

    /** One ACL. */
    public record ACLGroup(String name, Group[] allowed, Group[] denied) {
    }

    private static final Map<String, ACLGroup> acls = new ConcurrentHashMap<String, ACLGroup>();

    /**
     * @return the ACL, or null where there is none of that name
     */
    public static ACLGroup getGroup(String aclName) {
        return acls.get(aclName);
    }

    public static void addGroup(String aclName, Group[] allowed, Group[] denied) {
        acls.put(aclName, new ACLGroup(aclName, allowed, denied));
    }
}
