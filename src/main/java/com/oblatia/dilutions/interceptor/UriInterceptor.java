package com.oblatia.dilutions.interceptor;

import com.oblatia.dilutions.request.RouteRequest;

/**
 * Runs before the route of its path; returning true consumes the request.
 */
public interface UriInterceptor {
    boolean intercept(RouteRequest<?> request);
}
