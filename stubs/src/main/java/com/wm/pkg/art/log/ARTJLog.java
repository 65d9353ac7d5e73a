// Stands in for the adapter runtime's log: each entry is one line on standard error.
package com.wm.pkg.art.log;

import java.util.Arrays;

/**
 * The runtime's log, one line an entry with its codes and text.
 */
public class ARTJLog {

    public static void inLiveLogInfo(int code, String text) {
        System.err.println("[" + code + "] INFO " + text);
    }

    public static void logDebugPlus(int level, int code, int facility, String[] args) {
        System.err.println("[" + facility + "." + code + "] DEBUG" + level + " " + Arrays.toString(args));
    }

    public static void logDebugPlus(int level, int code, int facility, String[] args, Throwable t) {
        System.err.println("[" + facility + "." + code + "] DEBUG" + level + " " + Arrays.toString(args) + " " + t);
    }

    public static void logDebugPlus(int level, int code, int facility, String arg1, String arg2) {
        logDebugPlus(level, code, facility, new String[] {arg1, arg2});
    }

    public static void debugPlus(int level, int code, String[] args) {
        System.err.println("[" + code + "] DEBUG" + level + " " + Arrays.toString(args));
    }
}
