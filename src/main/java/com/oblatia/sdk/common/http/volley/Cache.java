package com.oblatia.sdk.common.http.volley;

import java.util.Collections;
import java.util.Map;

/**
 * Cache types of the HTTP layer. An Entry holds the headers a response brought.
 */
public interface Cache {

    class Entry {
        public Map<String, String> responseHeaders = Collections.emptyMap();
    }
}
