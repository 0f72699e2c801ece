package com.oblatia.dilutions.handler;

import com.oblatia.dilutions.request.DilutionsRequest;

/**
 * Handles one route path registered with DilutionRouter.registerPathHandler.
 */
public interface PathHandler {
    /**
     * @return true when the request was handled
     */
    boolean handle(DilutionsRequest request);
}
