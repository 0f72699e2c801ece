/*
 * Answers, through one shared instance, whether a URL begins with any stored prefix; the
 * copy-on-write set lets a lookup iterate a snapshot without a lock.
 */
package com.oblatia.framework.whitelist;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * URL prefixes whose requests go unsigned.
 */
public class SignWhitelist {
    private static final SignWhitelist INSTANCE = new SignWhitelist();
    private final Set<String> prefixes = new CopyOnWriteArraySet<>();

    public static SignWhitelist getInstance() {
        return INSTANCE;
    }

    public boolean isExcluded(String url) {
        // A null url gives false; otherwise the first prefix it starts with ends the search, e.g.
        // "/api" matches "/api/x".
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
