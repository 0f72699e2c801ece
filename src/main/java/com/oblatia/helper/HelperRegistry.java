package com.oblatia.helper;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the live home-page helpers (such as the home nav bar) registered once per instance,
 * weakly, so a registered view can still be collected.
 */
public class HelperRegistry {

    private static final Set<Object> helpers = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

    public static synchronized void register(Object helper) {
        helpers.add(helper);
    }
}
