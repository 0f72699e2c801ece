package com.oblatia.framework.requester;

import com.oblatia.sdk.common.http.HttpBizProtocol;

/**
 * Makes the request interface of a controller, sending with the given protocol.
 */
public interface Requester {
    <T> T create(Class<T> clazz, HttpBizProtocol protocol);
}
