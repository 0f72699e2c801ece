package com.oblatia.sdk.common.http;

import java.util.Map;

/**
 * The business protocol of a request: generate() gives the headers it sends.
 */
public interface HttpBizProtocol {
    Map<String, String> generate();
}
