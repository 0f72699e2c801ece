package com.oblatia.framework.http;

import com.oblatia.sdk.common.http.mountain.RequestBuilder;

import java.util.Map;

/**
 * Adds the extra headers a request needs beyond the common set; a header the request already has
 * is kept.
 */
public class SpecialHeaderManager {
    private static final SpecialHeaderManager INSTANCE = new SpecialHeaderManager();

    public static SpecialHeaderManager getInstance() {
        return INSTANCE;
    }

    public void addSpecialHeaders(String url, RequestBuilder builder, Map<String, String> headers) {
        if (builder == null || headers == null) {
            return;
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (!builder.containsHeader(header.getKey())) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
    }
}
