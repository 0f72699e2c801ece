package com.oblatia.dilutions.request;

import android.content.Intent;

/**
 * A routed request as an interceptor sees it: the intent the route opens. The router's requests
 * are DilutionsRequests.
 */
public interface RouteRequest<T> {
    Intent getIntent();
}
