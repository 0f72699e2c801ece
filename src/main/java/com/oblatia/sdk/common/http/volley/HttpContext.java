package com.oblatia.sdk.common.http.volley;

/**
 * Header names and defaults shared by the HTTP layer.
 */
public class HttpContext {
    public static final String USER_AGENT = "User-Agent";
    public static final String DEFAULT_USER_AGENT = "QuavoLixClient/Android";
}
