/*
 * Tells whether a URL's host begins with one of two fixed prefixes, parsing the URL with Uri and
 * comparing only the host.
 */
package com.oblatia.framework.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Requests to the Polaris services (pre-release and RTC), which take the plain header set.
 */
public class PolarisUrlUtil {
    private static final String PRE_HOST_PREFIX = "polaris-pre.";
    private static final String RTC_HOST_PREFIX = "polaris-rtc.";

    public static boolean isPolarisPre(String url) {
        return hostStartsWith(url, PRE_HOST_PREFIX);
    }

    public static boolean isPolarisRtc(String url) {
        return hostStartsWith(url, RTC_HOST_PREFIX);
    }

    /**
     * A null or empty url gives false, as does one with no host, such as "polaris-pre.x/y" without
     * a scheme; the comparison is case-sensitive.
     */
    private static boolean hostStartsWith(String url, String prefix) {
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        return host != null && host.startsWith(prefix);
    }
}
