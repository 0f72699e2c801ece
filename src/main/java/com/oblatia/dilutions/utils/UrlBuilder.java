package com.oblatia.dilutions.utils;

/**
 * Builds a route uri "scheme:///path?params=Base64(JSON)" from a scheme, a path and the params (a
 * JSON object or its text).
 */
public class UrlBuilder {

    public static String build(String scheme, String path, Object params) {
        String s = scheme == null ? "" : scheme;
        int colon = s.indexOf(':');
        if (colon >= 0) {
            s = s.substring(0, colon);
        }
        String p = path == null ? "" : path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        StringBuilder url = new StringBuilder(s).append(":///").append(p);
        String json = params == null ? "" : params.toString();
        if (!json.isEmpty()) {
            url.append(p.contains("?") ? '&' : '?').append("params=").append(ParamsDecoder.encode(json));
        }
        return url.toString();
    }
}
