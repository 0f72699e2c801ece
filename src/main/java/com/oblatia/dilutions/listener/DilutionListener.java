package com.oblatia.dilutions.listener;

import com.oblatia.dilutions.request.DilutionsRequest;

/**
 * The router's one global listener (DilutionRouter.setListener).
 */
public interface DilutionListener {
    /** true hands the uri to onRedirect instead of routing it. */
    boolean shouldIntercept(String uri);

    /** The result of routing a uri that shouldIntercept claimed. */
    boolean onRedirect(String url);

    /** true consumes the request before its route runs. */
    boolean onIntercept(DilutionsRequest request);

    /** Called for a request that has no route; true counts it as handled. */
    boolean onFallback(DilutionsRequest request);
}
