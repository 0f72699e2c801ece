/*
 * Keeps one process-wide set of URL prefixes and answers whether a URL starts with any of them;
 * the copy-on-write set lets shouldSkip iterate while other threads change it.
 */
package com.oblatia.framework.urlfilter;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * URL prefixes whose requests skip the V2 parameter signing.
 */
public class UrlSkipManager {
    private static final UrlSkipManager INSTANCE = new UrlSkipManager();
    private final Set<String> prefixes = new CopyOnWriteArraySet<>();

    public static UrlSkipManager getInstance() {
        return INSTANCE;
    }

    /**
     * A null url or an empty set gives false, and one matching prefix is enough.
     */
    public boolean shouldSkip(String url) {
        if (url != null) {
            for (String prefix : prefixes) {
                if (url.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }
}
