package com.oblatia.ecobase.http;

/**
 * The coin sign-in requests of EcoUcoinSignModel. No file gives their paths, so they stay unset:
 * EcoHttpClient answers a request without a url as a failed one, as an unreachable server would.
 */
public class EcoUcoinApi {
    public static final String CHECK_IN_V2 = null;
    public static final String EARN_COIN = null;
    public static final String USER_UCOIN_INFO = null;
    public static final String QUERY_TODAY_CHECK = null;
}
