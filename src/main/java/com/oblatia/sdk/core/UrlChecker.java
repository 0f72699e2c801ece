package com.oblatia.sdk.core;

import java.util.Locale;

public class UrlChecker {

    /** URLs a page must not open: scripts and inline data handed over as a page address. */
    public static boolean isBlocked(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase(Locale.ROOT);
        return lower.startsWith("javascript:") || lower.startsWith("data:");
    }
}
