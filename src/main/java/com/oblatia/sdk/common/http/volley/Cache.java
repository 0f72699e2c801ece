package com.oblatia.sdk.common.http.volley;

import java.util.Collections;
import java.util.Map;

/**
 * Cache types of the HTTP layer. An Entry holds what a response brought: its body, headers and
 * the times it stays fresh.
 */
public interface Cache {

    class Entry {
        public byte[] data;
        public String etag;
        public long serverDate;
        public long ttl;
        public Map<String, String> responseHeaders = Collections.emptyMap();

        public boolean isExpired() {
            return ttl < System.currentTimeMillis();
        }
    }
}
