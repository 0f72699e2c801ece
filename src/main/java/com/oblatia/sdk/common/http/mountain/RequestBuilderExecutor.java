package com.oblatia.sdk.common.http.mountain;

/**
 * Sees each Mountain request before it is sent and its response after. Executors of a higher
 * level run first.
 */
public interface RequestBuilderExecutor {
    int level();

    RequestBuilder onRequest(RequestBuilder builder);

    Response onResponse(Response response);
}
