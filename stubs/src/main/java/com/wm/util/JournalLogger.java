// Stands in for the integration server's journal log: each entry is one line on standard error.
package com.wm.util;

/**
 * The server's journal log.
 */
public class JournalLogger {

    public static void logWarning(int code, int facility, Object arg) {
        System.err.println("[" + facility + "." + code + "] WARNING " + arg);
    }

    public static void logDebugPlus(int level, int code, int facility, Object arg) {
        System.err.println("[" + facility + "." + code + "] DEBUG" + level + " " + arg);
    }
}
