/*
 * Keeps one process-wide list of interceptors, sorted by level with the highest first. The default
 * executor passes a builder or response through that list in order. Each interceptor gets the
 * previous one's result, and a null return means no change.
 */
package com.oblatia.sdk.common.http.mountain;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The request executors of all Mountain calls. The default executor runs them in order of level,
 * highest first, each getting what the one before gave.
 */
public class RequestExecutorManager {
    private static final RequestExecutorManager instance = new RequestExecutorManager();
    /**
     * Copy-on-write, so the default executor's loops iterate a snapshot while addInterceptor
     * changes the list.
     */
    private final List<RequestBuilderExecutor> interceptors = new CopyOnWriteArrayList<>();

    private static final RequestBuilderExecutor defaultExecutor = new RequestBuilderExecutor() {
        @Override
        public int level() {
            // The default executor is not itself in the list; its level is not used in sorting.
            return 0;
        }

        @Override
        public RequestBuilder onRequest(RequestBuilder builder) {
            for (RequestBuilderExecutor executor : instance.interceptors) {
                RequestBuilder changed = executor.onRequest(builder);
                if (changed != null) {
                    builder = changed;
                }
            }
            return builder;
        }

        @Override
        public Response onResponse(Response response) {
            for (RequestBuilderExecutor executor : instance.interceptors) {
                Response changed = executor.onResponse(response);
                if (changed != null) {
                    response = changed;
                }
            }
            return response;
        }
    };

    public static RequestExecutorManager getInstance() {
        return instance;
    }

    public static RequestBuilderExecutor getDefaultExecutor() {
        return defaultExecutor;
    }

    public synchronized void addInterceptor(RequestBuilderExecutor executor) {
        // Null is ignored rather than stored.
        if (executor == null) {
            return;
        }
        // Sorted on a copy and then swapped in; the method is synchronized so concurrent adds
        // cannot lose one another.
        List<RequestBuilderExecutor> sorted = new ArrayList<>(interceptors);
        sorted.add(executor);
        // List.sort is stable, so equal levels keep their order of adding. Adding A(5), B(5), then
        // C(9) gives C, A, B.
        sorted.sort((a, b) -> Integer.compare(b.level(), a.level()));
        interceptors.clear();
        interceptors.addAll(sorted);
    }
}
