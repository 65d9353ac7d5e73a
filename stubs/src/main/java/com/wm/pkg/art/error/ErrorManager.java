// Stands in for the adapter runtime's error registry: keeps each reported error in memory and
// logs it.
package com.wm.pkg.art.error;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The errors reported by adapters, each with the name of the node it concerns.
 */
public class ErrorManager {

    private static final List<Map.Entry<String, Throwable>> errors =
            Collections.synchronizedList(new ArrayList<Map.Entry<String, Throwable>>());

    public static void put(Throwable t, String name) {
        errors.add(new AbstractMap.SimpleImmutableEntry<String, Throwable>(name, t));
        System.err.println("[ERROR] " + name + ": " + t.getMessage());
    }

    /**
     * @return the errors reported so far, oldest first
     */
    public static List<Map.Entry<String, Throwable>> getErrors() {
        return errors;
    }
}
